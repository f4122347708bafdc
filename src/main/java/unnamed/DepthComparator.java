/*
 * Sorts MissionSlot objects by ascending definition damage; any other argument type fails the
 * cast.
 */
package unnamed;

import java.util.Comparator;

public final class DepthComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        MissionSlot ta = (MissionSlot)a;
        MissionSlot tb = (MissionSlot)b;
        return ta.getDefinition().damage - tb.getDefinition().damage;
    }
}
