/*
 * Orders RecordData objects by ascending level; for example, levels 3 and 7 give -4, which puts a
 * first.
 */
package unnamed;

import java.util.Comparator;

public final class ByIdComparator implements Comparator {
    public final StoreScreen owner;

    public ByIdComparator(StoreScreen owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((RecordData)a).level - ((RecordData)b).level;
    }
}
