/*
 * Groups MenuButton entries with a stored limit and flags, and reports the index of the selected
 * one.
 */
package unnamed;

import java.util.Vector;

public final class ChoiceList
{

    public Vector items;
    public int maxItems;
    public int flags;

    public ChoiceList(int i)
    {
        items = new Vector();
        maxItems = i;
    }

    public ChoiceList(int i, int j)
    {
        this(i);
        flags = j;
    }

    /**
     * Returns the first selected index in list order, else -1.
     */
    public final int findSelectedIndex()
    {
        for(int i = 0; i < items.size(); i++)
            if(((MenuButton)items.elementAt(i)).selected)
                return i;

        return -1;
    }
}
