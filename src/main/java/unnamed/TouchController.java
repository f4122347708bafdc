/*
 * Tracks one pointer gesture over an array of Event2 hit regions. pressAt picks the first region
 * holding the point, stamps its press time and position, and forwards the local point to its
 * scroll control; moveTo scrolls that control once movement passes dragThreshold, or cancels the
 * press if the pointer leaves the region; releaseAt forwards the release, returns the region if
 * the pointer is still inside, and clears the selection. selected holds the pressed index between
 * these calls and is -1 when nothing is pressed.
 */
package unnamed;

public final class TouchController {

   public Event2[] items;
   public Element horizontalScroll;
   public Element verticalScroll;
   public int touchX;
   public int touchY;
   public short selected = -1;
   /**
    * Minimum movement, on either axis, from the press point before moveTo treats the gesture as a
    * drag.
    */
   public int dragThreshold = 5;
   /** The last press and release points, packed with BaseWidget.packPoint(x, y). */
   public int pressPos;
   public int releasePos;


   public final short pressAt(int x, int y) {
      this.selected = -1;
      this.touchX = x;
      this.touchY = y;

      // Regions are tested in array order, so the first containing the point wins; non-null
      // regions checked before it have their press time cleared, later ones are left as they are.
      for(short index = 0; index < this.items.length; ++index) {
         if(this.items[index] != null) {
            if(Util.contains(this.items[index].x1, this.items[index].y1, this.items[index].x2, this.items[index].y2, x, y)) {
               this.selected = index;
               this.items[index].pressTime = Util.now();
               this.items[index].pointerX = x;
               this.items[index].pointerY = y;
               if(this.items[index].source != null) {
                  // Same size as the control: the point is taken relative to the region's corner;
                  // otherwise the origin is added back, e.g. x1 100, originX 20, x 130 gives 50,
                  // and dragging is set.
                  if(this.items[index].getWidth() == this.items[index].source.width && this.items[index].getHeight() == this.items[index].source.height) {
                     this.items[index].source.updateSelection(x - this.items[index].x1, y - this.items[index].y1);
                     this.items[index].source.dragging = false;
                  } else {
                     Event2 item = this.items[index];
                     item.source.updateSelection(x - (item.x1 - item.originX), y - (item.y1 - item.originY));
                     this.items[index].source.dragging = true;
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
    * Scrolls by the distance from the press point, on the given control or else on the pressed
    * region's control; with nothing pressed, selected is -1, the array access throws and the catch
    * absorbs it.
    */
   public final void dragTo(ScrollBar control, int x, int y) {
      try {
         if(control == null) {
            Event2 item = this.items[this.selected];
            if(item != null && item.source != null) {
               item.source.scrollTo(x - this.touchX, y - this.touchY);
            }
         } else {
            control.scrollTo(x - this.touchX, y - this.touchY);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * True only while index is the pressed region and at least 100 units of Util.now have passed
    * since the press.
    */
   public final boolean isHolding(int index) {
      return this.selected == index && Util.now() - this.items[index].pressTime >= 100L;
   }

   /**
    * With nothing pressed, selected -1 makes the array access throw, so null is returned and
    * selected stays -1.
    */
   public final Event2 releaseAt(int x, int y) {
      Event2 released = null;

      try {
         if(this.items[this.selected] != null) {
            if(this.items[this.selected].source != null) {
               if(this.items[this.selected].getWidth() == this.items[this.selected].source.width && this.items[this.selected].getHeight() == this.items[this.selected].source.height) {
                  this.items[this.selected].source.select(x - this.items[this.selected].x1, y - this.items[this.selected].y1);
               } else {
                  Event2 item = this.items[this.selected];
                  item.source.select(x - (item.x1 - item.originX), y - (item.y1 - item.originY));
               }
            }

            Event2 item = this.items[this.selected];
            // Release inside returns the region with the release point; release outside still
            // forwards select to the control but returns null.
            if(Util.contains(item.x1, item.y1, item.x2, item.y2, x, y)) {
               released = this.items[this.selected];
               released.pointerX = x;
               released.pointerY = y;
            }

            // Clearing press time and selection makes isHolding false for this region.
            this.items[this.selected].pressTime = 0L;
         }

         this.selected = -1;
         return released;
      } catch (Exception e) {
         return released;
      }
   }

   /**
    * Returns the region only while the pointer is inside it and at least dragThreshold from the
    * press point on either axis; e.g. threshold 5, press (10,10), move to (13,15) qualifies on y.
    */
   public final Event2 moveTo(int x, int y) {
      Event2 moved = null;

      try {
         if(this.items[this.selected] != null) {
            if(Util.contains(this.items[this.selected].x1, this.items[this.selected].y1, this.items[this.selected].x2, this.items[this.selected].y2, x, y)) {
               if(Util.abs(x - this.touchX) >= this.dragThreshold || Util.abs(y - this.touchY) >= this.dragThreshold) {
                  moved = this.items[this.selected];
                  ScrollBar control = moved.source;
                  if(control != null) {
                     control.scrollTo(x - this.touchX, y - this.touchY);
                  }
               }
            } else {
               // Leaving the region forwards a final select at the exit point and cancels the
               // press, so a later releaseAt finds selected -1 and returns null.
               Event2 item = this.items[this.selected];
               ScrollBar control = item.source;
               if(control != null) {
                  if(item.getWidth() == control.width && item.getHeight() == control.height) {
                     control.select(x - item.x1, y - item.y1);
                  } else {
                     control.select(x - (item.x1 - item.originX), y - (item.y1 - item.originY));
                  }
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
