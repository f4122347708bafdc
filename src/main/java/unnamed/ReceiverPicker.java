package unnamed;

import java.util.Vector;

/**
 * Drop-down under the receiver field of the mail form (MailComposeScreen, button 1003): the
 * receivers remembered for this player, one per row. Picking a row puts the name into the form's
 * receiver field and closes the list; a press on the close button only closes it.
 */
public final class ReceiverPicker extends Popup {

   public static final int ROW_HEIGHT = 18;
   /** At most this many rows are visible; the rest scroll. */
   public static final int VISIBLE_ROWS = 6;

   public MailComposeScreen form;
   public Vector receivers;
   public ScrollBar list;
   public Button[] buttons = new Button[1];
   public ScrollBar[] buttonViews;

   public ReceiverPicker(int x, int y, int width, MailComposeScreen form, Vector receivers) {
      this.host = form;
      this.form = form;
      this.receivers = receivers;
      this.setPosition(x, y);
      int rows = receivers.size() < VISIBLE_ROWS ? receivers.size() : VISIBLE_ROWS;
      if (rows < 1) {
         rows = 1;
      }
      this.setSize(width, rows * ROW_HEIGHT + 10);
      // Close button 2001 at the top right, as on the other list popups.
      this.buttons[0] = new Button(width - 17, 3, 0, 0, "", form, 2001, 52);
      this.buttonViews = Popup.createBounds(this.buttons);
      this.list = new ScrollBar((byte) 1, 0, 5, width - 20, rows * ROW_HEIGHT, ROW_HEIGHT, receivers.size());
   }

   @Override
   public final void render(ScreenRenderer g) {
      int originX = g.translateX;
      int originY = g.translateY;
      this.drawFrameWithEdges(g, 0, 0, this.width, this.height, -11, 84, 5, 1, 1);
      this.drawClipped(g, this.list);
      for (int i = 0; i < this.receivers.size(); ++i) {
         if (!this.list.isVisible(i)) {
            continue;
         }
         int rowY = i * this.list.cellSize;
         if (this.list.pendingIndex == i) {
            g.setTintColor(ScreenRenderer.getColorByCode(-26));
            g.drawSprite(0, rowY, this.list.width, this.list.cellSize);
            g.resetColor();
         }
         TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, (String) this.receivers.elementAt(i), 6, rowY + 7, 0, -1, -16777216);
      }
      this.drawContent(g);
      this.setOrigin(g, originX, originY);
      this.drawButtons(g, this.buttons, originX, originY);
      this.list.drawScrollIndicator(g, -1, -15);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      switch (event.id) {
         case 2000: {
            int index = this.list.selectedIndex;
            if (index >= 0 && index < this.receivers.size()) {
               this.form.receiverField.setText((String) this.receivers.elementAt(index));
               this.close();
            }
            return;
         }
         case 2001:
            this.close();
            return;
         default:
      }
   }

   @Override
   public final Vector getButtons() {
      Vector regions = new Vector();
      regions.addElement(this.buttonViews[0].createRegion(this.buttons[0].commandId, this));
      regions.addElement(this.list.createRegion(2000, this));
      return regions;
   }

   @Override
   public final void startWorkers() {
      this.list.update();
      Popup.updateBounds(this.buttons, this.buttonViews);
   }

   /** Closes the list and forgets it as the form's open popup. */
   @Override
   public final void close() {
      super.close();
      if (this.form.modalDialog == this) {
         this.form.modalDialog = null;
      }
   }
}
