/*
 * Holds a weight, count, level and label bound to a StoreScreen; the comparator argument is
 * ignored.
 */
package unnamed;

public final class RecordData {
   public final StoreScreen owner;
   public float weight;
   public int count;
   public short level;
   public String label;

   public RecordData(StoreScreen owner) {
      this.owner = owner;
   }

   public RecordData(StoreScreen owner, ByIdComparator comparator) {
      this(owner);
   }
}
