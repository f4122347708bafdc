package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Pictures by id and the plain boxes of the UI, drawn through ScreenRenderer.
 *
 * An id names the file "img/ID.png": the copy unpacked from a data archive into the cache
 * folder when there is one, else the shipped resource. Files hold the picture at scale 1; it is
 * enlarged to the display scale when loaded, so a loaded image is scale times its logical size,
 * as the callers that divide widths by the scale expect. Ids from 10000 up are character
 * sprites (reloadCharacters), the others client art (reloadClient). An id without a file is
 * "missing": getImage gives emptyImage and the draw calls draw nothing.
 *
 * Transforms are the renderer's angles: 0, 90, 180, 270, their negatives (mirrored forms, -360
 * a plain left-right mirror) and any other angle for a free rotation about the picture's centre.
 * Anchors are the renderer's bits (1 centre x, 8 right, 2 centre y, 32 bottom).
 */
public final class Draw {

    /** The shared empty picture (1 x 1, transparent): never disposed, never drawn. */
    public static final Bitmap emptyImage = Bitmap.create(1, 1);

    /** First id of the character sprites. */
    public static final int CHARACTER_BASE = 10000;

    public static final Hashtable images = new Hashtable();
    /** While set (a reload of the data), nothing is drawn. */
    public static volatile boolean paused;

    private Draw() {
    }

    /** The display scale (Game.drawScale through DisplaySettings), at least 1. */
    public static int scale() {
        try {
            return Math.max(1, DisplaySettings.getSettings().scale);
        } catch (Throwable e) {
            return 1;
        }
    }

    // ---- pictures ----

    /** The picture of id, or emptyImage when it is missing. */
    public static Bitmap getImage(int id) {
        Integer key = Integer.valueOf(id);
        synchronized (images) {
            Bitmap image = (Bitmap) images.get(key);
            if (image != null && (image == emptyImage || image.pixmap != null || image.glTexture != null)) {
                return image;
            }
            image = readImage(id);
            images.put(key, image == null ? emptyImage : image);
            return image == null ? emptyImage : image;
        }
    }

    /** The picture of id, or null while it is missing (callers then draw nothing). */
    public static Bitmap loadImage(int id) {
        Bitmap image = getImage(id);
        return image == emptyImage ? null : image;
    }

    public static boolean isImageMissing(int id) {
        return getImage(id) == emptyImage;
    }

    private static Bitmap readImage(int id) {
        try {
            byte[] data = Util.openStream("img/" + id + ".png").readBytes();
            if (data == null) {
                return null;
            }
            Bitmap image = FileStore.decodeImage(Util.convertData(data));
            int s = scale();
            if (image != null && s > 1) {
                image = ImageTools.resizeImage(image, image.width * s, image.height * s);
            }
            return image;
        } catch (Exception e) {
            Util.logException(e);
            return null;
        }
    }

    /** Disposes every loaded picture; they are read again when next drawn. */
    public static void clearCache() {
        drop(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** A new client data archive arrived: its pictures are read again. */
    public static void reloadClient() {
        drop(Integer.MIN_VALUE, CHARACTER_BASE - 1);
    }

    /** A new character archive arrived: the character sprites are read again. */
    public static void reloadCharacters() {
        drop(CHARACTER_BASE, Integer.MAX_VALUE);
    }

    private static void drop(int fromId, int toId) {
        synchronized (images) {
            for (Enumeration keys = images.keys(); keys.hasMoreElements(); ) {
                Integer key = (Integer) keys.nextElement();
                if (key.intValue() >= fromId && key.intValue() <= toId) {
                    Bitmap image = (Bitmap) images.remove(key);
                    if (image != null && image != emptyImage) {
                        image.dispose();
                    }
                }
            }
        }
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    // ---- drawing pictures ----

    /**
     * Draws the picture of id at its own size and returns that size in logical units
     * ({width, height}; {0, 0} when missing or paused).
     */
    public static short[] drawIcon(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        Bitmap image = getImage(id);
        if (paused || image == emptyImage) {
            return new short[]{0, 0};
        }
        draw(g, image, 0, 0, image.width, image.height, transform, x, y, image.width, image.height, anchor);
        int s = scale();
        return new short[]{(short) (image.width / s), (short) (image.height / s)};
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawSprite(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawImage(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawSpriteAt(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawTile(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawAnimated(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawBanner(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawProgress(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawGauge(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawPanelEdge(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Same as drawIcon, under the name the first commit's callers use. */
    public static short[] drawFrame(ScreenRenderer g, int id, int transform, int x, int y, int anchor) {
        return drawIcon(g, id, transform, x, y, anchor);
    }

    /** Draws the picture stretched to width x height logical units. */
    public static short[] drawSprite(ScreenRenderer g, int id, int transform, int x, int y, int width, int height, int anchor) {
        Bitmap image = getImage(id);
        if (!paused && image != emptyImage) {
            int s = scale();
            draw(g, image, 0, 0, image.width, image.height, transform, x, y, width * s, height * s, anchor);
        }
        return new short[]{(short) width, (short) height};
    }

    /** Draws the picture enlarged by factor (1.3f is 30 % larger). */
    public static void drawSpriteScaled(ScreenRenderer g, int id, int transform, int x, int y, int anchor, float factor) {
        Bitmap image = getImage(id);
        if (!paused && image != emptyImage) {
            draw(g, image, 0, 0, image.width, image.height, transform, x, y,
                    Math.round(image.width * factor), Math.round(image.height * factor), anchor);
        }
    }

    /**
     * Draws the picture enlarged by factor and then again as a flash in the colour of colorCode
     * (ScreenRenderer.getColorByCode) at strength percent opacity.
     */
    public static void drawSpriteTinted(ScreenRenderer g, int id, int transform, int x, int y, int colorCode, int strength,
                                        int anchor, float factor) {
        drawSpriteScaled(g, id, transform, x, y, anchor, factor);
        if (strength <= 0) {
            return;
        }
        g.setColorById(ScreenRenderer.getColorByCode(colorCode));
        g.setAlpha(strength);
        drawSpriteScaled(g, id, transform, x, y, anchor, factor);
        g.resetAlpha();
        g.resetColor();
    }

    /**
     * Draws part of a picture: the source rectangle srcX, srcY, srcWidth x srcHeight (logical
     * units; a zero size means the whole picture) into drawWidth x drawHeight pixels (zero: the
     * source's own size). A negative id, and an id without a picture that is one of the
     * renderer's colour codes (80), is a colour code (ScreenRenderer.getColorByCode; below -1000
     * a raw colour) that fills the rectangle.
     */
    public static void drawScaledFrame(ScreenRenderer g, int id, int transform, int x, int y, int drawWidth, int drawHeight,
                                       int srcX, int srcY, int srcWidth, int srcHeight, int anchor) {
        if (paused) {
            return;
        }
        int s = scale();
        Bitmap image = id < 0 ? emptyImage : getImage(id);
        if (image == emptyImage && (id < 0 || ScreenRenderer.getColorByCode(id) != -1)) {
            int color = id < -1000 ? id : ScreenRenderer.getColorByCode(id);
            Bitmap fill = ScreenRenderer.getCachedImage(color);
            if (fill != null) {
                g.drawImageInternal(fill, 0, 0, 1, 1, 0, x, y,
                        drawWidth != 0 ? drawWidth : srcWidth * s, drawHeight != 0 ? drawHeight : srcHeight * s, anchor);
            }
            return;
        }
        if (image == emptyImage) {
            return;
        }
        int sw = srcWidth > 0 ? srcWidth * s : image.width;
        int sh = srcHeight > 0 ? srcHeight * s : image.height;
        draw(g, image, srcX, srcY, sw, sh, transform, x, y, drawWidth != 0 ? drawWidth : sw, drawHeight != 0 ? drawHeight : sh, anchor);
    }

    private static void draw(ScreenRenderer g, Bitmap image, int srcX, int srcY, int srcWidth, int srcHeight, int transform,
                             int x, int y, int drawWidth, int drawHeight, int anchor) {
        if (transform % 90 != 0) {
            // a free rotation about the centre; drawRotatedImage adds 180 degrees
            g.drawRotatedImage(image, srcX, srcY, srcWidth, srcHeight, transform - 180, x, y, drawWidth, drawHeight, anchor);
        } else {
            g.drawImageInternal(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, drawWidth, drawHeight, anchor);
        }
    }

    // ---- plain boxes (logical units, colours of the UI) ----

    public static final int BOX_FILL = 0xFF3A2A1C;
    public static final int BOX_BORDER = 0xFF8A6A40;
    public static final int BOX_HIGHLIGHT = 0xFFFFD040;
    public static final int BUTTON_FILL = 0xFF6B4A2B;
    public static final int BUTTON_BORDER = 0xFFE0C080;
    public static final int BACKGROUND_FILL = 0xE0201810;

    private static void box(ScreenRenderer g, int x, int y, int width, int height, int fill, int border) {
        if (paused || width <= 0 || height <= 0) {
            return;
        }
        if (fill != 0) {
            g.setTintColor(fill);
            g.drawSprite(x, y, width, height);
        }
        if (border != 0) {
            g.setTintColor(border);
            g.drawBorderRect(x, y, width - 1, height - 1);
        }
    }

    /** A cell of a list or grid: dark with a border, gold when highlighted. */
    public static void drawCell(ScreenRenderer g, int x, int y, int width, int height, boolean highlighted) {
        box(g, x, y, width, height, BOX_FILL, highlighted ? BOX_HIGHLIGHT : BOX_BORDER);
    }

    /** A cell that is not highlighted. */
    public static void drawCell(ScreenRenderer g, int x, int y, int width, int height) {
        drawCell(g, x, y, width, height, false);
    }

    /** A button face without a picture. */
    public static void drawButton(ScreenRenderer g, int x, int y, int width, int height) {
        box(g, x, y, width, height, BUTTON_FILL, BUTTON_BORDER);
    }

    /** The outline around a progress bar. */
    public static void drawBarFrame(ScreenRenderer g, int x, int y, int width, int height) {
        box(g, x, y, width, height, 0, BUTTON_BORDER);
    }

    /** The translucent dark background of a popup list. */
    public static void drawBackground(ScreenRenderer g, int x, int y, int width, int height) {
        box(g, x, y, width, height, BACKGROUND_FILL, 0);
    }

    /** A framed panel of width x height at x, y. */
    public static void drawPanel(ScreenRenderer g, int width, int height, int x, int y) {
        box(g, x, y, width, height, BACKGROUND_FILL, BUTTON_BORDER);
    }

    /** Fills the rectangle with the renderer's tint colour. */
    public static void fillRect(ScreenRenderer g, int x, int y, int width, int height) {
        if (!paused && width > 0 && height > 0) {
            g.drawSprite(x, y, width, height);
        }
    }
}
