/*
 * A small popup that shows a palette of color swatches in a four-column grid and, once a swatch is
 * chosen, passes its color and matching code string to the game client and closes itself. The
 * constructor fills two parallel arrays, paletteColors and paletteNames, whose indices must line
 * up, and sizes a SlotGrid from them. render draws one swatch per entry and outlines the grid's
 * pending cell, while getButtons exposes the grid as the popup's only hit region. handleInput arms
 * a four-tick cooldown when the grid reports a selected index. startWorkers counts that cooldown
 * down and applies the selected entry when it reaches zero.
 */
package unnamed;

import java.util.Vector;

public final class ColorPickerPanel extends Popup {

   public SlotGrid grid;
   public int cellSize = 20;
   /**
    * Ticks left before the chosen color is applied. Zero or less means no pick is pending and new
    * input is accepted.
    */
   public int cooldown;
   /**
    * Each color pairs with the paletteNames entry at the same index, because startWorkers reads
    * both arrays with one selectedIndex.
    */
   public int[] paletteColors;
   public String[] paletteNames;
   public int actionCode = 6010;


   public ColorPickerPanel(int x, int y, int flags, ComponentHost host) {
      this.host = host;
      this.moveTo(x, y);
      this.setSize(80, 80);
      this.paletteColors = new int[]{-1, -16742145, -16777216, -7812062, -2560, -48128, -3407617, -9942667, -16711681, -11184811, -3089954, -65536, -11393019, -12748339, -223233, -3842196};
      this.paletteNames = new String[]{ColorCodes.getWhiteCode(), ColorCodes.getBlueCode(), ColorCodes.getBlackCode(), ColorCodes.getGreenCode2(), ColorCodes.getYellowCode(), ColorCodes.getOrangeCode(), ColorCodes.getPinkCode(), ColorCodes.getPurpleCode(), ColorCodes.getCyanCode(), ColorCodes.getGreyCode(), ColorCodes.getSilverCode(), ColorCodes.getRedCode(), ColorCodes.getBrownCode(), ColorCodes.getTealCode2(), ColorCodes.getTealCode(), ColorCodes.getGreenCode()};
      // The row count is Util.ceilDiv of the palette size and 4. Sixteen colors give 4 rows of 4
      // cells, each cellSize pixels.
      this.grid = new SlotGrid((byte)1, 0, 0, this.width, this.height, this.cellSize, Util.ceilDiv(this.paletteColors.length, 4), 4);
   }

   @Override
   public final void render(ScreenRenderer screenRenderer) {
      this.drawFrameWithEdges(screenRenderer, -4, -4, this.width + 9, this.height + 9, ScreenRenderer.getColorByCode(-11), 84, 5, 1, 1);
      this.drawClipped(screenRenderer, this.grid);
      int rowY = 0;
      int colX = 0;

      // Cells are walked left to right in 20-pixel steps and wrap when the next column would pass
      // width - 20. With width 80 the columns sit at 0, 20, 40 and 60 (four per row), which
      // matches the grid's four columns.
      for(int i = 0; i < this.paletteColors.length; ++i) {
         // Only rows near the grid's scrolled view are drawn, and the position keeps advancing for
         // skipped rows.
         if(this.grid.isInView(rowY)) {
            this.fillColorRect(screenRenderer, colX + 3, rowY + 3, 15, 15, this.paletteColors[i]);
            // pendingIndex is the cell under the current press, and it gets a white border around
            // its swatch.
            if(i == this.grid.pendingIndex) {
               screenRenderer.setTintColor(-1);
               screenRenderer.drawBorderRect(colX + 1, rowY + 1, 18, 18);
            }
         }

         colX += 20;
         if(colX > this.width - 20) {
            rowY += 20;
            colX = 0;
         }
      }

      this.drawContent(screenRenderer);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      // A positive cooldown means a pick is already counting down, so further input is ignored
      // until that pick has been applied.
      if(this.cooldown <= 0) {
         int index = this.grid.selectedIndex;
         if(index >= 0 && index < this.cellSize) {
            this.cooldown = 4;
         }

      }
   }

   @Override
   public final Vector getButtons() {
      Vector controls = new Vector();
      SlotGrid button = this.grid;
      controls.addElement(new Event2(-1002, button.x, button.y, button.x + button.width, button.y + button.height, button, this));
      return controls;
   }

   @Override
   public final void startWorkers() {
      this.grid.update();
      int remaining = this.cooldown;
      if(remaining > 0) {
         --remaining;
         this.cooldown = remaining;
         // apply the picked color once the short delay has run out
         if(remaining == 0) {
            // selectedIndex is read again at apply time, so it must still index both arrays. The
            // color goes into focusedWidget and the code string into chatInput2.
            GameClient.getInstance2().focusedWidget = this.paletteColors[this.grid.selectedIndex];
            GameClient.getInstance2().chatInput2 = this.paletteNames[this.grid.selectedIndex];
            this.host.removeChild(this);
         }

      }
   }
}
