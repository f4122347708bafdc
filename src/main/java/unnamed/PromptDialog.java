package unnamed;

/**
 * Asks for a player name to add to the friend list (the add button of PlayerListScreen's friend
 * tab). OK sends the same request as the list's "add" option (GameClient.sendString) and goes back
 * to the list screen, which the push of this prompt took off the stack; the corner button goes
 * back without sending.
 */
public final class PromptDialog extends FieldDialog {

    /** Command of the OK button and of Enter in the field. */
    public static final int EVT_OK = 100;

    public TextField nameField;
    /** The screen to show again when the prompt closes. */
    public ComponentHost returnTo;

    public PromptDialog(ScreenManager owner, ComponentHost returnTo) {
        this.owner = owner;
        this.returnTo = returnTo;
        this.phase = 2;
        this.expanded = false;
        this.nameField = this.addField(220, 110, Strings.nameHint, 20, Strings.okLabel, EVT_OK);
    }

    @Override
    public final void render(ScreenRenderer g) {
        this.drawBox(g, Strings.addFriendPrompt, -1);
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        if (event.id != EVT_OK) {
            return;
        }
        String name = this.nameField.getText().trim();
        if (name.length() == 0) {
            return;
        }
        GameClient.sendString(name);
        this.onExit();
    }

    /** Closing the prompt shows the list screen again. */
    @Override
    public final void onExit() {
        super.onExit();
        if (this.returnTo != null) {
            this.owner.push(this.returnTo);
        }
    }
}
