package unnamed;

/**
 * The entries of a model (ActionData) as a list on a screen of their own, for a choice that a
 * widget hands to its manager with command -8 (ScreenManager.pushButtonDefScreen). A tap on an
 * entry selects it in the model and tells the screen below (onEventFrom with the model's id and
 * the model); with closeOnPick the list then closes.
 */
public final class ButtonDefScreen extends RowListScreen {

    public static final int ROW_HEIGHT = 24;
    /** Rows shown at once; more scroll. */
    public static final int MAX_ROWS = 8;

    public final ActionData data;
    /** The frame's mode (drawTextFrame): 2 draws the title strip. */
    public final byte frameMode;
    public final boolean closeOnPick;

    public ButtonDefScreen(ActionData data, ScreenManager owner, byte frameMode, boolean closeOnPick) {
        this.owner = owner;
        this.data = data;
        this.frameMode = frameMode;
        this.closeOnPick = closeOnPick;
        int count = data.labels == null ? 0 : data.labels.length;
        int shown = Math.max(1, Math.min(count, MAX_ROWS));
        this.showAt(180, this.getDefaultHeight() + shown * ROW_HEIGHT + 14);
        this.list = new ScrollBar((byte) 1, 8, this.getDefaultHeight() + 4, this.width - 16, shown * ROW_HEIGHT, ROW_HEIGHT, count);
        this.list.owner = this;
        if (data.selected >= 0 && data.selected < count) {
            this.list.setPosition(data.selected);
            this.list.selectedIndex = data.selected;
        }
    }

    /** The screen this list was opened over (the one below it on the manager's stack). */
    public final ComponentHost getScreenBelow() {
        int index = this.owner.stack.indexOf(this);
        return index > 0 ? (ComponentHost) this.owner.stack.elementAt(index - 1) : this.owner;
    }

    @Override
    public void render(ScreenRenderer g) {
        this.drawRows(g, "", this.frameMode, this.data.labels, this.list.cellCount, this.data.selected);
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (event.id != LIST_ID) {
            return;
        }
        int entry = event.source.selectedIndex;
        if (entry < 0 || entry >= this.list.cellCount) {
            return;
        }
        SoundManager.getInstance().playSound(0);
        this.data.setSelected(entry);
        ComponentHost below = this.getScreenBelow();
        if (this.closeOnPick) {
            this.onExit();
        }
        below.onEventFrom(this.data.id, this.data, this);
    }
}
