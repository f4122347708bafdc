/*
 * A modal form that lists server-supplied name/id pairs in a drop-down beside two text fields, and
 * sends the chosen id and both texts to the server. readForm parses the opening packet into the
 * two parallel arrays and builds the panel. render draws the captions and three underlined links,
 * and getButtons adds click areas for those links at matching coordinates. handleInput dispatches
 * on those area ids and on the confirm label. The names and ids arrays are handed on to
 * ServerSelectDialog when the server-select link is used.
 */
package unnamed;

import java.util.Vector;

public final class OptionsPanel extends BaseScreen {
   public int panelX;
   public int panelY;
   public TextField nameField;
   public TextField valueField;
   public ListPanel selector;
   /**
    * Parallel to ids: entry i shows names[i] and sends ids[i].
    */
   public String[] names;
   public int[] ids;

   /**
    * Top-up form: the drop-down of names (server ids in ids) and the two text fields that the
    * confirm label (1002) sends with -114; the rows follow the labels drawn by render.
    */
   public OptionsPanel(ScreenManager owner, String[] names, int[] ids) {
      this.owner = owner;
      this.names = names;
      this.ids = ids;
      this.expanded = false;
      this.showAt(240, 210);
      this.nameField = this.addCheckbox(85, 60, 130, "", this, 0);
      this.valueField = this.addCheckbox(85, 85, 130, "", this, 0);
      this.createLabel(Strings.confirmLabel, 1002);
      // Added last so that its open list lies over the fields below it.
      this.selector = this.addPanel(85, 30, 130, 5, new ActionData(1000, names), this, 0);
      // Selecting entry 0 up front gives the confirm handler an index to look up in ids.
      this.selector.setSelected(0);
   }

   @Override
   public final void render(ScreenRenderer out) {
      this.drawTextFrame(out, this.x, this.y, this.width, this.height, Strings.optionsTitle, (byte)2, false);
      // panelX and panelY are only scratch drawing coordinates, reset before each group.
      this.panelX = 68;
      this.panelY = 35;
      // Captions sit at y 45, 75, 100 and 125 (panelY 35 plus 10, 40, 65 and 90), level with the
      // selector at 30 and the fields at 60 and 85.
      TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, out, Strings.optionLabels[0], 15, this.panelY + 10, 0, -1);
      TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, out, Strings.optionLabels[4], 15, this.panelY + 40, 0, -1);
      TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, out, Strings.optionLabels[1], 15, this.panelY + 65, 0, -1);
      TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, out, Strings.optionLabels[2], 15, this.panelY + 90, 0, -1);
      // Underlined link rows; their click areas are set up in getButtons
      this.panelX = 10;
      this.panelY = 130;
      // panelY becomes 144 here, so the two rows are drawn at 144 and 158 and their underlines at
      // 148 and 162, inside the click areas 140 to 150 (id 1001) and 154 to 164 (id 1004).
      TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, out, Strings.optionLabels[3], this.panelX + 7, this.panelY += 14, 0, -2560, -16777216);
      TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, out, Strings.actionLinkLabel, this.panelX + 7, this.panelY + 14, 0, -2560, -16777216);
      out.setTintColor(-2560);
      out.drawLine(this.panelX + 7, this.panelY + 4, this.panelX + 7 + TextRenderer.measureLines(TextRenderer.STYLE_NORMAL, Strings.optionLabels[3]), this.panelY + 4);
      out.drawLine(this.panelX + 7, this.panelY + 18, this.panelX + 7 + TextRenderer.measureLines(TextRenderer.STYLE_NORMAL, Strings.actionLinkLabel), this.panelY + 18);
      // The right-hand link is drawn at x width-31, within the area from width-38 to width-10 that
      // getButtons registers as id 1003.
      this.panelX = this.width - 38;
      this.panelY = 130;
      TextRenderer.drawTextWithOffset(TextRenderer.STYLE_NORMAL, out, Strings.serverSelectLabel, this.panelX + 7, this.panelY += 14, 0, -2560, -16777216);
      out.setTintColor(-2560);
      out.drawLine(this.panelX + 7, this.panelY + 4, this.panelX + 7 + TextRenderer.measureLines(TextRenderer.STYLE_NORMAL, Strings.serverSelectLabel), this.panelY + 4);
   }

   @Override
   public final void onEventFrom(int eventType, Object source, Listener listener) {
   }

   @Override
   public final void startWorkers() {
   }

   @Override
   public final void handleInput(Event2 ev, int count, int param) {
      switch(ev.id) {
      case 1001:
         // Places the info box 100 left of and 75 above the panel centre.
         this.modalDialog = TileItemRenderer.createTextBox(Strings.infoTitle, Strings.infoText, this, this.width / 2 - 100, this.height / 2 - 75);
         return;
      case 1002:
         this.owner.pushMenu();
         Packet pkt = null;

         try {
            // Packet body: the short id of the selected entry, then the two field texts. The
            // finally block releases the packet's streams whether or not sending threw, and any
            // exception is dropped without notice.
            pkt = Packet.startSmallK((byte)-114);
            pkt.writeShort(this.ids[this.selector.model.selectedIndex]);
            pkt.writeString(this.nameField.getText());
            pkt.writeString(this.valueField.getText());
            pkt.sendIfReady();
         } catch (Exception ignored) {
         } finally {
            if (pkt != null) {
               pkt.releaseStreams();
            }

         }

         return;
      case 1003:
         ScreenManager manager = this.owner;
         ServerSelectDialog dialog = new ServerSelectDialog(manager, this.names, this.ids);
         manager.push(dialog);
         return;
      case 1004:
         GameClient.getInstance2();
         // Execution falls through to the default return after sending.
         GameClient.sendIntPacket(58);
      default:
         return;
      }
   }

   @Override
   public final Vector getButtons() {
      Vector out = super.getButtons();
      // The base list's last area is dropped before the three link areas are appended.
      out.remove(out.size() - 1);
      out.addElement(new Event2(1001, 10, 140, 60, 150, null, this));
      out.addElement(new Event2(1004, 10, 154, 60, 164, null, this));
      out.addElement(new Event2(1003, this.width - 38, 140, this.width - 10, 150, null, this));
      return out;
   }

   /**
    * The server opens the top-up form (50 with the form's own code -114): byte n, then per entry
    * the name (string) and the id (int) that the confirm sends.
    */
   public static OptionsPanel readForm(Packet packet) throws java.io.IOException {
      // The count is a single byte; for example, a count of 2 is followed by two string/int pairs,
      // read in order into names and ids.
      String[] names = new String[packet.readByte()];
      int[] ids = new int[names.length];
      for (int i = 0; i < names.length; ++i) {
         names[i] = packet.readString();
         ids[i] = packet.readInt();
      }
      return new OptionsPanel(PacketHandler.manager(), names, ids);
   }

   public final void clearFields() {
      // Only the texts are reset; the selector keeps its current choice.
      this.nameField.setText("");
      this.valueField.setText("");
   }
}
