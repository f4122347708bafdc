/*
 * Shows a 220×125 dialog with the avatar's fee and a prompt, and a text field limited to 12
 * characters. On submit it sends the field's int value to the server in a packet of type -95. If
 * building or sending fails, it shows an input-error notice.
 */
package unnamed;

import java.util.Vector;

public final class InputDialog2 extends BaseScreen {
    
  public TextField2 inputField;
  
  public InputDialog2(ScreenManager parent_screen) {
    this.kind = 2;
    this.owner = parent_screen;
    this.expanded = false;
    this.setSize(220, 125);
    this.inputField = new TextField2(85, 40, 100, "", this, 0, 2, 0);
    this.inputField.maxLength = 12;
    this.addChild(this.inputField);
    // The label's event id 100 is the id that handleInput treats as submit.
    this.createLabel(Strings.submit, 100);
  }
  
  @Override
  public final void render(ScreenRenderer graphics) {
    this.drawFrameSized(graphics, 0, 0, this.width, this.height, 80, 55, 56);
    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.feePrefix + Util.formatNumber(Avatar.getInstance().fee) + Strings.feeSuffix, 10, 28, 0, -1, -16777216);
    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.inputPrompt, 10, 50, 0, -1, -16777216);
  }
  
  @Override
  public final void handleInput(Event2 input_event, int x, int y) {
    try {
      // Every other event id is ignored. The outer catch also swallows errors from reading the
      // event.
      if (input_event.id == 100) {
        try {
          Packet packet = Packet.startSmallK((byte) -95);
          packet.writeInt(this.inputField.getValue());
          packet.sendIfReady();
        } catch (Exception exception) {
          Game.getInstance().screenManager.showNotice(Strings.inputError, -1);
        }
      }
    } catch (Exception exception) {
      ;
    }
  }
  
  @Override
  public final Vector getButtons() {
    // The superclass list is discarded, and a single event covering the whole dialog is returned
    // instead.
    super.getButtons();
    Vector element_list = new Vector();
    Event2 event = new Event2(0, 0, 0, this.width, this.height, this.frame, this);
    element_list.addElement(event);
    return element_list;
  }
  
  @Override
  public final void startWorkers() {
  }
  
  @Override
  public final void onEventFrom(int eventId, Object data, Listener listener) {
  }
  
}
