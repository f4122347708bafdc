/*
 * A 210x120 prompt for entering a name of up to 30 characters. Its confirm button (id 1001) sends
 * a packet with opcode -110 carrying the field's text. Any failure while building or sending that
 * packet is silently ignored.
 */
package unnamed;

public final class NameEntryScreen extends BaseScreen {
    public int boxHeight;
    public int boxWidth;
    public TextField nameField;

    public NameEntryScreen(ScreenManager screenManager) {
        this.owner = screenManager;
        setSize(210, 120);
        // The field's length limit is set to 30 and then its text is reset, so it starts empty.
        this.nameField = addCheckbox(88, 44, 100, "", this, 0);
        this.nameField.maxLength = 30;
        this.nameField.setText("");
        // Id 1001 links this button to the send in handleInput. Its x position is 210/2 - 35 = 70.
        addLabel((this.width / 2) - 35, this.height - 28, Strings.confirmLabel, this, 1001, 15);
    }

    @Override
    public final void render(ScreenRenderer screenRenderer) {
        drawTextFrame(screenRenderer, this.x, this.y, this.width, this.height, Strings.nameEntryTitle, (byte) 2, false);
        // boxWidth and boxHeight are reassigned on every render and are not read anywhere in this
        // class.
        this.boxWidth = 68;
        this.boxHeight = 35;
        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, screenRenderer, Strings.nameEntryPrompt, 15, 55, 0, -1);
    }

    @Override
    public final void handleInput(Event2 event2, int i, int i2) {
        switch (event2.id) {
            case 1001:
                try {
                    // Exceptions from building or sending are swallowed, so a failed send gives no
                    // feedback.
                    Packet startSmallK = Packet.startSmallK((byte) -110);
                    startSmallK.writeString(this.nameField.getText());
                    startSmallK.sendIfReady();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onEventFrom(int i, Object obj, Listener listener) {
    }

    @Override
    public final void startWorkers() {
    }
}
