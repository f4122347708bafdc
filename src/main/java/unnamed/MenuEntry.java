/*
 * A plain record for one entry owned by a Tooltip3, holding its label, icon, index and a duration
 * that starts at 50.
 */
package unnamed;

public final class MenuEntry {

   public final Tooltip3 owner;
   public TextRenderer icon;
   public String label;
   public int index;
   public int duration;


   public MenuEntry(Tooltip3 owner, String label, TextRenderer icon, int index) {
      this.owner = owner;
      this.icon = icon;
      this.label = label;
      this.index = index;
      this.duration = 50;
   }
}
