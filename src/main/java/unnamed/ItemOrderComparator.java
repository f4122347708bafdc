package unnamed;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {

   /**
    * Higher priority sorts first, then visible before hidden, then labels in descending order.
    */
   @Override
   public final int compare(Object first, Object second) {
      RankedItem right = (RankedItem)second;
      RankedItem left = (RankedItem)first;
      return right.priority == left.priority?(right.visible == left.visible?right.label.compareTo(left.label):(right.visible?1:-1)):right.priority - left.priority;
   }
}
