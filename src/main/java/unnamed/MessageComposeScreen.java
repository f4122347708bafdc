/*
 * A 220x125 screen for typing a message of up to 200 characters and sending it to the server.
 * Pressing the send control (id 100) sends a packet with opcode -93 carrying the field's text. If
 * building or sending the packet fails, a notice is shown. The constructor sets kind to 2,
 * replacing the 1 set by BaseScreen.
 */
package unnamed;

import java.util.Vector;

public final class MessageComposeScreen extends BaseScreen {
    public MultiLineTextField messageField;

    public MessageComposeScreen(ScreenManager screenManager) {
        this.kind = 2;
        this.owner = screenManager;
        this.expanded = false;
        setSize(220, 125);
        // The length limit of 200 is applied to the field after it is created.
        this.messageField = addEditBox(10, 40, 170, "", this, 3);
        this.messageField.maxLength = 200;
        // Id 100 is the case that handleInput turns into a send.
        createLabel(Strings.sendLabel, 100);
    }

    @Override
    public final void render(ScreenRenderer screenRenderer) {
        drawFrameSized(screenRenderer, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, screenRenderer, Strings.messagePrompt, 10, 28, 0, -1, -16777216);
    }

    @Override
    public final void handleInput(Event2 event2, int i, int i2) {
        try {
            switch (event2.id) {
                case 100:
                    try {
                        Packet startSmallK = Packet.startSmallK((byte) -93);
                        startSmallK.writeString(this.messageField.getText());
                        startSmallK.sendIfReady();
                        return;
                    } catch (Exception e) {
                        Game.getInstance().screenManager.showNotice(Strings.messageSendFailed, -1);
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        Vector vector = new Vector();
        // A single region covering the whole screen is the only one offered for input.
        vector.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
        return vector;
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener) {
    }

    @Override
    public final void startWorkers() {
    }
}
