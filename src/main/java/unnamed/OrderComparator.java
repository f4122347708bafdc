/*
 * Sorts mission slots in ascending order of their definition's sortOrder value.
 */
package unnamed;

import java.util.Comparator;

public final class OrderComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      MissionSlot slot;
      return (slot = (MissionSlot)first).getDefinition().sortOrder - ((MissionSlot)second).getDefinition().sortOrder;
   }
}
