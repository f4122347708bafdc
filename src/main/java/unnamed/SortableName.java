/*
 * Name entry with a selection flag and a shared comparator for sorting.
 */
package unnamed;

import java.util.Comparator;

public final class SortableName {
   public final static Comparator nameComparator = new FlagNameComparator();
   public boolean selected;
   public String name;
}
