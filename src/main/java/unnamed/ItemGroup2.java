/*
 * Pairs an index and label with a Vector of entries, stored without copying.
 */
package unnamed;

import java.util.Vector;

public final class ItemGroup2
{

    public int index;
    public String label;
    public Vector entries;

    public ItemGroup2(int i, String s, Vector vector)
    {
        index = i;
        label = s;
        entries = vector;
    }
}
