package unnamed;

import java.util.Vector;

/**
 * Asks for a player name to add to the friend list (the add button of PlayerListScreen's friend
 * tab). OK sends the same request as the list's "add" option (GameClient.sendString) and goes back
 * to the list screen, which the push of this prompt took off the stack; the corner button goes
 * back without sending.
 */
public final class PromptDialog extends BaseScreen {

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
        this.showAt(220, 110);
        this.nameField = this.addTextField(10, 42, this.width - 20, Strings.nameHint, this, EVT_OK, 0);
        this.nameField.maxLength = 20;
        this.createLabel(Strings.okLabel, EVT_OK);
        this.bringToFront(this.nameField);
    }

    @Override
    public final void render(ScreenRenderer g) {
        this.drawFrameSized(g, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, Strings.addFriendPrompt, 10, 22, 0, -1);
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

    @Override
    public final Vector getButtons() {
        Vector regions = super.getButtons();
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
