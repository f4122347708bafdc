package unnamed;

/**
 * A text's measured width, cached under "styleIndex#text" by TextRenderer's character-by-character
 * drawing.
 */
public final class MeasuredText {
    public final byte styleIndex;
    public final String key;
    public final float width;

    public MeasuredText(byte styleIndex, String key, float width) {
        this.styleIndex = styleIndex;
        this.key = key;
        this.width = width;
    }
}
