/*
 * Pairs a SelectionScreen owner with a mutable x and y position.
 */
package unnamed;

public final class SlotRef {
	public final SelectionScreen owner;
	public int x;
	public int y;
	
	public SlotRef(final SelectionScreen panel, final int x, final int y) {
		this.owner = panel;
		this.x = x;
		this.y = y;
	}
}
