/*
 * Describes one row element: a spacer at position x, or a run of colored text, each with a width
 * that includes the game's spacing.
 */
package unnamed;

public final class Line
{
    public String text;
    public int x;
    public int color;
    public float width;

    public Line(final int x, final int n)
    {
        this.x = x;
        // The spacer is n plus 2 spacing units wide; for example, n = 3 with spacing 4 gives width
        // 20.
        this.width = (n + 2) * Game.getInstance().spacing;
    }

    public Line(final int style, final Font font, final String text, final int color)
    {
        this.text = text;
        this.color = color;
        this.width = ScreenRenderer.getTextLayout(style, font, text).width + Game.getInstance().spacing;
    }
}
