package unnamed;

/**
 * Tracks one touch at a time over the items regions. selected is the pressed index, or -1.
 */
public final class TouchController {

   public Event2[] items;
   public Element horizontalScroll;
   public Element verticalScroll;
   public int touchX;
   public int touchY;
   public short selected = -1;
   public int dragThreshold = 5;


   /**
    * The first region containing the point wins. Earlier non-null regions have their press time
    * cleared, and later ones are left untouched.
    */
   public final short pressAt(int x, int y) {
      this.selected = -1;
      this.touchX = x;
      this.touchY = y;

      for(short index = 0; index < this.items.length; ++index) {
         if(this.items[index] != null) {
            if(Util.contains(this.items[index].x, this.items[index].y, this.items[index].width, this.items[index].height, x, y)) {
               this.selected = index;
               this.items[index].pressTime = Util.now();
               if(this.items[index].control != null) {
                  // When the region matches its control's size, coordinates are region-relative.
                  // Otherwise the control is larger than its window, so the origin offset is
                  // applied and the control is marked as dragging.
                  if(this.items[index].getWidth() == this.items[index].control.width && this.items[index].getHeight() == this.items[index].control.height) {
                     this.items[index].control.updateSelection(x - this.items[index].x, y - this.items[index].y);
                     this.items[index].control.dragging = false;
                  } else {
                     Event2 item = this.items[index];
                     item.control.updateSelection(x - (item.x - item.originX), y - (item.y - item.originY));
                     this.items[index].control.dragging = true;
                  }
               }
               break;
            }

            this.items[index].pressTime = 0L;
         }
      }

      return this.selected;
   }

   /**
    * The scroll amount is measured from the press point, not from the previous move. With no
    * selection, the bad index is swallowed.
    */
   public final void dragTo(ScrollBar control, int x, int y) {
      try {
         if(control == null) {
            Event2 item = this.items[this.selected];
            if(item != null && item.control != null) {
               item.control.scrollTo(x - this.touchX, y - this.touchY);
            }
         } else {
            control.scrollTo(x - this.touchX, y - this.touchY);
         }
      } catch (Exception e) {
         ;
      }

   }

   public final boolean isHolding(int index) {
      // Holding means pressTime lags Util.now by 100 or more.
      return this.selected == index && Util.now() - this.items[index].pressTime >= 100L;
   }

   /**
    * Returns the region only when the finger lifts inside it. With no selection, the caught
    * exception makes this return null.
    */
   public final Event2 releaseAt(int x, int y) {
      Event2 released = null;

      try {
         if(this.items[this.selected] != null) {
            if(this.items[this.selected].control != null) {
               if(this.items[this.selected].getWidth() == this.items[this.selected].control.width && this.items[this.selected].getHeight() == this.items[this.selected].control.height) {
                  this.items[this.selected].control.select(x - this.items[this.selected].x, y - this.items[this.selected].y);
               } else {
                  Event2 item = this.items[this.selected];
                  item.control.select(x - (item.x - item.originX), y - (item.y - item.originY));
               }
            }

            Event2 item = this.items[this.selected];
            if(Util.contains(item.x, item.y, item.width, item.height, x, y)) {
               released = this.items[this.selected];
            }

            this.items[this.selected].pressTime = 0L;
         }

         this.selected = -1;
         return released;
      } catch (Exception e) {
         return released;
      }
   }

   public final Event2 moveTo(int x, int y) {
      Event2 moved = null;

      try {
         if(this.items[this.selected] != null) {
            if(Util.contains(this.items[this.selected].x, this.items[this.selected].y, this.items[this.selected].width, this.items[this.selected].height, x, y)) {
               // Movement under 5 pixels on both axes is not a drag. For example, 4 right and 4
               // down returns null.
               if(Util.abs(x - this.touchX) >= this.dragThreshold || Util.abs(y - this.touchY) >= this.dragThreshold) {
                  moved = this.items[this.selected];
                  ScrollBar control = moved.control;
                  if(control != null) {
                     control.scrollTo(x - this.touchX, y - this.touchY);
                  }
               }
            } else {
               // Leaving the region cancels the press, so a later release returns nothing.
               Event2 item = this.items[this.selected];
               ScrollBar control = item.control;
               if(control != null) {
                  control.select(x - item.x, y - item.y);
               }

               this.items[this.selected].pressTime = 0L;
               this.selected = -1;
            }
         }

         return moved;
      } catch (Exception e) {
         return moved;
      }
   }
}
