// Stand-in for the engine's bitmap font: text is measured and drawn with java.awt.Font from the
// shipped TTF at the pixel size the font was generated for.
package unnamed;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A font at one pixel size with baked letter, shadow and border colours, a tint colour
 * (setColor) and a scale (edit().setScale). Only the characters it was generated with are laid
 * out; others are left out of a layout, which the renderer detects.
 */
public class Font {
    /** Advances are whole pixels, as in a baked font. */
    public static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, false);
    public static final String SHIPPED_FONT = "/font.ttf";

    public final java.awt.Font awtFont;
    public final String name;
    /** Characters this font has; null means every character the TTF can show. */
    public final String characters;
    public final boolean flipped;
    /** Height of the capital letters in pixels at scale 1. */
    public final float capHeight;
    /** The tint, set before text is laid out. */
    public final Color2 color = new Color2(1, 1, 1, 1);
    /** The letter colour baked into the glyphs. */
    public final Color2 glyphColor = new Color2(1, 1, 1, 1);
    public Color2 shadowColor;
    public int shadowOffsetX;
    public int shadowOffsetY;
    public Color2 borderColor;
    public float borderWidth;
    public final Metrics metrics = new Metrics();
    public final Pages pages;
    public final ObjectList<TextureRegion> regions = new ObjectList<TextureRegion>();
    public final HashMap<Character, Glyph> glyphs = new HashMap<Character, Glyph>();
    public boolean disposed;

    /** One glyph's box and advance in pixels at scale 1, and its place on the page. */
    public static class Glyph {
        public int id;
        public int xoffset;
        public int yoffset;
        public int width;
        public int height;
        public int xadvance;
        public int page;
        public float u;
        public float v;
        public float u2;
        public float v2;
    }

    /** Scale applied to everything drawn, and the offset from a line's y to its glyph tops. */
    public static class Metrics {
        public float scaleX = 1;
        public float scaleY = 1;
        public float baseOffset;

        public void setScale(float scaleX, float scaleY) {
            if (scaleX == 0 || scaleY == 0) throw new IllegalArgumentException("Scale must not be 0.");
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }

    /** The texture pages the glyphs are on. */
    public static class Pages {
        public final GlTextureParams[] textures;
        public final int count;

        public Pages(GlTextureParams... textures) {
            this.textures = textures;
            this.count = textures.length;
        }

        public GlTextureParams first() {
            return textures[0];
        }
    }

    /**
     * A font from a font file. Bitmap font descriptors cannot be read here, so a file that is not
     * a TrueType font, or cannot be read, gives the shipped font; either way at 36 pixels: the
     * game's bitmap fonts are made for display level 4 (ScreenRenderer scales them by level / 4),
     * so they are 4 times the 9-unit text size.
     */
    public Font(FileHandle file, boolean flip) {
        this(file == null ? null : file.readAll(0), 36, null, flip, "font" + (file == null ? "" : "@" + Integer.toHexString(file.hashCode())));
    }

    /**
     * A font of the given TrueType data (null for the shipped font) at size pixels per em.
     */
    public Font(byte[] ttfData, int size, String characters, boolean flip, String name) {
        this.awtFont = loadTrueType(ttfData).deriveFont((float) Math.max(1, size));
        this.name = name;
        this.characters = characters;
        this.flipped = flip;
        Rectangle2D capBounds = awtFont.createGlyphVector(RENDER_CONTEXT, "H").getVisualBounds();
        this.capHeight = (float) Math.ceil(capBounds.getHeight());
        Bitmap2 pagePixels = new Bitmap2(1, 1, Bitmap2.PixelFormat.RGBA8888);
        this.pages = new Pages(new GlTextureParams(pagePixels));
        regions.add(new TextureRegion(pages.first()));
    }

    /** Reads TrueType data, or the shipped font when the data is null or not a font. */
    public static java.awt.Font loadTrueType(byte[] data) {
        if (data != null) {
            try {
                return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new ByteArrayInputStream(data));
            } catch (Exception e) {
                // not a TrueType file: the shipped font is used
            }
        }
        try (InputStream in = Font.class.getResourceAsStream(SHIPPED_FONT)) {
            if (in != null) {
                return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            }
        } catch (Exception e) {
            // fall through to the JDK's own sans serif font
        }
        return new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
    }

    /** True when the font has a glyph for the character. */
    public boolean hasGlyph(char c) {
        if (c == '\n' || c == '\r') {
            return false;
        }
        if (characters != null && characters.indexOf(c) < 0) {
            return false;
        }
        return awtFont.canDisplay(c);
    }

    /** The glyph of a character the font has, measured once. */
    public synchronized Glyph getGlyph(char c) {
        Glyph glyph = glyphs.get(c);
        if (glyph == null) {
            GlyphVector vector = awtFont.createGlyphVector(RENDER_CONTEXT, String.valueOf(c));
            Rectangle2D bounds = vector.getVisualBounds();
            glyph = new Glyph();
            glyph.id = c;
            glyph.xoffset = (int) Math.floor(bounds.getX());
            glyph.yoffset = (int) Math.floor(bounds.getY() + capHeight);
            glyph.width = (int) Math.ceil(bounds.getWidth());
            glyph.height = (int) Math.ceil(bounds.getHeight());
            glyph.xadvance = Math.round((float) vector.getLogicalBounds().getWidth());
            glyphs.put(c, glyph);
        }
        return glyph;
    }

    /** Width in pixels at scale 1 of a run of characters the font has. */
    public float measure(String text) {
        return (float) awtFont.createGlyphVector(RENDER_CONTEXT, text).getLogicalBounds().getWidth();
    }

    public Metrics edit() {
        return metrics;
    }

    public void setColor(Color2 tint) {
        color.set(tint.red, tint.green, tint.blue, tint.alpha);
    }

    public String getName() {
        return name;
    }

    public Pages getPages() {
        return pages;
    }

    public ObjectList<TextureRegion> getRegions() {
        return regions;
    }

    /** Draws a layout made with this font with its cap tops at y. */
    public void drawLayout(RenderBatch batch, TextLayout layout, float x, float y) {
        batch.drawText(this, layout, x, y);
    }

    public void dispose() {
        disposed = true;
        for (GlTextureParams page : pages.textures) {
            page.dispose();
        }
    }
}
