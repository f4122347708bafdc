/*
 * Pops up a grid of the 35 token icons in rows of five. A press on a valid cell starts a four-tick
 * countdown. When the countdown runs out, the panel sends the token code under the current
 * selection to its host with its slot, then removes itself.
 */
package unnamed;

import java.util.Vector;

public final class ItemGridPanel2 extends Popup {
	public int slot;
	public int cellSize = 20;
	public int cellCount = 35;
	public SlotGrid grid;
	public int cooldown;

	public ItemGridPanel2(int x, int y, int index, ComponentHost display) {
		this.slot = index;
		this.host = display;
		this.setPosition(x, y);
		this.setSize(100, 80);
		// 35 cells in 5 columns gives ceilDiv(35, 5) = 7 rows of 20-pixel cells.
		this.grid = new SlotGrid((byte) 1, 0, 0, this.width, this.height, this.cellSize, Util.ceilDiv(this.cellCount, 5), 5);
	}

	@Override
	public final void render(ScreenRenderer graphics) {
		this.drawFrameWithEdges(graphics, -6, -6, this.width + 12, this.height + 12, ScreenRenderer.getColorByCode(-11), 84, 5, 1, 1);
		this.drawClipped(graphics, this.grid);
		int xx = 0;
		int yy = 0;

		for (int i = 0; i < this.cellCount; ++i) {
			if (this.grid.isInView(yy)) {
				int sprite;
				int xo;
				int yo;
				if (i == this.grid.pendingIndex) {
					sprite = Token.list[i].spriteId;
					xo = xx + 2 + 1;
					yo = yy + 2 + 1;
				} else {
					sprite = Token.list[i].spriteId;
					xo = xx + 2;
					yo = yy + 2;
				}

				Draw.drawIcon(graphics, sprite, 0, xo, yo, 0);
			}

			xx += 20;
			// With a width of 100, the wrap happens once xx passes 80, which gives columns at 0,
			// 20, 40, 60 and 80.
			if (xx > this.width - 20) {
				yy += 20;
				xx = 0;
			}
		}

		this.drawContent(graphics);
	}

	@Override
	public final void handleInput(Event2 event, int x, int y) {
		// A press during a running countdown does not restart it.
		if (this.cooldown <= 0 && this.grid.selectedIndex >= 0 && this.grid.selectedIndex < this.cellCount) {
			this.cooldown = 4;
		}

	}

	@Override
	public final Vector getButtons() {
		Vector vector = new Vector();
		vector.addElement(new Event2(-1002, this.grid.x, this.grid.y, this.grid.x + this.grid.width, this.grid.y + this.grid.height, this.grid, this));
		return vector;
	}

	@Override
	public final void startWorkers() {
		this.grid.update();
		if (this.cooldown > 0 && --this.cooldown == 0) {
			// The selection is read when the countdown ends, not when the press happened.
			this.host.onCommandFrom(this.slot, Token.list[this.grid.selectedIndex].code, this);
			this.host.removeChild(this);
		}

	}
}
