package unnamed;

public final class Slot {
   public String label;
   public short offset;
   public byte kind;
   public short priority;

   public Slot(int priority) {
      this.priority = (short)priority;
   }

   public final boolean isActive() {
      // Only kind 2 counts as active.
      return this.kind == 2;
   }
}
