/*
 * Holds one item's label, its icon renderer and a count for the given FontCache, with timer
 * starting at 50.
 */
package unnamed;

public final class ItemSlot2 {
	
	public final FontCache owner;
	
	public ItemSlot2(final FontCache owner,
			final String str,
			final TextRenderer img,
			final int num) {
		super();
		this.owner = owner;
		icon = img;
		label = str;
		count = num;
		timer = 50;
	}

	public TextRenderer icon;
	
	public String label;
	
	public int count;
	
	public int timer;
	
};
