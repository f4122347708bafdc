package unnamed;

/**
 * One row of an item description: its text, the text colour and the shadow colour. An emphasized
 * row is drawn twice with a larger font (ItemSlotPanel).
 */
public final class TextLine {
    public String text;
    public int color;
    public int shadowColor;
    public boolean emphasized;

    public TextLine(String text, int color, int shadowColor) {
        this.text = text;
        this.color = color;
        this.shadowColor = shadowColor;
    }
}
