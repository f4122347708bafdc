/*
 * Orders RankedItem objects by descending status, then active items before inactive ones, then by
 * name in reverse order.
 */
package unnamed;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {

   @Override
   public final int compare(Object first, Object second) {
      RankedItem right = (RankedItem)second;
      RankedItem left = (RankedItem)first;
      return right.status == left.status?(right.active == left.active?right.name.compareTo(left.name):(right.active?1:-1)):right.status - left.status;
   }
}
