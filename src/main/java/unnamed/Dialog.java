package unnamed;

import java.util.Vector;

/**
 * The whisper box: a small window for private lines to the player named in
 * ChatPanel.whisperTarget. Ranking, record and history rows open it with
 * {@code GameClient.startWhisper(name, new Dialog(client, 6))}. Send (or Enter in the field) puts
 * the line out on the private channel of the chat console (ChatConsole.sendLine) and keeps the box
 * open for the next line; the corner button closes it.
 */
public final class Dialog extends BaseScreen {

    /** Command of the send button and of Enter in the field. */
    public static final int EVT_SEND = 100;

    public TextField messageField;

    /**
     * @param owner the screen manager the box is pushed on
     * @param phase the screen phase: one box of this phase is open at a time
     */
    public Dialog(ScreenManager owner, int phase) {
        this.owner = owner;
        this.phase = (byte) phase;
        this.expanded = false;
        this.showAt(240, 110);
        this.messageField = this.addTextField(10, 42, this.width - 20, Strings.chatHint, this, EVT_SEND, 0);
        this.messageField.maxLength = 100;
        this.createLabel(Strings.sendLabel, EVT_SEND);
        this.bringToFront(this.messageField);
    }

    @Override
    public final void render(ScreenRenderer g) {
        this.drawFrameSized(g, 0, 0, this.width, this.height, 80, 55, 56);
        String target = ChatPanel.whisperTarget == null ? "" : ChatPanel.whisperTarget;
        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.whisperToPrefix + target, 10, 22, 0, -3089954);
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        if (event.id != EVT_SEND) {
            return;
        }
        String text = this.messageField.getText().trim();
        String target = ChatPanel.whisperTarget;
        if (text.length() == 0) {
            return;
        }
        if (target == null || target.length() == 0) {
            Game.getInstance().screenManager.showNotice(Strings.noWhisperTargetMessage, -65536);
            return;
        }
        if (ChatConsole.sendLine(ChatConsole.CHANNEL_PRIVATE, target, GameClient.getInstance2().chatInput2 + text)) {
            this.messageField.setText("");
        }
    }

    @Override
    public final Vector getButtons() {
        Vector regions = super.getButtons();
        // Presses on the body of the box stay with the box.
        regions.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
        return regions;
    }

    @Override
    public final void onEventFrom(int id, Object data, Listener source) {
    }

    @Override
    public final void startWorkers() {
    }
}
