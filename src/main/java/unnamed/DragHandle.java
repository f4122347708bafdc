/*
 * A drag handle that extends ScrollBar and is tied to a MapCursor, with coordinates taken relative
 * to the cursor's position. Dragging moves the handle from its base position. scrollTo keeps the
 * handle inside a 10-pixel screen margin and no more than 33 pixels from the cursor centre.
 * Depending on setting 12, either the handle is pulled back to that radius or the cursor's offset
 * follows the handle. Every scrollTo call ends by storing, in degrees, the angle from the cursor
 * centre to the handle.
 */
package unnamed;

public final class DragHandle extends ScrollBar {

	public MapCursor target2;

	public short baseX;

	public short baseY;

	
	public int angle;
	
	public DragHandle(byte style, int left, int top, int boxWidth, int boxHeight, int stepX, int stepY, MapCursor cursor)
	{
		super((byte)0, left, top, boxWidth, boxHeight, 1, 1);
		this.target2 = cursor;
		// The constructed position becomes the base that scrollTo offsets from and resetBase
		// restores.
		this.baseX = this.x;
		this.baseY = this.y;
	}

	@Override
	public final void select(int pointerX, int pointerY)
	{
		super.select(pointerX, pointerY);
		// A selection counts only if the pointer is inside the handle and the scroll position has
		// not changed since the press. The cell under the pointer, (current + pointer coordinate)
		// / cellSize, must also equal pendingIndex. For example, current 0, pointerY 45 and
		// cellSize 20 give cell 2 in orientation 1.
		clampPosition();
		if (Util.contains(0, 0, this.width, this.height, pointerX, pointerY))
		{
			if (this.savedPosition != this.position)
				this.selectedIndex = -1;
			else if (((this.orientation == 1) && (this.cellSize != 0) && (this.pendingIndex < this.cellCount) && (this.pendingIndex == (this.current + pointerY) / this.cellSize))
					|| ((this.orientation == 0) && (this.cellSize != 0) && (this.pendingIndex < this.cellCount) && (this.pendingIndex == (this.current + pointerX) / this.cellSize))) {
				this.selectedIndex = this.pendingIndex;
			}
		}
		else
		{
			// A release outside the handle clears both the selected and the pending index, so no
			// sound plays.
			this.selectedIndex = -1;
			this.pendingIndex = -1;
		}
		if (this.selectedIndex >= 0)
			SoundManager.getInstance().playSound(0);
	}

	// With setting 12 at 2, the first drag moves the cursor to the touch point and
	// clicks there; otherwise the handle follows the pointer.
	@Override
	public final void updateSelection(int pointerX, int pointerY) {
		if ((ConfigStore.get().getValue(12) == 2) && (!this.target2.moving))
		{
			this.target2.moving = true;
			// Takes the cursor centre from its base size before resetPosition, moves the cursor so
			// its centre lands at that point plus the pointer offset, and sends the click at that
			// centre in world coordinates by adding the camera position.
			int cx = this.target2.x + this.target2.baseWidth / 2;
			int cy = this.target2.y + this.target2.baseHeight / 2;
			this.target2.resetPosition();
			this.target2.setPosition(cx + pointerX - this.target2.width / 2, cy + pointerY - this.target2.height / 2);
			this.target2.touch.touchX = this.target2.width / 2;
			this.target2.touch.touchY = this.target2.height / 2;
			scrollTo(0, 0);
			GameClient.getInstance2().handleClickAt(this.target2.x + this.target2.width / 2 + Game.getInstance().cameraX, this.target2.y + this.target2.height / 2 + Game.getInstance().cameraY, false);
		}
		else
		{
			// Subtracts half the cursor's size so the handle is centred on the pointer relative to
			// its base.
			scrollTo(pointerX - this.target2.width / 2, pointerY - this.target2.height / 2);
		}
	}

	// Clamps the handle to the screen and keeps it within minRadius of the cursor centre,
	// moving either the handle or the cursor depending on setting 12.
	@Override
	public final void scrollTo(int dx, int dy)
	{
		this.x = (short)(this.baseX + dx);
		this.y = (short)(this.baseY + dy);
		// Keeps target2.x + x between 10 and screenWidth - 10. For example, a screen width of 480
		// and a cursor x of 100 allow handle x from -90 to 370. The y axis is handled the same
		// way.
		if (this.x < 10 - this.target2.x)
			this.x = (short)(10 - this.target2.x);
		if (this.x > Game.getInstance().screenWidth - this.target2.x - 10)
			this.x = (short)(Game.getInstance().screenWidth - this.target2.x - 10);
		if (this.y < 10 - this.target2.y)
			this.y = (short)(10 - this.target2.y);
		if (this.y > Game.getInstance().screenHeight - this.target2.y - 10)
			this.y = (short)(Game.getInstance().screenHeight - this.target2.y - 10);
		// The handle may also move at most half a cell to the right of, or above, its base.
		if (this.x > this.baseX + MapCursor.cellSize / 2)
			this.x = (short)(this.baseX + MapCursor.cellSize / 2);
		if (this.y < this.baseY - MapCursor.cellSize / 2)
			this.y = (short)(this.baseY - MapCursor.cellSize / 2);
		Element center;
		center = Element.of(this.target2.offsetX + this.target2.width / 2,
				this.target2.offsetY + this.target2.height / 2);
		// dy is flipped so that positive means up before the angle is taken.
		dx = this.x - center.x;
		dy = center.y - this.y;

		int distance = Util.distance(this.x, this.y,
				center.x, center.y);

		int minRadius = 33;

		// Beyond 33 pixels the offset is projected back to radius 33. Each quadrant folds the
		// angle into 0 to 90 for sinTable, whose entries are scaled by 1000. For example, an angle
		// of 135 uses index 45.
		if (distance > minRadius) {
			this.angle = Trig.atan2Degrees(dy, dx);
			int xTrans = 0;
			int yTrans = 0;
			int cos = 0;
			int arrayIndex = 0;

			if (this.angle <= 270) {
				if (this.angle <= 180) {
					if (this.angle > 90) {
						arrayIndex = this.angle - 90;
						cos = Trig.sinTable[(90 - arrayIndex)];
						xTrans = minRadius * cos / 1000;

						cos = Trig.sinTable[arrayIndex];
						yTrans = minRadius * cos / 1000;

						// When setting 12 is anything other than 1, the handle snaps to the
						// circle. When it is 1, the cursor offset shifts so that the circle's edge
						// meets the handle.
						if (ConfigStore.get().getValue(12) != 1) {
							this.x = (short)(this.target2.offsetX + xTrans + this.target2.width / 2);
							this.y = (short)(this.target2.offsetY + yTrans + this.target2.height / 2);
						} else {
							this.target2.offsetX = (short)(this.x - xTrans - this.target2.width / 2);
							this.target2.offsetY = (short)(this.y - yTrans - this.target2.height / 2);
						}
					} else {
						xTrans = Trig.sinTable[this.angle];
						xTrans = minRadius * xTrans / 1000;
						yTrans = Trig.sinTable[(90 - this.angle)];
						yTrans = minRadius * yTrans / 1000;

						if (ConfigStore.get().getValue(12) != 1) {
							this.x = (short)(this.target2.offsetX + xTrans + this.target2.width / 2);
							this.y = (short)(this.target2.offsetY - yTrans + this.target2.height / 2);
						} else {
							this.target2.offsetX = (short)(this.x - xTrans - this.target2.width / 2);
							this.target2.offsetY = (short)(this.y + yTrans - this.target2.height / 2);
						}
					}
				} else {
					arrayIndex = this.angle - 180;
					cos = Trig.sinTable[arrayIndex];
					xTrans = -minRadius * cos / 1000;
					cos = Trig.sinTable[(90 - arrayIndex)];
					yTrans = minRadius * cos / 1000;

					if (ConfigStore.get().getValue(12) != 1) {
						this.x = (short)(this.target2.offsetX + xTrans + this.target2.width / 2);
						this.y = (short)(this.target2.offsetY + yTrans + this.target2.height / 2);
					} else {
						this.target2.offsetX = (short)(this.x - xTrans - this.target2.width / 2);
						this.target2.offsetY = (short)(this.y - yTrans - this.target2.height / 2);
					}
				}
			} else {
				arrayIndex = this.angle - 270;
				cos = Trig.sinTable[(90 - arrayIndex)];
				xTrans = -minRadius * cos / 1000;
				cos = Trig.sinTable[arrayIndex];
				yTrans = -minRadius * cos / 1000;

				if (ConfigStore.get().getValue(12) != 1) {
					this.x = (short)(this.target2.offsetX + xTrans + this.target2.width / 2);
					this.y = (short)(this.target2.offsetY + yTrans + this.target2.height / 2);
				} else {
					this.target2.offsetX = (short)(this.x - xTrans - this.target2.width / 2);
					this.target2.offsetY = (short)(this.y - yTrans - this.target2.height / 2);
				}
			}

			// Keeps the cursor's hit box at its possibly moved offset.
			this.target2.hitBox.set(this.target2.offsetX, this.target2.offsetY);
		}

		Element cursorCenter = Element.of(
				this.target2.offsetX + this.target2.width / 2,
				this.target2.offsetY + this.target2.height / 2);
		// Recomputes the angle against the possibly moved cursor centre, so it is updated on every
		// call.
		this.angle = Trig.atan2Degrees(cursorCenter.y - this.y, this.x - cursorCenter.x);
	}

	public final void resetBase()
	{
		this.x = this.baseX;
		this.y = this.baseY;
	}
};
