/*
 * A toggle widget that draws a framed box with a label and, when checked, a check mark, and
 * reports each flip to its host. Input arrives only through the single region getButtons exposes,
 * and that region is left out while the box is disabled or hidden. handleInput then flips checked,
 * passes the new state to the host and plays a sound. The size always comes from the label via
 * setCompact, which setLabel reruns.
 */
package unnamed;

import java.util.Vector;

public final class CheckBox extends ClippedWidget {
   public boolean checked;
   public boolean alwaysHighlighted;
   public boolean compact;
   /**
    * Frame index passed to Draw.drawFrame for the box outline; the check mark uses frame 9.
    */
   public short boxFrame = 8;
   public String label;
   public int commandId;
   /** Greyed out and not clickable; kept equal to enabled2 by setDisabled. */
   public boolean disabled;
   /** Hidden; kept equal to highlighted by setHighlighted. */
   public boolean isClipped;

   /** Greys the box out (disabled, as enabled2). */
   @Override
   public final void setDisabled(boolean disabled) {
      super.setDisabled(disabled);
      this.disabled = disabled;
   }

   /** setHighlighted(true) hides the box. */
   @Override
   public final void setHighlighted(boolean hidden) {
      super.setHighlighted(hidden);
      this.isClipped = hidden;
   }

   /** A check box has nothing to do per tick. */
   @Override
   public final void startWorkers() {
   }

   public CheckBox(int x, int y, String label, ComponentHost host, int commandId) {
      this.label = label;
      this.host = host;
      this.commandId = commandId;
      this.setPosition(x, y);
      this.setCompact(false);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      // Nothing is drawn while hidden. A highlight or disabled tint is applied around the outline
      // and reset right after, so it does not carry into the label.
      if (!this.isClipped) {
         short frame = this.boxFrame;
         if (this.isHighlighted()) {
            renderer.drawFilledRect(30);
         } else if (this.disabled) {
            renderer.drawFilledRect(0);
         }

         Draw.drawFrame(renderer, frame, 0, 0, 0, 20);
         if (this.isHighlighted()) {
            renderer.resetTint();
         } else if (this.disabled) {
            renderer.resetTint();
         }

         Font font = ScreenRenderer.getScaledSprite(this.compact ? 5 : 0);
         if (this.isHighlighted()) {
            // Highlighted text moves one pixel right and down from its normal (20, 7) spot;
            // disabled text gets a separate colour.
            TextRenderer.drawText(font, renderer, this.label, 21, 8, 0, -1, -16777216);
         } else {
            TextRenderer.drawText(font, renderer, this.label, 20, 7, 0, this.disabled ? -4868683 : -1, -16777216);
         }

         if (this.checked) {
            if (this.disabled) {
               renderer.drawFilledRect(0);
            }

            Draw.drawFrame(renderer, 9, 0, 2, 3, 20);
            if (this.disabled) {
               renderer.resetTint();
            }
         }

      }
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      if (!this.disabled && !this.isClipped) {
         // checked ^= true flips the state and yields the new value, so an unchecked box sends
         // true to the host.
         boolean state = this.checked ^= true;
         this.host.onCommandFrom(event.id, state, this);
         SoundManager.getInstance().playSound(0);
      }
   }

   @Override
   public final Vector getButtons() {
      Vector regions = new Vector();
      // No region is added while disabled or hidden, so the box then receives no clicks.
      if (!this.disabled && !this.isClipped) {
         regions.addElement(new Event2(this.commandId, 0, 0, this.width, this.height, null, this));
      }

      return regions;
   }

   @Override
   public final void setFocused(boolean focused) {
      super.setFocused(focused);
   }

   @Override
   public final void setPressed(boolean pressed) {
      super.setPressed(pressed);
   }

   public final void setLabel(String label) {
      this.label = label;
      this.setCompact(this.compact);
   }

   public final void setCompact(boolean compact) {
      this.compact = compact;
      // Width is the measured label plus 20 for the box, matching the label's x offset of 20 in
      // render; height is fixed at 16. A label measuring 60 gives 80 by 16.
      this.setSize(TextRenderer.measureLines(compact ? TextRenderer.STYLE_NORMAL : TextRenderer.STYLE_LARGE, this.label) + 20, 16);
   }

   public final boolean isHighlighted() {
      if (!this.disabled && !this.isClipped) {
         // A disabled or hidden box never reports highlight; otherwise alwaysHighlighted forces
         // it, and pressed state 0 decides the rest.
         return this.alwaysHighlighted ? true : this.isPressed(0);
      }
      return false;
   }

   @Override
   public final void layout() {
   }
}
