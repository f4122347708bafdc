// Stand-in for the engine's glyph layout: one line of text laid out in a font, with its size.
package unnamed;

/**
 * The glyphs of the characters the font has, in runs (one run per line; text given here is one
 * line), with the colour they were laid out in. Width and height are in pixels at the font's
 * scale at layout time; height is the capital height, so centring on it centres the letters.
 */
public class TextLayout {
    public final ObjectList<Run> runs = new ObjectList<Run>();
    /** Pairs of (index of the first glyph, packed ABGR colour) from which a colour applies. */
    public final IntList colors = new IntList();
    public int glyphCount;
    public float width;
    public float height;
    public final Color2 color = new Color2(1, 1, 1, 1);
    public float scaleX = 1;
    public float scaleY = 1;

    /** A line of glyphs: x advances (the first is the offset before the first glyph), position and width. */
    public static class Run {
        public final ObjectList<Font.Glyph> glyphs = new ObjectList<Font.Glyph>();
        public final Advances xAdvances = new Advances();
        public float x;
        public float y;
        public float width;

        /** The glyphs' characters followed by ", x, y, width". */
        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder(glyphs.size + 32);
            for (int i = 0; i < glyphs.size; i++) {
                buffer.append((char) glyphs.get(i).id);
            }
            buffer.append(", ").append(x).append(", ").append(y).append(", ").append(width);
            return buffer.toString();
        }
    }

    /** A growable float array. */
    public static class Advances {
        public float[] values = new float[16];
        public int size;

        public void add(float value) {
            if (size == values.length) {
                float[] grown = new float[size * 2];
                System.arraycopy(values, 0, grown, 0, size);
                values = grown;
            }
            values[size++] = value;
        }

        public void clear() {
            size = 0;
        }
    }

    public void reset() {
        runs.clear();
        colors.clear();
        glyphCount = 0;
        width = 0;
        height = 0;
    }

    /**
     * Lays out str in the font's current colour and scale. Characters the font lacks, and line
     * breaks, are left out.
     */
    public void layout(Font font, String str) {
        reset();
        scaleX = font.metrics.scaleX;
        scaleY = font.metrics.scaleY;
        color.set(font.color.red, font.color.green, font.color.blue, font.color.alpha);
        Run run = new Run();
        StringBuilder kept = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!font.hasGlyph(c)) {
                continue;
            }
            Font.Glyph glyph = font.getGlyph(c);
            run.xAdvances.add(run.glyphs.size == 0 ? 0 : font.getGlyph(kept.charAt(kept.length() - 1)).xadvance * scaleX);
            run.glyphs.add(glyph);
            kept.append(c);
        }
        if (run.glyphs.size == 0) {
            return;
        }
        run.width = font.measure(kept.toString()) * scaleX;
        runs.add(run);
        glyphCount = run.glyphs.size;
        int abgr = (Math.round(color.alpha * 255) << 24) | (Math.round(color.blue * 255) << 16) | (Math.round(color.green * 255) << 8) | Math.round(color.red * 255);
        colors.add(0);
        colors.add(abgr);
        width = run.width;
        height = font.capHeight * scaleY;
    }

    /** The characters laid out, in order. */
    public String getText() {
        if (runs.size == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < runs.size; r++) {
            Run run = runs.get(r);
            for (int i = 0; i < run.glyphs.size; i++) {
                text.append((char) run.glyphs.get(i).id);
            }
        }
        return text.toString();
    }
}
