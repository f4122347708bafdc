/*
 * Holds a list's scroll state and turns presses and drags into cell selection. configure or layout
 * computes the pixel range minPos..maxPos from cellSize, cellCount and the view size. update
 * clamps position into that range and eases current toward it each tick, and drawContents and
 * drawThumb draw using current. Touch handling runs in order: updateSelection on press records
 * savedPosition and the pressed cell, scrollTo on drag moves position relative to savedPosition,
 * and select on release. hasChanged and reset clear the pending state.
 */
package unnamed;

/**
 * Scrolling viewport. position is the first visible cell, and current is the pixel offset easing
 * toward position * cellSize. Orientation 1 scrolls along height, and 0 along width.
 */
public class ScrollBar extends TileItemRenderer {

   /**
    * The cell under the press, or -1 when there is none.
    */
   public int pendingIndex = -1;
   /**
    * The value of position at press time. hasChanged resets it to -1.
    */
   public int savedPosition = -1;
   /**
    * The number of extra cells of overscroll allowed past each end when the content is larger than
    * the view.
    */
   public int     step;
   /**
    * Set only by select on release, and -1 when no cell is chosen.
    */
   public int     selectedIndex = -1;
   public boolean dragging;
   public boolean compact;
   public int indent;
   public int offsetY4;
   public int position;
   public int cellSize;
   public int cellCount;
   public int minPos;
   public int maxPos;
   public int current;
   public int target;
   public int velocity;
   /**
    * Holds the low 4 bits of the fixed-point easing remainder between ticks.
    */
   public int fraction;
   public long lastUpdate;
   public boolean holding;
   public int trackColor = -12369085;
   public int barColor;
   public int extra;
   public int extraSpan;
   public byte orientation;
   /**
    * The pixel length of the scroll track. The thumb moves along it.
    */
   public int trackLength;
   /** The widget whose hit regions use this bar (set by menus for their frame strip). */
   public Listener owner;


   /**
    * Like createRegion, but the region is shifted by dx and dy.
    */
   public final Event2 childAt(int actionId, int dx, int dy, Listener listener) {
      short x = this.x;
      short y = this.y;
      return new Event2(actionId, x + dx, y + dy, x + dx + this.width, y + dy + this.height, this, listener);
   }

   /**
    * This compact form sets a fixed vertical layout: origin (0, 2), height 66, 11-pixel cells, no
    * rows and a 60-pixel track, so getTopInset returns 6.
    */
   public ScrollBar(byte orientation, int x, int y, int width, int height, int cellSize, int cellCount, boolean compact) {
      Game.getInstance();
      this.barColor = -201279;
      this.orientation = 1;
      this.setPosition(0, 2);
      this.setSize(width, 66);
      this.configure(1, 11, 0);
      this.compact = true;
      this.trackLength = 60;
   }

   public ScrollBar(byte orientation, int x, int y, int width, int height, int cellSize, int cellCount) {
      Game.getInstance();
      this.barColor = -201279;
      this.orientation = orientation;
      this.setPosition(x, y);
      this.setSize(width, height);
      // step is fixed at 1. The track is height - 20, so getTopInset returns 20.
      this.configure(1, cellSize, cellCount);
      this.trackLength = height - 20;
   }

   public final Event2 createRegion(int actionId, Listener listener) {
      short x = this.x;
      short y = this.y;
      return new Event2(actionId, x, y, x + this.width, y + this.height, this, listener);
   }

   public final Event2 createRegionWithData(int actionId, Listener listener, Object data) {
      short x = this.x;
      short y = this.y;
      return new Event2(actionId, x, y, x + this.width, y + this.height, this, listener, data);
   }

   /**
    * The new value goes through clampPosition, which caps it at maxPos / cellSize - 1 and floors
    * it at 0.
    */
   public final void setPosition(int position) {
      try {
         this.position = position;
         this.clampPosition();
      } catch (Exception e) {
         Util.logError(e);
      }
   }

   public void configure(int step, int cellSize, int cellCount) {
      this.step = step;
      if(this.orientation == 1) {
         this.cellSize = cellSize;
         this.cellCount = cellCount;
         // For example, with height 100, cellSize 18 and 10 cells, the content is 180 pixels.
         // minPos becomes -18, and maxPos is 80, rounded up to a whole cell (90), plus one cell of
         // step, giving 108.
         if(this.height < cellCount * cellSize) {
            this.minPos = -(cellSize * step);
            this.maxPos = cellCount * cellSize - this.height;
            if(this.maxPos % cellSize != 0) {
               this.maxPos = this.maxPos / cellSize * cellSize + cellSize;
            }

            this.maxPos += cellSize * this.step;
         } else {
            // When the content fits, maxPos is zero or negative and is then clamped to 0, so no
            // scrolling is possible.
            this.minPos = 0;
            this.maxPos = cellCount * cellSize - this.height;
         }

         if(this.maxPos < 0) {
            this.maxPos = 0;
         }
      } else {
         // Orientations other than 0 and 1 leave the range unchanged.
         if(this.orientation != 0) {
            return;
         }

         this.layout(cellSize, cellCount);
      }

   }

   /**
    * Does the same range calculation as configure's vertical branch, but measures against width.
    */
   public final void layout(int cellSize, int cellCount) {
      this.cellSize = cellSize;
      this.cellCount = cellCount;
      if(this.width < cellCount * cellSize) {
         this.minPos = -(cellSize * this.step);
         this.maxPos = cellCount * cellSize - this.width;
         if(this.maxPos % cellSize != 0) {
            this.maxPos = this.maxPos / cellSize * cellSize + cellSize;
         }

         this.maxPos += cellSize * this.step;
      } else {
         this.minPos = 0;
         this.maxPos = cellCount * cellSize - this.width;
      }

      if(this.maxPos < 0) {
         this.maxPos = 0;
      }

   }

   public void update() {
      try {
         // With the range above, position is held between -18/18 = -1 and 108/18 = 6.
         if(this.position < this.minPos / this.cellSize) {
            this.position = this.minPos / this.cellSize;
         }

         if(this.position > this.maxPos / this.cellSize) {
            this.position = this.maxPos / this.cellSize;
         }

         this.target = this.position * this.cellSize;
         if(this.target < this.minPos) {
            this.target = this.minPos;
         }

         if(this.target > this.maxPos) {
            this.target = this.maxPos;
         }

         // ease toward the target, keeping the 4-bit fixed-point remainder
         if(this.current != this.target) {
            // The shift binds after the subtraction, so velocity is four times the gap. current
            // then moves by fraction / 16, about a quarter of the remaining gap each tick. For
            // example, a gap of 40 moves 10; a following gap of 30 moves 7 and leaves 8 in
            // fraction.
            this.velocity = this.target - this.current << 2;
            this.fraction += this.velocity;
            this.current += this.fraction >> 4;
            this.fraction &= 15;
            this.lastUpdate = System.currentTimeMillis();
         }
      } catch (Exception e) {
         Util.logError(e);
      }
   }

   public final void drawThumb(ScreenRenderer screenRenderer) {
      if(this.orientation == 1) {
         if(this.cellCount * this.cellSize > this.height) {
            // The ratio is clamped so the thumb, which is cellSize long, stays within trackLength.
            float ratio = (float)this.current / (float)(this.maxPos - this.cellSize);
            if(ratio < 0.0F) {
               ratio = 0.0F;
            }

            if(ratio > 1.0F - (float)this.cellSize / (float)this.trackLength) {
               ratio = 1.0F - (float)this.cellSize / (float)this.trackLength;
            }

            int top = this.y;
            int thumbY = 0;
            // A negative y is drawn from 0.
            if(top < 0) {
               top = 0;
            }

            int thumbPos = (int)((float)top + ratio * (float)this.trackLength);
            if(thumbPos >= 0) {
               thumbY = thumbPos;
            }

            screenRenderer.setTintColor(this.trackColor);
            // The track and thumb are drawn 2 pixels wide, 10 pixels right of the list plus
            // indent, and 20 pixels down plus offsetY4.
            screenRenderer.drawSprite(this.x + this.width + 10 + this.indent, top + 20 + this.offsetY4, 2, this.trackLength);
            screenRenderer.setTintColor(this.barColor);
            screenRenderer.drawSprite(this.x + this.width + 10 + this.indent, thumbY + 20 + this.offsetY4, 2, this.cellSize);
         }
      }

   }

   /**
    * Distance from the list's top to the top of its scroll track; the track ends at the list's
    * bottom (20 for a list built with a height, as drawThumb places it; 6 for the compact one).
    */
   public final int getTopInset() {
      return this.height - this.trackLength;
   }

   /**
    * Stores the offsets that drawThumb adds to the track position, then draws.
    */
   public final void drawScrollIndicator(ScreenRenderer screenRenderer, int indent, int offsetY4) {
      this.indent = indent;
      this.offsetY4 = offsetY4;
      this.drawThumb(screenRenderer);
   }

   /**
    * Sets the origin at the bar, clips to the given size and shifts by -current along the scroll
    * axis, so children drawn afterwards appear scrolled.
    */
   public void drawContents(ScreenRenderer renderer, int dx, int dy, int width, int height) {
      this.setOrigin(renderer, dx + this.x, dy + this.y);
      renderer.setClipRegion(0, 0, width, height);
      if(this.orientation == 1) {
         renderer.translate(0, -this.current);
      } else {
         if(this.orientation != 0) {
            return;
         }

         renderer.translate(-this.current, 0);
      }

   }

   /**
    * Compares the press-time position with the current one and clears both pending fields. A later
    * call therefore compares -1 with position.
    */
   public boolean hasChanged() {
      int saved = this.savedPosition;
      int now = this.position;
      this.pendingIndex = -1;
      this.savedPosition = -1;
      return saved != now;
   }

   public final boolean isVisible(int index) {
      // Rows from one before position to one past the visible count are treated as visible. For
      // example, height 108 with cellSize 18 gives 6 visible cells, so at position 2 rows 1 to 9
      // pass.
      int visibleCells = (this.orientation == 1? this.height : this.width) / this.cellSize;
      int first = this.position;
      return first - 1 <= index && index <= first + 1 + visibleCells;
   }

   public final void reset() {
      this.clampPosition();
      this.selectedIndex = -1;
      this.pendingIndex = -1;
   }

   /**
    * px and py are relative to the bar. For example, with current 36, py 20 and cellSize 18, the
    * pressed cell is 56 / 18 = 3.
    */
   public void updateSelection(int px, int py) {
      this.selectedIndex = -1;
      this.clampPosition();
      this.savedPosition = this.position;
      if(this.orientation == 1 && this.cellSize != 0) {
         this.pendingIndex = (this.current + py) / this.cellSize;
      } else if(this.orientation == 0 && this.cellSize != 0) {
         this.pendingIndex = (this.current + px) / this.cellSize;
      }

   }

   public final void drawOffset(ScreenRenderer renderer, int dx, int dy, int width, int height) {
      this.setOrigin(renderer, dx + this.x, dy + this.y);
   }

   /**
    * Tests a pixel offset against the scrolled view widened by one cell on each side.
    */
   public final boolean isInView(int offset) {
      int current = this.current;
      int cellSize = this.cellSize;
      return current - cellSize <= offset && offset <= current + cellSize + (this.orientation == 1? this.height : this.width);
   }

   /**
    * For example, maxPos 108 with cellSize 18 caps position at 5. A cellSize of 0 throws, and the
    * exception is logged with position unchanged.
    */
   public void clampPosition() {
      try {
         int maxPos = this.maxPos;
         int cellSize = this.cellSize;
         if(this.position > maxPos / cellSize - 1) {
            this.position = maxPos / cellSize - 1;
         }

         if(this.position < 0) {
            this.position = 0;
         }

      } catch (Exception e) {
         Util.logError(e);
      }
   }

   /**
    * Recomputes the range for the new count, keeping the current step and cellSize.
    */
   public void setRowCount(int cellCount) {
      this.configure(this.step, this.cellSize, cellCount);
   }

   public void scrollTo(int dx, int dy) {
      this.holding = true;
      int cellSize = this.cellSize;
      // large cells scroll faster than the raw drag distance
      if(cellSize > 30) {
         int scale = 55;
         if(cellSize <= 55) {
            scale = cellSize;
         }

         // For example, cellSize 40 gives scale 40 and divisor 25, so a 50-pixel drag counts as
         // 80. Cells of 55 or more give scale 55 and divisor 18.
         int divisor = 30 - (scale - 30) / 2;
         if(divisor <= 0) {
            divisor = 1;
         }

         dx = dx * scale / divisor;
         dy = dy * scale / divisor;
      }

      if(this.orientation == 1 && cellSize != 0) {
         // Whole cells dragged are subtracted from the press-time position, so dragging down
         // scrolls back toward the start. Integer division means a drag shorter than one cell does
         // not move the list.
         this.position = this.savedPosition - dy / cellSize;
      } else if(this.orientation == 0 && cellSize != 0) {
         this.position = this.savedPosition - dx / cellSize;
      }

   }

   /**
    * Returns 3 for the compact form and 10 otherwise.
    */
   public int getScrollSpeed() {
      return this.compact?3:10;
   }

   /**
    * Called on release. If position moved since the press there is no selection. Otherwise the
    * release must land on the same cell as the press, within cellCount.
    */
   public void select(int px, int py) {
      this.holding = false;
      this.clampPosition();
      if(this.savedPosition != this.position) {
         this.selectedIndex = -1;
      } else {
         if(this.orientation == 1 && this.cellSize != 0 && this.pendingIndex < this.cellCount && this.pendingIndex == (this.current + py) / this.cellSize) {
            this.selectedIndex = this.pendingIndex;
         }

         if(this.orientation == 0 && this.cellSize != 0 && this.pendingIndex < this.cellCount && this.pendingIndex == (this.current + px) / this.cellSize) {
            this.selectedIndex = this.pendingIndex;
         }
      }

      // A sound plays whenever a selection stands after the release.
      if(this.selectedIndex >= 0) {
         SoundManager.getInstance().playSound(0);
      }

   }

}
