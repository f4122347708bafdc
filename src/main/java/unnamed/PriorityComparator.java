package unnamed;

import java.util.Comparator;

/**
 * Orders PriorityItems by priority, lowest first; equal priorities order by name.
 */
public final class PriorityComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      PriorityItem left = (PriorityItem) first;
      PriorityItem right = (PriorityItem) second;
      if (left.priority != right.priority) {
         return left.priority < right.priority ? -1 : 1;
      }
      if (left.name == null || right.name == null) {
         return left.name == right.name ? 0 : (left.name == null ? -1 : 1);
      }
      return left.name.compareTo(right.name);
   }
}
