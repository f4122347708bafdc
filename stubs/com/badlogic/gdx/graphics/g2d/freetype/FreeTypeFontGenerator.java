// Stand-in for the library's FreeType font generator: it makes the project's own Font (drawn
// with java.awt.Font) from a TrueType file at the requested pixel size.
package com.badlogic.gdx.graphics.g2d.freetype;

import unnamed.Color2;
import unnamed.FileHandle;
import unnamed.Font;

/**
 * Reads the TrueType file once; each generateFont call makes a Font of that typeface with the
 * parameter's size, characters and baked colours. A file that cannot be read gives the shipped
 * font.
 */
public class FreeTypeFontGenerator {
    public static final String DEFAULT_CHARS = "\u0000ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$\u20ac-%+=#_&~*";

    public final byte[] data;
    public int generated;
    public boolean disposed;

    public FreeTypeFontGenerator(FileHandle file) {
        this.data = file == null ? null : file.readAll(0);
    }

    public Font generateFont(FreeTypeFontParameter parameter) {
        if (disposed) throw new IllegalStateException("The generator has been disposed.");
        generated++;
        Font font = new Font(data, parameter.size, parameter.characters, parameter.flip, "freetype-" + parameter.size + "-" + generated);
        font.glyphColor.set(parameter.color.red, parameter.color.green, parameter.color.blue, parameter.color.alpha);
        font.borderWidth = parameter.borderWidth;
        font.borderColor = copy(parameter.borderColor);
        font.shadowColor = copy(parameter.shadowColor);
        font.shadowOffsetX = parameter.shadowOffsetX;
        font.shadowOffsetY = parameter.shadowOffsetY;
        return font;
    }

    public void dispose() {
        disposed = true;
    }

    private static Color2 copy(Color2 c) {
        return c == null ? null : new Color2(c.red, c.green, c.blue, c.alpha);
    }

    /** How a font is generated; the defaults give 16-pixel white letters with no border or shadow. */
    public static class FreeTypeFontParameter {
        /** Pixels per em. */
        public int size = 16;
        /** The characters the font will have. */
        public String characters = DEFAULT_CHARS;
        /** True for fonts drawn on a y-down camera. */
        public boolean flip = false;
        public Color2 color = new Color2(1, 1, 1, 1);
        /** Border width in pixels; 0 draws none. */
        public float borderWidth = 0;
        public Color2 borderColor = new Color2(0, 0, 0, 1);
        public int shadowOffsetX = 0;
        public int shadowOffsetY = 0;
        public Color2 shadowColor = new Color2(0, 0, 0, 0.75f);
        /** Extra pixels between letters. */
        public int spaceX = 0;
    }
}
