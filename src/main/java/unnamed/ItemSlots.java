/*
 * Holds an array of sprite parts, one per slot.
 */
package unnamed;

public final class ItemSlots
{
	public SpritePart[] slots;
}
