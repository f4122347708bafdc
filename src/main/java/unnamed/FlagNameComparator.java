/*
 * Orders entries with selected set before the others, and within each group sorts them by name in
 * descending order.
 */
package unnamed;

import java.util.Comparator;

public final class FlagNameComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      SortableName right;
      SortableName left;
      return (right = (SortableName)second).selected == (left = (SortableName)first).selected ? right.name.compareTo(left.name) : (right.selected ? 1 : -1);
   }
}
