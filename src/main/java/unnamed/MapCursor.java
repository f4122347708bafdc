/*
 * A button whose marker and hit box are drawn according to config byte 12, with an icon size taken
 * from byte 15. In mode 2 it becomes a large square pinned to the bottom left of the screen. Each
 * tick it advances its tween path if one is set.
 */
package unnamed;

import java.util.Vector;

public final class MapCursor extends Button {
	public static int cellSize = 300;
	/**
	 * Field initializers run after the Button constructor, so these hold the position that
	 * constructor set.
	 */
	public int homeX = this.x;
	public int homeY = this.y;
	public int baseWidth;
	public int baseHeight;
	public short frame;
	public DragHandle marker;
	public TileItemRenderer hitBox;
	public short offsetX;
	public short offsetY;
	public boolean moving;
	public Tween path;

	public MapCursor(int x, int y, int rowCount, int rows, String label, ComponentHost parent, int style, int verticalPadding, int frame) {
		super(x, y, 0, 0, label, parent, style, verticalPadding);
		this.baseWidth = this.width;
		this.baseHeight = this.height;
		this.frame = (short) frame;
		this.marker = new DragHandle((byte) 0, this.width / 2, this.height / 2, this.width, this.height, 1, 1, this);
		this.hitBox = new TileItemRenderer();
		this.hitBox.setSize(this.width, this.height);
	}

	@Override
	public final void render(ScreenRenderer graphics) {
		short markerIndex = this.iconId;
		short markerFrame = this.frame;
		int iconSize;
		if (ConfigStore.get().isSet(15)) {
			iconSize = 40;
		} else {
			iconSize = 30;
		}

		graphics.setAlpha(this.isHighlighted() ? 90.0F : 60.0F);
		// Mode 0 draws only the marker, and only while pressed; mode 1 always draws the hit box
		// icon and the marker; any other mode draws both only while moving.
		if (ConfigStore.get().getValue(12) == 0) {
			if (!this.isPressed(0)) {
				// Alpha is set back to 1 on every exit path, so later drawing is not faded.
				graphics.alpha = 1.0F;
				return;
			}
		} else {
			if (ConfigStore.get().getValue(12) != 1 && !this.moving) {
				graphics.alpha = 1.0F;
				return;
			}

			ImageTools.drawScaledRectAlt(graphics, markerIndex, this.iconTint, this.hitBox.x, this.hitBox.y, this.hitBox.width, this.hitBox.height);
		}

		ImageTools.drawScaledRectAlt(graphics, markerFrame, this.iconTint, this.marker.x - iconSize / 2, this.marker.y - iconSize / 2, iconSize, iconSize);
		graphics.alpha = 1.0F;
	}

	@Override
	public final Vector getButtons() {
		Vector items = new Vector();
		items.addElement(new Event2(this.commandId, 0, 0, this.width, this.height, this.marker, this));
		return items;
	}

	@Override
	public final void onReset() {
		super.onReset();
		this.moving = false;
		this.resetState();
	}

	public final void resetPosition() {
		this.setSize(this.baseWidth, this.baseHeight);
		this.setPosition(this.homeX, this.homeY);
	}

	public final void resetState() {
		if (ConfigStore.get().getValue(12) == 2) {
			this.setSize(cellSize, cellSize);
			// For example, a screen height of 640 and a header of 40 put the 300-pixel square at y
			// = 640 - 300 - 40 = 300.
			this.setPosition(0, Game.getInstance().screenHeight - this.height - GameClient.getInstance2().getHeaderHeight());
		} else {
			this.resetPosition();
		}

		this.offsetX = 0;
		this.offsetY = 0;
		this.hitBox.setPosition(0, 0);
		if (this.marker != null) {
			this.marker.resetBase();
		}

	}

	@Override
	public final void startWorkers() {
		super.startWorkers();
		if (this.path != null) {
			this.path.step();
		}

	}
}
