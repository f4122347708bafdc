package unnamed;

/**
 * The whisper box: a small window for private lines to the player named in
 * ChatPanel.whisperTarget. Ranking, record and history rows open it with
 * {@code GameClient.startWhisper(name, new Dialog(client, 6))}. Send (or Enter in the field) puts
 * the line out on the private channel of the chat console (ChatConsole.sendLine) and keeps the box
 * open for the next line; the corner button closes it.
 */
public final class Dialog extends FieldDialog {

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
        this.messageField = this.addField(240, 110, Strings.chatHint, 100, Strings.sendLabel, EVT_SEND);
    }

    @Override
    public final void render(ScreenRenderer g) {
        String target = ChatPanel.whisperTarget == null ? "" : ChatPanel.whisperTarget;
        this.drawBox(g, Strings.whisperToPrefix + target, -3089954);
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
}
