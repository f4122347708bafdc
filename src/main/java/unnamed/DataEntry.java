/*
 * Plain record for a named data entry; isGameData tests the name by substring, so a null name
 * throws.
 */
package unnamed;

import java.util.Hashtable;

public final class DataEntry
{

    public int x;
    public int y;
    public int size;
    public String name;
    public String value;
    public boolean loaded;
    public Hashtable attributes;

    public final boolean isGameData()
    {
        return name.contains("arr_data_game");
    }

    public DataEntry()
    {
    }
}
