/*
 * Dialog of 220 by 125 that shows a target caption given at construction, a fixed 1% fee and a
 * numeric field capped at 12 characters. The confirm control (id 100) sends the caption and the
 * field's value in a packet started with -98. If building or sending that packet throws, a
 * send-failed notice is shown instead.
 */
package unnamed;

import java.util.Vector;

public final class ValueInputDialog extends BaseScreen {

   public TextField2 valueField;
   public String caption;


   public ValueInputDialog(ScreenManager host, String value) {
      this.caption = value;
      this.kind = 2;
      this.owner = host;
      this.expanded = false;
      this.setSize(220, 125);
      TextField2 field = new TextField2(85, 50, 100, "", this, 0, 2, 0);
      this.valueField = field;
      field.maxLength = 12;
      this.addChild(this.valueField);
      this.createLabel(Strings.confirmLabel, 100);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      this.drawFrameSized(renderer, 0, 0, this.width, this.height, 80, 55, 56);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.targetCaption, 80, 20, 1, -1, -16777216);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, this.caption, 85, 20, 0, -1, -16777216);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.feeCaption, 80, 38, 1, -1, -16777216);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, "1%", 85, 38, 0, -3089954, -16777216);
      // The button background is drawn at the fee text's spot, 2 pixels higher.
      TileItemRenderer.drawButtonBackground(renderer, 85, 36, "1%", (byte)0);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.valueCaption, 80, 56, 1, -1, -16777216);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      try {
         if(event.id == 100) {
            try {
               Packet packet;
               (packet = Packet.startSmallK((byte)-98)).writeString(this.caption);
               // The value is sent as an int, read from the field through getValue().
               packet.writeInt(this.valueField.getValue());
               packet.sendIfReady();
            } catch (Exception e) {
               Game.getInstance().screenManager.showNotice(Strings.sendFailedMessage, -1);
            }
         }

      } catch (Exception e) {
         ;
      }
   }

   @Override
   public final void onEventFrom(int action, Object source, Listener owner) {}

   @Override
   public final void startWorkers() {}

   @Override
   public final Vector getButtons() {
      // As in the exchange dialog, a single region covering the whole dialog replaces the base
      // class's buttons.
      super.getButtons();
      Vector buttons;
      (buttons = new Vector()).addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
      return buttons;
   }
}
