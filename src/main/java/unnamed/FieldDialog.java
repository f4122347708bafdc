package unnamed;

import java.util.Vector;

/**
 * What the one-line boxes (Dialog, PromptDialog) share: a small framed box with a title line, a
 * text field and one button under it that send the same command, and a body that keeps the
 * presses on it.
 */
public abstract class FieldDialog extends BaseScreen {

    /**
     * Sizes and centres the box and adds its field (hint, at most maxLength characters) and its
     * button; both send command, and the field takes the keys.
     */
    final TextField addField(int width, int height, String hint, int maxLength, String buttonLabel, int command) {
        this.showAt(width, height);
        TextField field = this.addTextField(10, 42, this.width - 20, hint, this, command, 0);
        field.maxLength = maxLength;
        this.createLabel(buttonLabel, command);
        this.bringToFront(field);
        return field;
    }

    /** The frame of the box and its title line in the colour given. */
    final void drawBox(ScreenRenderer g, String title, int color) {
        this.drawFrameSized(g, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextWithStyle(TextRenderer.STYLE_LARGE, g, title, 10, 22, 0, color);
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
