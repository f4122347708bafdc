package unnamed;

import java.util.Vector;

/**
 * Picker opened from the top-up form (OptionsPanel, link 1003): one row per entry of the form's
 * drop-down (names, with the server ids in ids). A press on a row marks it; the confirm label
 * puts the marked entry into the drop-down of the form below this dialog and closes.
 */
public final class ServerSelectDialog extends BaseScreen {

   public String[] names;
   public int[] ids;
   public ScrollBar list;

   public ServerSelectDialog(ScreenManager manager, String[] names, int[] ids) {
      this.owner = manager;
      this.kind = 2;
      // Above the form (phase 3), which a push of the same phase would remove.
      this.phase = 4;
      this.names = names == null ? new String[0] : names;
      this.ids = ids == null ? new int[0] : ids;
      this.expanded = false;
      this.showAt(200, 200);
      // Rows are 24 px high between the title strip and the confirm label.
      this.list = new ScrollBar((byte) 1, 8, this.getDefaultHeight() + 6, this.width - 16, this.getContentY() - this.getDefaultHeight() - 10, 24, this.names.length);
      this.list.selectedIndex = this.findSelected();
      this.createLabel(Strings.confirmLabel, 1001);
   }

   /** The entry that the form below already shows, or -1. */
   public final int findSelected() {
      OptionsPanel form = this.findForm();
      if (form != null && form.selector != null && form.selector.model != null) {
         return form.selector.model.selectedIndex;
      }
      return -1;
   }

   /** The top-up form under this dialog in the manager's stack, or null. */
   public final OptionsPanel findForm() {
      if (this.owner == null) {
         return null;
      }
      for (int i = this.owner.stack.size() - 1; i >= 0; --i) {
         Object screen = this.owner.stack.elementAt(i);
         if (screen instanceof OptionsPanel) {
            return (OptionsPanel) screen;
         }
      }
      return null;
   }

   @Override
   public final void render(ScreenRenderer g) {
      this.drawTextFrame(g, this.x, this.y, this.width, this.height, Strings.serverSelectLabel, (byte) 2, this.expanded);
      this.drawClipped(g, this.list);
      for (int i = 0; i < this.names.length; ++i) {
         if (!this.list.isVisible(i)) {
            continue;
         }
         int rowY = i * this.list.cellSize;
         this.drawBoxStyled(g, 0, rowY + 1, this.list.width, this.list.cellSize - 2, -25, 84, 5, 1, 1, this.list.pendingIndex == i);
         // The marked row is drawn yellow, the others white.
         int color = i == this.list.selectedIndex ? -2560 : -1;
         TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, this.names[i], 10, rowY + 16, 0, color);
      }
      this.drawContent(g);
      // The thumb runs along the right edge of the rows, from their top.
      this.list.drawScrollIndicator(g, -8, -20);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      switch (event.id) {
         case 1000:
            // The press already moved selectedIndex onto the row (ScrollBar.select).
            return;
         case 1001: {
            int index = this.list.selectedIndex;
            OptionsPanel form = this.findForm();
            if (index >= 0 && index < this.names.length && form != null && form.selector != null) {
               form.selector.setSelected(index);
            }
            this.onExit();
            return;
         }
         default:
      }
   }

   @Override
   public final Vector getButtons() {
      Vector buttons = super.getButtons();
      buttons.addElement(this.list.createRegion(1000, this));
      return buttons;
   }

   @Override
   public final void onEventFrom(int id, Object data, Listener source) {
   }

   @Override
   public final void startWorkers() {
      this.list.update();
   }
}
