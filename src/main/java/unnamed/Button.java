package unnamed;

import java.util.Vector;

/**
 * A push button. style is the image drawn as its face, stretched to the button's size (an icon
 * button such as 57 plus or 58 minus, a frame such as 7, 15 or -8 for text buttons), with the label
 * centred on it. A width or height of 0 is worked out from the label and the face image.
 * <p>
 * A press shows the pressed face; the release reports commandId to the host through
 * onCommandFrom, with data as the payload, unless the button is disabled or hidden.
 */
public class Button extends ClippedWidget {
   /** Text height of a text button. */
   public static final int TEXT_HEIGHT = 22;

   public String label;
   public int commandId;
   public int style;
   /** Sent with commandId as the payload of onCommandFrom (null for a plain press). */
   public Object data;
   /** Transform of the face image (0, or -360 for the mirrored arrow of a prev/first button). */
   public int angle;
   /** Icon drawn in the middle of the button, -1 for none. */
   public short iconId = -1;
   public int iconTint = -1;
   /** Small image drawn on the top right corner, -1 for none. */
   public int badgeId = -1;
   /** Marks the button as the chosen one of a row (drawn with a frame). */
   public boolean selected;
   /** True from a press on the button until the release. */
   public boolean pressed;
   public boolean disabled;
   public boolean hidden;
   public boolean autoWidth;
   public boolean autoHeight;

   public Button(int x, int y, int width, int height, String label, ComponentHost host, int commandId, int style) {
      this.host = host;
      this.label = label == null ? "" : label;
      this.commandId = commandId;
      this.style = style;
      this.autoWidth = width <= 0;
      this.autoHeight = height <= 0;
      this.setPosition(x, y);
      super.setSize(width, height);
      this.fitSize();
   }

   /** Width and height left at 0 take the label width plus a margin, or the face image size. */
   public final void fitSize() {
      int w = this.width;
      int h = this.height;
      int imageWidth = 0;
      int imageHeight = 0;
      try {
         if (!Draw.isImageMissing(this.style)) {
            Bitmap face = Draw.getImage(this.style);
            imageWidth = face.width / Game.getInstance().scale;
            imageHeight = face.height / Game.getInstance().scale;
         }
      } catch (Exception e) {
      }

      if (this.autoWidth) {
         if (this.label.length() > 0) {
            w = Math.max(TextRenderer.measureLines(TextRenderer.STYLE_LARGE, this.label) + 20, imageWidth);
         } else {
            w = imageWidth > 0 ? imageWidth : TEXT_HEIGHT;
         }
      }

      if (this.autoHeight) {
         h = this.label.length() > 0 || imageHeight <= 0 ? TEXT_HEIGHT : imageHeight;
      }

      super.setSize(w, h);
   }

   public final void setStyle(int style) {
      this.style = style;
      this.fitSize();
   }

   /** Sets an explicit size; a later setStyle keeps it. */
   @Override
   public void setSize(int width, int height) {
      this.autoWidth = false;
      this.autoHeight = false;
      super.setSize(width, height);
   }

   /** Disables the button, as ClippedWidget.setDisabled sets enabled2. */
   @Override
   public void setDisabled(boolean disabled) {
      this.disabled = disabled;
      super.setDisabled(disabled);
   }

   @Override
   public void setHighlighted(boolean hidden) {
      this.setHidden(hidden);
   }

   public final void setHidden(boolean hidden) {
      this.hidden = hidden;
      super.setHighlighted(hidden);
   }

   /** True when the button takes presses. */
   public final boolean isActive() {
      return !this.disabled && !this.hidden;
   }

   /** True while the pointer is down on the button. */
   public final boolean isHighlighted() {
      return this.isActive() && (this.pressed || this.isTouched());
   }

   /** True while a press on the button's region has not been released or dragged off. */
   private boolean isTouched() {
      return this.touch != null && this.touch.selected >= 0;
   }

   @Override
   public Vector getButtons() {
      Vector regions = new Vector();
      if (this.isActive()) {
         regions.addElement(new Event2(this.commandId, 0, 0, this.width, this.height, null, this));
      }
      return regions;
   }

   @Override
   public void render(ScreenRenderer g) {
      if (this.hidden) {
         return;
      }

      boolean down = this.isHighlighted();
      if (this.disabled) {
         g.setAlpha(50.0F);
      }

      // The face, stretched to the button; pressed, it is drawn 1 px lower and brighter.
      int shift = down ? 1 : 0;
      if (down) {
         g.drawFilledRect(30);
      }
      ImageTools.drawScaledRect(g, this.style, this.angle, 0, shift, this.width, this.height);
      g.resetTint();

      if (this.selected) {
         g.setTintColor(-2560);
         g.drawBorderRect(0, 0, this.width, this.height);
         g.resetTint();
      }

      if (this.iconId >= 0) {
         if (this.iconTint != -1) {
            g.setTintColor(this.iconTint);
         }
         Draw.drawIcon(g, this.iconId, 0, this.width / 2, this.height / 2 + shift, 3);
         g.resetTint();
      }

      if (this.label.length() > 0) {
         int color = this.disabled ? -4868683 : -1;
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.label, this.width / 2 + shift, this.height / 2 + shift, 2, color, -16777216);
      }

      if (this.badgeId >= 0) {
         Draw.drawIcon(g, this.badgeId, 0, this.width - 4, 4, 3);
      }

      g.resetAlpha();
   }

   /** The release on the button: tells the host. */
   @Override
   public void handleInput(Event2 event, int x, int y) {
      this.pressed = false;
      if (!this.isActive() || event.id != this.commandId) {
         return;
      }
      SoundManager.getInstance().playSound(0);
      this.host.onCommandFrom(this.commandId, this.data, this);
   }

   @Override
   public void startWorkers() {
      this.pressed = this.isActive() && this.isTouched();
   }

   @Override
   public void onReset() {
      super.onReset();
      this.pressed = false;
   }
}
