package unnamed;

/**
 * A text box with a title, 180 wide, opened by TileItemRenderer.createTextBox.
 */
public final class TextBox extends InfoPanel {
    public static final int WIDTH = 180;

    public TextBox(int x, int y, ComponentHost host, String title, String text) {
        super(x, y, WIDTH, host, title, text);
    }
}
