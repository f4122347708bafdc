package unnamed;

/**
 * Ends the edit of one key binding on AutoPlayScreen's key tab (desktop). The keyboard opened for
 * the screen's hidden name field calls perform() when it closes; the field caught one key press and
 * holds its code as text (TextField.captureKeys). That key becomes the key of row event.id (the
 * screen rewrote the id from 4000 + row to the row). A key already bound to another row moves that
 * row onto the old key of this row, so no key runs two actions. The rows are then rebuilt and the
 * bindings saved to "arr_keys" and loaded into KeyInputHandler.
 */
public final class KeyBindingCallback implements Callback {
    public final AutoPlayScreen screen;
    public final Event2 event;

    public KeyBindingCallback(AutoPlayScreen screen, Event2 event) {
        this.screen = screen;
        this.event = event;
    }

    @Override
    public void perform() {
        String text = this.screen.nameField == null ? null : this.screen.nameField.getText();
        if (text == null || text.trim().length() == 0) {
            return;
        }
        int code;
        try {
            code = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return;
        }
        short[] codes = AutoPlayScreen.getItemTypes(this.screen);
        int row = this.event.id;
        if (codes == null || row < 0 || row >= codes.length || code < Short.MIN_VALUE || code > Short.MAX_VALUE) {
            return;
        }
        for (int i = 0; i < codes.length; ++i) {
            if (i != row && codes[i] == code) {
                codes[i] = codes[row];
            }
        }
        codes[row] = (short) code;
        AutoPlayScreen.refreshItems(this.screen);
        AutoPlayScreen.triggerKeySave(this.screen);
    }
}
