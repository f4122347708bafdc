/*
 * A popup that shows wrapped text in a scrollable area, with a close button. The constructor wraps
 * the text once to the width less 20. The box is tall enough for at most 10 lines of 13 pixels
 * plus 10, and never under 100, so 4 lines give 100 and 12 lines give 140. Command 2001 from the
 * close button removes the box from its host, and startWorkers refreshes the scroll state and
 * button bounds each tick.
 */
package unnamed;

import java.util.Vector;

public final class MessageBox extends Popup {
   public ScrollBar textView;
   public String[] lines;
   public Button[] buttons = new Button[1];
   public ScrollBar[] buttonViews;

   public MessageBox(int x, int y, int width, ComponentHost host, String text) {
      this.host = host;
      this.setPosition(x, y);
      this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, text, width - 20);
      int visibleLines = this.lines.length <= 10 ? this.lines.length : 10;
      int textHeight = 13 * visibleLines;
      int boxHeight = textHeight + 10;
      this.setSize(width, boxHeight < 100 ? 100 : boxHeight);
      this.buttons[0] = new Button(width - 17, 3, 0, 0, "", host, 2001, 52);
      this.buttonViews = createBounds(this.buttons);
      // The view spans the visible text height and counts every wrapped line in 13-pixel cells, so
      // lines past the tenth are reached by scrolling.
      this.textView = new ScrollBar((byte)1, 0, 5, width, textHeight, 13, this.lines.length);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      this.drawFrameSized(renderer, 0, 0, this.width, this.height, -11, 55, 56);
      int originX = renderer.translateX;
      int originY = renderer.translateY;
      this.drawClipped(renderer, this.textView);

      for(int line = 0; line < this.lines.length; ++line) {
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, this.lines[line], 8, this.textView.cellSize * line + 5, 0, -1, -16777216);
      }

      this.drawContent(renderer);
      this.drawButtons(renderer, this.buttons, originX, originY);
      this.setOrigin(renderer, originX, originY);
      this.textView.drawScrollIndicator(renderer, -21, -5);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      if (event.id == 2001) {
         this.host.removeChild(this);
      }

   }

   @Override
   public final Vector getButtons() {
      Vector regions = new Vector();
      regions.addElement(this.buttonViews[0].createRegion(this.buttons[0].commandId, this));
      // Region 2000 covers the scroll view; handleInput acts only on 2001.
      regions.add(this.textView.createRegion(2000, this));
      return regions;
   }

   @Override
   public final void startWorkers() {
      this.textView.update();
      updateBounds(this.buttons, this.buttonViews);
   }
}
