/*
 * Shows a small dialog with two choices sharing one ChoiceList and a confirm button. Confirming
 * (event 1001) sends a packet with command byte -28 holding targetId and whether the choice's
 * flags equal 1, then closes; event 1002 closes without sending.
 */
package unnamed;

import java.util.Vector;

public final class SettingsScreen2 extends BaseScreen {

   public ChoiceList radioGroup;
   public int targetId;


   public SettingsScreen2(ScreenManager manager, int targetId) {
      this.targetId = targetId;
      this.kind = 2;
      this.owner = manager;
      this.expanded = false;
      this.setSize(190, 137);
      this.radioGroup = new ChoiceList(1000, 0);
      this.addList(20, 45, Strings.radioLabels[0], this, this.radioGroup);
      this.addList(20, 70, Strings.radioLabels[1], this, this.radioGroup);
      this.addLabel(this.width / 2 - 25, this.height - 35, Strings.confirmLabel, this, 1001, -8);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      drawFrameSized(renderer, 0, 0, this.width, this.height, 80, 55, 56);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.titleText, 15, 30, 0, -1, -16777216);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      switch(event.id) {
      case 1001:
         try {
            // Any failure while building or sending the packet is swallowed, so the dialog closes
            // in both cases.
            Packet packet = Packet.startSmallK((byte)-28);
            packet.writeByte(this.targetId);
            // Only flags equal to 1 send true; any other value sends false.
            if(this.radioGroup.flags == 1) {
               packet.writeBoolean(true);
            } else {
               packet.writeBoolean(false);
            }

            packet.sendIfReady();
         } catch (Exception e) {
            ;
         }

         this.onExit();
         return;
      case 1002:
         this.onExit();
         return;
      default:
      }
   }

   @Override
   public final Vector getButtons() {
      super.getButtons();
      Vector controls = new Vector();
      // The returned list holds a single region covering the whole dialog; the base class's list
      // is not included.
      controls.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
      return controls;
   }

   @Override
   public final void onEventFrom(int id, Object value, Listener source) {}

   @Override
   public final void startWorkers() {}
}
