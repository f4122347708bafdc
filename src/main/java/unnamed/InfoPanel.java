package unnamed;

import java.util.Vector;

/**
 * A popup that shows a title and a scrolling block of text, with a close button at its top right.
 * While one is open, Enter does nothing on its screen (KeyInputHandler), so a key meant for the
 * panel does not submit the screen below it.
 */
public abstract class InfoPanel extends Popup {
    /** Command id of the close button. */
    public static final int CLOSE = 2001;
    /** Height of one text line. */
    public static final int LINE_HEIGHT = 13;
    /** At most this many lines are visible; the rest scroll. */
    public static final int VISIBLE_LINES = 10;

    public String title;
    public String[] lines;
    public ScrollBar textView;
    public Button[] buttons = new Button[1];
    public ScrollBar[] buttonBounds;

    public InfoPanel(int x, int y, int width, ComponentHost host, String title, String text) {
        this.host = host;
        this.title = title == null ? "" : title;
        this.setPosition(x, y);
        this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, text == null ? "" : text, width - 20);
        int top = this.title.length() > 0 ? 22 : 5;
        int shown = Math.min(this.lines.length, VISIBLE_LINES);
        this.setSize(width, top + shown * LINE_HEIGHT + 10);
        this.textView = new ScrollBar((byte) 1, 0, top, width, shown * LINE_HEIGHT, LINE_HEIGHT, this.lines.length);
        this.buttons[0] = new Button(width - 17, 3, 0, 0, "", host, CLOSE, 52);
        this.buttonBounds = Popup.createBounds(this.buttons);
    }

    @Override
    public void render(ScreenRenderer g) {
        int originX = g.translateX;
        int originY = g.translateY;
        this.drawBody(g, null);
        if (this.title.length() > 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.title, this.width / 2, 11, 2, -2560, -16777216);
        }
        this.drawClipped(g, this.textView);
        for (int line = 0; line < this.lines.length; line++) {
            if (this.textView.isVisible(line)) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.lines[line], 8, line * LINE_HEIGHT + LINE_HEIGHT / 2, 0, -1, -16777216);
            }
        }
        this.drawContent(g);
        this.drawButtons(g, this.buttons, originX, originY);
        this.textView.drawScrollIndicator(g, -21, -5);
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        if (event.id == CLOSE) {
            this.close();
        }
    }

    @Override
    public Vector getButtons() {
        Vector regions = new Vector();
        regions.addElement(this.buttonBounds[0].createRegion(CLOSE, this));
        regions.addElement(this.textView.createRegion(CLOSE - 1, this));
        return regions;
    }

    @Override
    public void startWorkers() {
        this.textView.update();
    }
}
