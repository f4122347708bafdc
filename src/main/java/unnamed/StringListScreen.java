/*
 * Shows text in a small popup with a fixed width, wrapped to 106 px and at most eight 13-pixel
 * rows high, with a scroll bar covering every wrapped line. For example, 12 lines give 8 visible
 * rows, a height of 114 and a bar over 12 items. It takes no input and has no buttons.
 */
package unnamed;

import java.util.Vector;

public final class StringListScreen extends Popup {
   public String[] items;
   public ScrollBar list;

   public StringListScreen(int x, int y, ComponentHost host, String text) {
      this.host = host;
      this.setPosition(x, y);
      this.items = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, text, 106);
      int visibleRows = this.items.length > 8 ? 8 : this.items.length;

      this.setSize(120, (this.items.length <= 8 ? this.items.length : 8) * 13 + 10);
      this.list = new ScrollBar((byte)1, 0, 5, this.width, visibleRows * 13, 13, this.items.length);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      renderer.setColorById(ColorCodes.getPrimaryColor());
      this.drawFrameSized(renderer, 0, 0, this.width, this.height, -12, 380, -12);
      renderer.resetColor();
      this.drawClipped(renderer, this.list);

      // Every wrapped line is drawn, while the clipped list area limits what shows.
      for(int row = 0; row < this.items.length; ++row) {
         TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, renderer, this.items[row], 8, 5 + this.list.cellSize * row, 0, -6488, 0);
      }

      this.drawContent(renderer);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
   }

   @Override
   public final void startWorkers() {
      this.list.update();
   }

   @Override
   public final Vector getButtons() {
      return new Vector();
   }
}
