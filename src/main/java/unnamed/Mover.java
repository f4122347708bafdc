/*
 * Eases one value of a TileItemRenderer toward goal, the value chosen by axis (0 x, 1 y, 2 width,
 * 3 height). The caller calls advance once per tick; state is 0 when idle, 1 while moving and 2
 * for the single call on which arrival is noticed, when advance returns true and resets it. For x
 * and y, a non-zero start that differs from the reached goal becomes the new goal, so the target
 * travels back to start.
 */
package unnamed;

public final class Mover {

   public TileItemRenderer target;
   public byte state;
   public byte axis;
   public int start;
   public int goal;
   public int delta;
   public int holdTicks;
   public int remainder;


   public Mover(TileItemRenderer target, byte axis, int start) {
      this.target = target;
      this.axis = axis;
      this.start = start;
      this.goal = start;
   }

   /**
    * Makes start and goal equal, so no return trip is pending; if the target is not already at
    * that value, advance still eases it there.
    */
   public final void reset(int start) {
      this.remainder = 0;
      this.delta = 0;
      this.state = 0;
      this.start = start;
      this.goal = start;
   }

   // Moves the target a quarter of the remaining distance per call, keeping the fractional part in remainder
   public final boolean advance() {
      // When positive, holdTicks counts down one per call; the call that reaches zero reports
      // arrival and skips this tick's move.
      if(this.holdTicks > 0) {
         --this.holdTicks;
         if(this.holdTicks == 0) {
            this.state = 0;
            return true;
         }
      }

      short current;
      int goal;
      int start;
      int sum;
      switch(this.axis) {
      case 0:
         current = this.target.x;
         goal = this.goal;
         if(current == goal) {
            start = this.start;
            if(start != 0 && start != goal) {
               this.goal = start;
            } else if(this.state > 0) {
               this.state = 2;
            }
         } else {
            // Four times the gap, shifted right by four, moves a quarter of it; e.g. gap 100 moves
            // 25, then gap 75 gives 300, moves 18 and keeps 12 in remainder for the next step.
            this.delta = (goal - current) << 2;
            sum = this.delta + this.remainder;
            this.target.x = (short)(current + (sum >> 4));
            // Only the low four bits are kept; the carry lets a gap of 1 close, since 4, 8, 12
            // accumulate until 16 moves one unit. A negative sum shifts toward minus infinity, so
            // a gap of -1 closes at once.
            this.remainder = sum & 15;
            this.state = 1;
         }
         break;
      case 1:
         current = this.target.y;
         goal = this.goal;
         if(current == goal) {
            start = this.start;
            if(start != 0 && start != goal) {
               this.goal = start;
            } else if(this.state > 0) {
               this.state = 2;
            }
         } else {
            this.delta = (goal - current) << 2;
            sum = this.delta + this.remainder;
            this.target.y = (short)(current + (sum >> 4));
            this.remainder = sum & 15;
            this.state = 1;
         }
         break;
      case 2:
         current = (short)this.target.width;
         goal = this.goal;
         // Width and height have no return trip: reaching goal only reports arrival.
         if(current == goal) {
            if(this.state > 0) {
               this.state = 2;
            }
         } else {
            this.delta = (goal - current) << 2;
            sum = this.delta + this.remainder;
            this.target.width = (short)(current + (sum >> 4));
            this.remainder = sum & 15;
            this.state = 1;
         }
         break;
      case 3:
         current = (short)this.target.height;
         goal = this.goal;
         if(current != goal) {
            this.delta = (goal - current) << 2;
            sum = this.delta + this.remainder;
            this.target.height = (short)(current + (sum >> 4));
            this.remainder = sum & 15;
            this.state = 1;
         } else if(this.state > 0) {
            this.state = 2;
         }
      }

      // State 2 is seen by exactly one call, which reports arrival and returns to idle.
      if(this.state == 2) {
         this.state = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * True while the chosen value differs from goal, or while state is still 1, which covers the
    * tick after the value lands on goal but before advance notices it; an axis outside 0-3 depends
    * on state alone.
    */
   public final boolean isMoving() {
      switch(this.axis) {
      case 0:
         if(this.target.x != this.goal) {
            return true;
         }
         break;
      case 1:
         if(this.target.y != this.goal) {
            return true;
         }
         break;
      case 2:
         if(this.target.width != this.goal) {
            return true;
         }
         break;
      case 3:
         if(this.target.height != this.goal) {
            return true;
         }
      }

      return this.state == 1;
   }
}
