package unnamed;

/**
 * The native text prompt of a touch device (DialogHolder.currentPanel): ImageTools.showMessage
 * asks it for a line of text when config slot 9 selects the native input and the device is not the
 * desktop (the desktop uses the Swing InputDialog). The platform start installs a subclass that
 * opens the platform's own text box; this base answers at once by cancelling, so a device without
 * one falls back to leaving the field unchanged.
 */
public class DialogPanel {

    /**
     * Asks for a line of text. The answer goes to callback.onSubmit(text), or callback.onCancel()
     * when the user backs out.
     *
     * @param callback receives the answer
     * @param title    the prompt title
     * @param text     the text the box starts with
     * @param hint     the grey hint shown while the box is empty
     */
    public void showInput(TextInput.Callback callback, String title, String text, String hint) {
        callback.onCancel();
    }
}
