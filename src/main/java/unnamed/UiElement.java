package unnamed;

public final class UiElement {

   public short x;
   public short y;
   public short width;
   public short height;
   public short spacing;
   public byte slot;
   public byte type;
   public byte flags;
   public int id;
   public int value;
   public boolean visible;
   public boolean enabled;
   public String label;
   /** Member rows (clan, party): index into Game.classes, of the member's class. */
   public byte classIndex;
   /** Member rows: the second byte of the clan member record (kept as read). */
   public byte subType;
   /** Party rows: index into Game.types, the member's character type (as Avatar.typeIndex). */
   public byte typeIndex;


   /**
    * Draws the shared element at slot. This object's own position fields are not used here.
    */
   public final void draw(ScreenRenderer renderer, int x, int y) {
      Game.getInstance().elements[this.slot].draw(renderer, x, y);
   }
}
