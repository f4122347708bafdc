/*
 * A map object that delegates its animation and drawing to target. Its bounds are 0, its texts are
 * null and its speed is 4. startWorkers advances target one frame and clears it once isDone is
 * true, so container must be non-null by then. draw renders target when present.
 */
package unnamed;

public final class SpriteEffect extends GameObject {
      public Enemy target;
      /** The list this effect is drawn from (a map object list); it leaves it when the animation ends. */
      public java.util.Vector container;
      
      @Override
      public final int getTop() {
          return 0;
      }

      @Override
      public final int getBottom() {
          return 0;
      }

      @Override
      public final int getSpeed() {
          return 4;
      }

      @Override
      public final String getName() {
          return null;
      }

      @Override
      public final String getDescription() {
          return null;
      }

      @Override
      public final String getLabel() {
          return null;
      }              
      
      @Override
      public final int getLeft() {
          return 0;
      }

      @Override
      public final int getRight() {
          return 0;
      }
      
      public final void startWorkers() {
          if (target != null) {
              target.advanceFrame();
              if (target.isDone()) {
                  target = null;
                  container.remove(this);
              }
          }
      }
      
      @Override
      public final void draw(ScreenRenderer g) {
          if (target != null) {
              target.draw(g);
          }
          // Alpha is reset even without a target, so any alpha change made by target's draw does
          // not carry over to later drawing.
          g.alpha = 1f;
      }
      
      @Override
      public final void drawOverlay(ScreenRenderer g) {
      }
  
}
