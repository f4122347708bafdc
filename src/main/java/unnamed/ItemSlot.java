/*
 * Named, indexed entry with a text-renderer icon and a fixed ParticleCache owner; opacity starts
 * at 50.
 */
package unnamed;

public final class ItemSlot {

  public String name;
  public TextRenderer icon;
  public int index;
  public int opacity;

  public final ParticleCache owner;

  public ItemSlot(ParticleCache owner, String name, TextRenderer icon, int index) {
    this.owner = owner;
    this.icon = icon;
    this.name = name;
    this.index = index;
    opacity = 50;
  }
}
