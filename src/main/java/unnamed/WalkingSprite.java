/*
 * A small on-screen figure that mirrors an Item. It moves in fixed steps toward a target set by
 * setTarget and draws the item through Item.drawAt at its own opacity. When it is the client's
 * current target, it also shows the item's name and a marker above itself. update runs per tick:
 * it counts delay down, steps x and y toward the target, and when retreating raises opacity until
 * arrival, then removes itself from buttons2. While the item's state code is 224, it also cycles
 * three frames, advancing every third game tick.
 */
package unnamed;

public final class WalkingSprite extends GameObject {

   /**
    * The alpha passed to drawAt. While retreating it rises by 5 per tick, capped at 100.
    */
   public byte opacity = 70;
   public Item host;
   public short targetX;
   public short targetY;
   public short stepX;
   public short stepY;
   public boolean retreating;
   public int     frameCount;
   public int[] frames = new int[]{41, 42, 43};
   public int frameIndex = 0;
   public int delay = 0;

   public WalkingSprite() {
      this.setSize(25, 25);
      // height is set to 17 after setSize. getTop and the name label measure up from y by that
      // amount.
      this.height = 17;
   }

   @Override
   public final void draw(ScreenRenderer renderer) {
      short x = this.x;
      short y = this.y;
      byte alpha = this.opacity;
      NinjaKeState state = this.host.getState();
      Item item = this.host;
      Item.drawAt(renderer, x, y, alpha, (byte)33, state, item.facing, item);
      if(this.host.getState().code == 224) {
         Draw.drawImage(renderer, this.frames[this.frameIndex], 0, this.x, this.y, 33);
      }

   }

   @Override
   public final void drawOverlay(ScreenRenderer renderer) {
      // The name and marker appear only while the client's current target equals this sprite.
      if(null != GameClient.getInstance2().currentTarget && GameClient.getInstance2().currentTarget.equals(this)) {
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, this.host.getDisplayName(), this.x, this.y - this.height - 8, 2, -16646423, -16777216);
         int top = this.y - this.height;
         GameClient.getInstance2().leftEdge.moveTo(this.x, top - 20);
         GameClient.getInstance2().leftEdge.draw(renderer);
      }

   }

   @Override
   public final int getLeft() {
      // x is the horizontal center and y is the bottom edge, as the four bound methods compute.
      return this.x - this.width / 2;
   }

   @Override
   public final int getRight() {
      return this.x + this.width / 2;
   }

   @Override
   public final int getTop() {
      return this.y - this.height;
   }

   @Override
   public final int getBottom() {
      return this.y;
   }

   @Override
   public final int getSpeed() {
      return 3;
   }

   @Override
   public final String getName() {
      return this.host.getDisplayName();
   }

   @Override
   public final String getDescription() {
      return null;
   }

   @Override
   public final String getLabel() {
      return null;
   }

   /**
    * For example, a move of 30 by 4 pixels gives stepX 5 and stepY 0, which is raised to 1.
    */
   public final void setTarget(int targetX, int targetY, int startX, int startY) {
      this.targetX = (short)targetX;
      this.targetY = (short)targetY;
      this.setPosition(startX, startY);
      int dx = Util.abs(targetX - startX);
      int dy = Util.abs(targetY - startY);
      // cover the distance in about six steps, at least one pixel each
      short stepX = (short)(dx / 6);
      short stepY = (short)(dy / 6);
      this.stepX = stepX;
      this.stepY = stepY;
      if(stepX <= 0) {
         this.stepX = 1;
      }

      if(stepY <= 0) {
         this.stepY = 1;
      }

   }

   public final void update() {
      int remaining = this.delay;
      if(remaining > 0) {
         this.delay = remaining - 1;
         // Removal happens on the tick the count drops from 2 to 1.
         if(remaining - 1 == 1) {
            GameClient.getInstance2().buttons2.remove(this);
         }
      }

      if(this.x != this.targetX) {
         // A gap smaller than one step snaps to the target, so the sprite never overshoots. For
         // example, x 100 toward 112 with step 5 goes 105, 110, then 112.
         if(Util.abs(this.x - this.targetX) < this.stepX) {
            this.x = this.targetX;
         } else {
            this.x = (short)(this.x > this.targetX ? this.x - this.stepX : this.x + this.stepX);
         }
      }

      if(this.y != this.targetY) {
         if(Util.abs(this.y - this.targetY) < this.stepY) {
            this.y = this.targetY;
         } else {
            this.y = (short)(this.y > this.targetY ? this.y - this.stepY : this.y + this.stepY);
         }
      }

      // A retreating sprite removes itself on the tick it reaches the target.
      if(this.retreating) {
         if(this.x == this.targetX && this.y == this.targetY) {
            GameClient.getInstance2().buttons2.remove(this);
         } else {
            this.opacity += 5;
            if(this.opacity > 100) {
               this.opacity = 100;
            }
         }
      }

      Item item = this.host;
      if(item != null && item.getState().code == 224 && Game.getInstance().tick % 3 == 0) {
         ++this.frameIndex;
         if(this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
         }
      }

   }
}
