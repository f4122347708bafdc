/*
 * A 210 by 120 name prompt: the constructor adds a text field and a submit control, render draws
 * the titled frame and prompt, and handleInput, on the submit control's id 1001, sends the field's
 * current text in a packet started with -110.
 */
package unnamed;

public final class ConfirmDialog2 extends BaseScreen {

   public int offsetX4;
   public int offsetY5;
   public TextField nameField;


   public ConfirmDialog2(ScreenManager win) {
      this.owner = win;
      this.setSize(210, 120);
      TextField field = this.addCheckbox(88, 44, 100, "", this, 0);
      this.nameField = field;
      // Caps the field's maxLength at 30; the field starts with empty text.
      field.maxLength = 30;
      field.setText("");
      // Places the submit control 35 left of centre and 28 above the bottom; its id 1001 is what
      // handleInput checks.
      this.addLabel(this.width / 2 - 35, this.height - 28, Strings.submitLabel, this, 1001, 15);
   }

   @Override
   public final void render(ScreenRenderer renderer) {
      this.drawTextFrame(renderer, this.x, this.y, this.width, this.height, Strings.nameDialogTitle, (byte)2, false);
      // Both offsets are reset on every frame; only offsetY5 is used here, putting the prompt at y
      // 55.
      this.offsetX4 = 68;
      this.offsetY5 = 35;
      TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, renderer, Strings.nameDialogPrompt, 15, 20 + this.offsetY5, 0, -1);
   }

   @Override
   public final void handleInput(Event2 event, int x, int y) {
      if(event.id == 1001) {
         try {
            Packet packet;
            (packet = Packet.startSmallK((byte)-110)).writeString(this.nameField.getText());
            packet.sendIfReady();
         } catch (Exception e) {
            ;
         }
      }

   }

   @Override
   public final void onEventFrom(int action, Object source, Listener owner) {}

   @Override
   public final void startWorkers() {}
}
