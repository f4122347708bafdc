/*
 * Keeps a set of statically held fonts and their scales for each display level, measures text
 * through pooled TextLayout objects, and draws images, filled and outlined rectangles, lines and
 * text through a lazily created RenderBatch. Each scale helper edits a shared font in place, so
 * the scale in force is whichever helper ran last, and the measure and draw paths call one just
 * before laying text out. Drawing methods take positions in unscaled units, add the translation
 * and multiply by the DisplaySettings scale level, while draw sizes are passed already in screen
 * pixels. Nothing is drawn until setClipRegion has given a non-zero width and height, and text
 * calls need resetLayoutPools to have filled the pool list for their font index. When config value
 * 18 is above 1 the drawing methods draw nothing and, if no batch exists, release the instance's
 * resources.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ScreenRenderer {

    /**
     * Fonts shared by every renderer; getScaledSprite, measureTextWidth and the scale helpers
     * below change their scale in place, and disposeSprites disposes and nulls each of them.
     */
    public static Font backgroundSprite;
    public static Font buttonSprite;
    public static Font iconSprite;
    public static Font largeSprite;
    public static Font frameSprite;
    public static Font borderSprite;
    /**
     * Extra fonts reached by font indices 9 to 15 through scaleSpriteByLevel; index 15 reads entry
     * 6, so those indices need at least seven entries here.
     */
    public static Font[] spriteArray;
    /**
     * Set elsewhere to stop drawing; isSuspended also treats a blocked current scene as suspended,
     * and isHidden builds on it.
     */
    public static boolean suspended;
    /**
     * Maps an ARGB int, boxed as the key, to a 1x1 bitmap filled with that color, built on demand
     * by getCachedImage; drawImageInternal accepts a 1x1 bitmap only when it is one of this
     * table's values.
     */
    public static Hashtable imageCache = new Hashtable();
    public static boolean overlayEnabled = false;
    public static int lastKey = -1;
    /**
     * Shared result for empty text and for text that cannot be laid out; obtainTextLayout neither
     * takes it from a pool nor puts it into one.
     */
    public static TextLayout emptyLayout = new TextLayout();
    /**
     * List of pools indexed by font index, each a Vector used as a free list of TextLayout
     * objects; measuring draws from these while drawText uses renderCaches, so measuring and
     * drawing don't take layouts from the same pool.
     */
    public static Vector measureCaches = new Vector();
    public static Vector renderCaches = new Vector();
    /**
     * Maps an input string to the result stripDiacritics gave it; obtainTextLayout substitutes
     * that result on later calls, and the whole table is dropped once it grows past 5000 entries.
     */
    public static Hashtable normalizedTextCache = new Hashtable();
    /**
     * Characters stripDiacritics keeps; any character that indexOf does not find here is removed
     * from text that failed to lay out.
     */
    public static String accentCharset = " 0123456789+-*='\"\\/_?.,~:;|<>[]{}!@#$%^&()a\u00e1\u00e0\u1ea3\u00e3\u1ea1\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7bcd\u0111e\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7fghi\u00ed\u00ec\u1ec9\u0129\u1ecbjklmno\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3pqrstu\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1vxy\u00fd\u1ef3\u1ef7\u1ef9\u1ef5zwA\u00c1\u00c0\u1ea2\u00c3\u1ea0\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6BCD\u0110E\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6FGHI\u00cd\u00cc\u1ec8\u0128\u1ecaJKLMNO\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2PQRSTU\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0VXY\u00dd\u1ef2\u1ef6\u1ef8\u1ef4ZW\u0e01\u0e02\u0e03\u0e04\u0e05\u0e06\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e0e\u0e0f\u0e10\u0e11\u0e12\u0e13\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1d\u0e1e\u0e1f\u0e20\u0e21\u0e22\u0e23\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2c\u0e2d\u0e2e\u0e2d\u0e30\u0e2d\u0e23\u0e2d\u0e34\u0e2d\u0e35\u0e2d\u0e36\u0e2d\u0e37\u0e2d\u0e2d\u0e2d\u0e39\u0e40\u0e2d\u0e30\u0e40\u0e2d\u0e41\u0e2d\u0e30\u0e41\u0e2d\u0e40\u0e2d\u0e35\u0e22\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e40\u0e2d\u0e37\u0e2d\u0e30\u0e40\u0e2d\u0e37\u0e2d\u0e2d\u0e31\u0e27\u0e30\u0e2d\u0e31\u0e27\u0e42\u0e2d\u0e30\u0e42\u0e2d\u0e40\u0e2d\u0e32\u0e30\u0e2d\u0e2d\u0e40\u0e2d\u0e2d\u0e30\u0e40\u0e2d\u0e2d\u0e2d\u0e33\u0e43\u0e2d\u0e44\u0e2d\u0e40\u0e2d\u0e32\u0e24\u0e24\u0e32\u0e26\u0e26\u0e32\u0e51\u0e52\u0e53\u0e54\u0e55\u0e56\u0e57\u0e58\u0e59\u0e50";
    public static boolean stripAccents = false;
    /**
     * Clip rectangle in screen pixels, rebuilt by setClipRegion and handed to Texture.setup by
     * renderBatch; null until the first setClipRegion.
     */
    public Rect clipRect;
    public RenderBatch batch;
    /**
     * Added to originX and originY by getDrawX and getDrawY.
     */
    public int marginX;
    public int marginY;
    /**
     * Unscaled, untranslated position from the last setClipRegion, or the negated delta of the
     * last translate call, whichever ran later.
     */
    public int originX;
    public int originY;
    /**
     * Unscaled clip size from setClipRegion; while either is 0, isHidden is true and the drawing
     * methods skip their draws.
     */
    public int width;
    public int height;
    /**
     * False until the first setClipRegion that completes; after that each setClipRegion flushes
     * what was batched under the old clip before setting the new one.
     */
    public boolean initialized;
    /**
     * When true, drawImageInternal turns images about their centre and skips the quarter-turn
     * offsets, and both image paths stop swapping width and height when anchoring quarter turns.
     */
    public boolean rotated;
    /**
     * When true, scaleForScreen returns its input without the density division.
     */
    public boolean unscaled;
    /**
     * Fill color for drawSprite, drawBorderRect and drawLine; setTintColor forces its alpha byte
     * to full.
     */
    public int tintColor;
    /**
     * Unscaled offset added to coordinates before they are multiplied by the scale level;
     * translate accumulates it and resetTranslation zeroes it.
     */
    public int translateX = 0;
    public int translateY = 0;
    /**
     * Filled by Texture.setup in renderBatch and passed back to Texture.finish.
     */
    public Rect viewport = new Rect();
    /**
     * Cleared around rectangle and line draws so drawImageInternal leaves the texture filter of
     * the 1x1 color image unchanged; set back to true afterwards.
     */
    public boolean batching = true;
    /**
     * When not Color2.DEFAULT, its red, green, blue and alpha replace the batch color on each
     * draw, overriding alpha.
     */
    public Color2 currentColor = Color2.DEFAULT;
    /**
     * Opacity from 0 to 1 written into the batch color before each draw unless currentColor
     * overrides it.
     */
    public float alpha = 1.0f;
    public GameApp context;
    /**
     * Second buffer that disposeResources releases along with the batch; nothing here creates it
     * again.
     */
    public ScratchBuffer renderTarget;

    /**
     * Any exception is logged, so a renderer can exist with context set but no batch or no
     * renderTarget; ensureBatch makes a batch only on touch devices.
     */
    public ScreenRenderer(GameApp context) {
        try {
            this.context = context;
            this.ensureBatch();
            this.renderTarget = new ScratchBuffer();
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /**
     * Scales the font chosen by getScaledSprite, then lays the text out from the measure pool of
     * the same index and truncates the height; any failure, such as a disposed font or a font
     * index with no pool, gives 0.
     */
    public static int measureTextHeight(int fontIndex, String text) {
        int height = 0;

        try {
            Font font = getScaledSprite(fontIndex);
            TextLayout layout = getTextLayout(fontIndex, font, text);
            height = (int) layout.height;
        } catch (Exception e) {
            height = 0;
        }

        return height;
    }

    public static Vector getMeasureCaches() {
        return measureCaches;
    }

    /**
     * Scales both axes by level times percent over 100, writing the scale directly so level 1 is
     * not forced to 1.0 as setSpriteScale would force it; at level 2 with percent 50 both axes
     * become 1.0.
     */
    public static Font applyLargeScale(float percent) {
        largeSprite.edit().setScale(DisplaySettings.getSettings().scale * percent / 100.0f, percent * DisplaySettings.getSettings().scale / 100.0f);
        return largeSprite;
    }

    public static Vector getRenderCaches() {
        return renderCaches;
    }

    /**
     * Goes through setSpriteScale, so at level 1 the percent has no effect and both axes stay 1.0.
     * At level 2, percent 75 with config value 25 at 0 narrows only the x axis, giving x 0.70 and
     * y 0.75. Levels outside 1 to 4 leave the font's scale as it was.
     */
    public static Font applyButtonScale(int percent) {
        Font font = buttonSprite;
        switch (DisplaySettings.getSettings().scale) {
            case 1:
                setSpriteScale(font, (float) percent / 100.0f, (float) percent / 100.0f);
                break;
            case 2:
                if (percent == 75 && ConfigStore.get().getValue(25) == 0) {
                    setSpriteScale(font, (float) (percent - 5) / 100.0f, (float) percent / 100.0f);
                } else {
                    setSpriteScale(font, (float) percent / 100.0f, (float) percent / 100.0f);
                }
                break;
            case 3:
                setSpriteScale(font, (float) percent / 100.0f, (float) percent / 100.0f);
                break;
            case 4:
                setSpriteScale(font, (float) percent / 100.0f, (float) percent / 100.0f);
        }

        return buttonSprite;
    }

    public static Font getBackgroundSprite() {
        return backgroundSprite;
    }

    public static Font setBackgroundSprite(Font font) {
        return backgroundSprite = font;
    }

    public static Font[] getSpriteArray() {
        return spriteArray;
    }

    /**
     * Same formula as applyLargeScale for the frame font: at level 3 with percent 100 both axes
     * become 3.0.
     */
    public static Font applyFrameScale(float percent) {
        frameSprite.edit().setScale(DisplaySettings.getSettings().scale * percent / 100.0f, percent * DisplaySettings.getSettings().scale / 100.0f);
        return frameSprite;
    }

    public static Font setIconSprite(Font font) {
        return iconSprite = font;
    }

    /**
     * Clears the TextRenderer caches, disposes every shared font and calls setupRenderer(false);
     * any failure, including the RuntimeException from setupRenderer, is swallowed, so the fonts
     * may stay null afterwards.
     */
    public static void resetCache() {
        try {
            TextRenderer.clearAllCaches();
            disposeSprites();
            setupRenderer(false);
        } catch (Exception e) {
        }
    }

    public static Font setLargeSprite(Font font) {
        return largeSprite = font;
    }

    // Maps a color code to an ARGB value; codes -25, -18, -17, -14, -11 and 80 use the primary color.
    public static int getColorByCode(int code) {
        int color = -1;
        // Codes with no case return -1, the same as the starting value, and code -1 returns 0;
        // drawFromCache looks up here every code from -1000 upward.
        switch (code) {
            case -111:
                color = -7812062;
                break;
            case -30:
                color = -6122898;
                break;
            case -29:
                color = -1583708;
                break;
            case -28:
                color = -137821;
                break;
            case -27:
                color = -830780119;
                break;
            case -26:
                color = ColorCodes.getSecondaryColor();
                break;
            case -25:
            case -18:
            case -17:
            case -14:
            case -11:
            case 80:
                color = ColorCodes.getPrimaryColor();
                break;
            case -24:
                color = -4280702;
                break;
            case -23:
                color = -1427649639;
                break;
            case -22:
                color = -1278446549;
                break;
            case -21:
                color = -851931;
                break;
            case -20:
                color = -11456235;
                break;
            case -19:
                color = -6200792;
                break;
            case -16:
                color = -10076645;
                break;
            case -15:
            case 4:
                color = -7978471;
                break;
            case 3:
                color = -1586279;
                break;
            case -13:
                color = -974664807;
                break;
            case -10:
                color = -518501300;
                break;
            case -9:
                color = -16762824;
                break;
            case -8:
                color = -15323092;
                break;
            case -7:
            case -5:
                color = 1677721600;
                break;
            case -6:
                color = -1290201339;
                break;
            case -4:
                color = -868916617;
                break;
            case -3:
                color = -934343646;
                break;
            case -2:
                color = -1290123955;
                break;
            case -1:
                color = 0;
                break;
            case 24:
                color = -868019200;
                break;
            default:
                color = -1;
        }

        return color;
    }

    public static Font setFrameSprite(Font font) {
        return frameSprite = font;
    }

    public static Font setBorderSprite(Font font) {
        return borderSprite = font;
    }

    /**
     * Sets the icon font to level over 4 on both axes (level 3 gives 0.75), writing directly so
     * level 1 really shrinks to 0.25; a level outside 1 to 4 keeps the previous scale.
     */
    public static Font scaleIconByLevel() {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
                iconSprite.edit().setScale(0.25f, 0.25f);
                break;
            case 2:
                iconSprite.edit().setScale(0.5f, 0.5f);
                break;
            case 3:
                iconSprite.edit().setScale(0.75f, 0.75f);
                break;
            case 4:
                iconSprite.edit().setScale(1.0f, 1.0f);
        }

        return iconSprite;
    }

    /**
     * Same table as scaleIconByLevel for the frame font, except that level 4 gives a y scale of
     * 0.92 against an x scale of 1.0.
     */
    public static Font scaleFrameByLevel() {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
                frameSprite.edit().setScale(0.25f, 0.25f);
                break;
            case 2:
                frameSprite.edit().setScale(0.5f, 0.5f);
                break;
            case 3:
                frameSprite.edit().setScale(0.75f, 0.75f);
                break;
            case 4:
                frameSprite.edit().setScale(1.0f, 0.92f);
        }

        return frameSprite;
    }

    /**
     * Same level table as scaleFrameByLevel, applied to the border font.
     */
    public static Font scaleBorderByLevel() {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
                borderSprite.edit().setScale(0.25f, 0.25f);
                break;
            case 2:
                borderSprite.edit().setScale(0.5f, 0.5f);
                break;
            case 3:
                borderSprite.edit().setScale(0.75f, 0.75f);
                break;
            case 4:
                borderSprite.edit().setScale(1.0f, 0.92f);
        }

        return borderSprite;
    }

    /**
     * Applies the level over 4 table to spriteArray[index]; the index must lie within the array or
     * the call throws, which measureTextWidth and measureTextHeight turn into 0.
     */
    public static Font scaleSpriteByLevel(int index) {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
                spriteArray[index].edit().setScale(0.25f, 0.25f);
                break;
            case 2:
                spriteArray[index].edit().setScale(0.5f, 0.5f);
                break;
            case 3:
                spriteArray[index].edit().setScale(0.75f, 0.75f);
                break;
            case 4:
                spriteArray[index].edit().setScale(1.0f, 1.0f);
        }

        return spriteArray[index];
    }

    /**
     * Disposes each shared font through disposeSafely so one failure cannot stop the rest, then
     * nulls them; after this the scale helpers and getScaledSprite throw until the setters install
     * fonts again.
     */
    public static void disposeSprites() {
        disposeSafely(backgroundSprite);
        disposeSafely(buttonSprite);
        disposeSafely(iconSprite);
        disposeSafely(frameSprite);
        disposeSafely(borderSprite);
        disposeSafely(largeSprite);
        largeSprite = null;
        borderSprite = null;
        frameSprite = null;
        iconSprite = null;
        backgroundSprite = null;
        buttonSprite = null;
        // Each entry is disposed and cleared in its own try, so a failing dispose only skips that
        // entry's clearing; the array itself is dropped afterwards.
        if (spriteArray != null) {
            for (int i = 0; i < spriteArray.length; ++i) {
                try {
                    Font sprite = spriteArray[i];
                    if (sprite != null) {
                        sprite.dispose();
                    }

                    spriteArray[i] = null;
                } catch (Exception e) {
                }
            }

            spriteArray = null;
        }

    }

    /**
     * Uses setSpriteScale, so level 1 stays at 1.0; levels 2 and 3 give 0.88 and level 4 gives
     * 0.84.
     */
    public static Font shrinkSpriteMedium(Font font) {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
            case 2:
            case 3:
                setSpriteScale(font, 0.88f, 0.88f);
                break;
            case 4:
                setSpriteScale(font, 0.84f, 0.84f);
        }

        return font;
    }

    /**
     * Same as shrinkSpriteMedium except that level 4 gives 0.94.
     */
    public static Font shrinkSpriteSmall(Font font) {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
            case 2:
            case 3:
                setSpriteScale(font, 0.88f, 0.88f);
                break;
            case 4:
                setSpriteScale(font, 0.94f, 0.94f);
        }

        return font;
    }

    /**
     * Picks and scales a font like getScaledSprite, but uses backgroundSprite as the base for
     * indices 1, 5, 6 and the default case. The default also covers 0 and 8, so index 8 matches
     * getScaledSprite while index 0 scales backgroundSprite instead of buttonSprite. The width is
     * truncated, and any failure gives 0.
     */
    public static int measureTextWidth(int fontIndex, String text) {
        int width = 0;

        try {
            Font font = backgroundSprite;
            switch (fontIndex) {
                case 1:
                    font = applyHighlightScale(font);
                    break;
                case 2:
                    font = scaleIconByLevel();
                    break;
                case 3:
                    font = scaleFrameByLevel();
                    break;
                case 4:
                    font = scaleLargeByLevel();
                    break;
                case 5:
                    font = shrinkSpriteMedium(font);
                    break;
                case 6:
                    font = shrinkSpriteSmall(font);
                    break;
                case 7:
                    font = scaleBorderByLevel();
                    break;
                case 9:
                    font = scaleSpriteByLevel(0);
                    break;
                case 10:
                    font = scaleSpriteByLevel(1);
                    break;
                case 11:
                    font = scaleSpriteByLevel(2);
                    break;
                case 12:
                    font = scaleSpriteByLevel(3);
                    break;
                case 13:
                    font = scaleSpriteByLevel(4);
                    break;
                case 14:
                    font = scaleSpriteByLevel(5);
                    break;
                case 15:
                    font = scaleSpriteByLevel(6);
                    break;
                default:
                    font = scaleDefault(font);
            }

            // Layouts come from the pool of fontIndex even when the font came from another table,
            // for example index 9 uses spriteArray[0] with pool 9, so that pool must exist.
            TextLayout layout = getTextLayout(fontIndex, font, text);
            width = (int) layout.width;
        } catch (Exception e) {
            width = 0;
        }

        return width;
    }

    /**
     * Builds the 1x1 bitmap for a color on its first request and keeps it in imageCache; the boxed
     * int key makes equal ARGB values share one bitmap. If creation fails the exception is
     * swallowed and null is returned, which the draw methods skip.
     */
    public static Bitmap getCachedImage(int color) {
        Bitmap image = null;

        try {
            image = (Bitmap) imageCache.get(color);
            if (image == null) {
                image = FileStore.createBitmap(1, 1);
                Bitmap2 pixmap = image.pixmap;
                pixmap.setColor(Util.toColor(color));
                pixmap.fill();
                image.release();
                imageCache.put(color, image);
            }
        } catch (Exception e) {
        }

        return image;
    }

    /**
     * Level over 4 table for the large font, written directly so level 1 gives 0.25.
     */
    public static Font scaleLargeByLevel() {
        switch (DisplaySettings.getSettings().scale) {
            case 1:
                largeSprite.edit().setScale(0.25f, 0.25f);
                break;
            case 2:
                largeSprite.edit().setScale(0.5f, 0.5f);
                break;
            case 3:
                largeSprite.edit().setScale(0.75f, 0.75f);
                break;
            case 4:
                largeSprite.edit().setScale(1.0f, 1.0f);
        }

        return largeSprite;
    }

    /**
     * Same level times percent formula as applyLargeScale, for the icon font; level 4 with percent
     * 25 gives 1.0.
     */
    public static Font applyIconScale(float percent) {
        iconSprite.edit().setScale(DisplaySettings.getSettings().scale * percent / 100.0f, percent * DisplaySettings.getSettings().scale / 100.0f);
        return iconSprite;
    }

    /**
     * Index table used by measureTextHeight. Indices 0 and unknown ones run scaleDefault on
     * buttonSprite, 1 is the highlight scale, and 5 and 6 shrink buttonSprite. Indices 2, 3, 4 and
     * 7 use the level tables of the icon, frame, large and border fonts, and 8 scales
     * backgroundSprite. Indices 9 to 15 map to spriteArray entries 0 to 6, so 12 gives entry 3.
     */
    public static Font getScaledSprite(int fontIndex) {
        Font font = buttonSprite;
        switch (fontIndex) {
            case 0:
                return scaleDefault(font);
            case 1:
                return applyHighlightScale(font);
            case 2:
                return scaleIconByLevel();
            case 3:
                return scaleFrameByLevel();
            case 4:
                return scaleLargeByLevel();
            case 5:
                return shrinkSpriteMedium(font);
            case 6:
                return shrinkSpriteSmall(font);
            case 7:
                return scaleBorderByLevel();
            case 8:
                return scaleDefault(backgroundSprite);
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return scaleSpriteByLevel(fontIndex - 9);
            default:
                return scaleDefault(font);
        }
    }

    /**
     * Reads config value 25 as a mode. Since setSpriteScale forces 1.0 at level 1, the mode only
     * matters at levels 2 and 3. At level 2, mode 1 gives 0.925 by 1.0, mode 2 gives 1.0, mode 4
     * gives 0.96 and any other 0.972 by 1.0. Level 3 gives 0.96 or 1.0 by 1.02, and level 4 gives
     * 0.96 on both axes.
     */
    public static Font scaleDefault(Font font) {
        byte mode = ConfigStore.get().getValue(25);
        switch (DisplaySettings.getSettings().scale) {
            case 1:
            case 2:
                if (mode == 1) {
                    setSpriteScale(font, 0.925f, 1.0f);
                } else if (mode == 2) {
                    setSpriteScale(font, 1.0f, 1.0f);
                } else if (mode == 4) {
                    setSpriteScale(font, 0.96f, 0.96f);
                } else {
                    setSpriteScale(font, 0.972f, 1.0f);
                }
                break;
            case 3:
                if (mode == 1) {
                    setSpriteScale(font, 0.96f, 1.02f);
                } else {
                    setSpriteScale(font, 1.0f, 1.02f);
                }
                break;
            case 4:
                setSpriteScale(font, 0.96f, 0.96f);
        }

        return font;
    }

    public static Font setButtonSprite(Font font) {
        return buttonSprite = font;
    }

    /**
     * Measuring uses measureCaches; the Vector for fontIndex must exist, or Vector.get throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public static TextLayout getTextLayout(int fontIndex, Font font, String text) {
        return obtainTextLayout(fontIndex, font, text, (Vector) measureCaches.get(fontIndex));
    }

    /**
     * Lays out text with font, taking a TextLayout from pool as a free list. A result is accepted
     * only when the first child of its root renders to a string longer than the text that begins
     * with the text. Otherwise, or on an exception, an uncached text is narrowed with
     * stripDiacritics and the loop tries again.
     * A text normalized before gets emptyLayout when its stored result is rejected.
     */
    public static TextLayout obtainTextLayout(int fontIndex, Font font, String text, Vector pool) {
        // A string normalized before is replaced by its stored result, and cached stays non-null,
        // so the loop below makes one attempt without stripping further.
        String cached = (String) normalizedTextCache.get(text);
        if (cached != null) {
            text = cached;
        }

        // Empty input, or an empty stored result, returns the shared emptyLayout.
        if (text.length() == 0) {
            return emptyLayout;
        }

        while (true) {
            TextLayout layout = null;
            String stripped;

            try {
                // The pool acts as a free list: the front layout is reused after a reset, or a new
                // one is made when the pool is empty.
                if (pool.size() == 0) {
                    layout = new TextLayout();
                } else {
                    layout = (TextLayout) pool.remove(0);
                    layout.reset();
                }

                layout.layout(font, text);
                // The first child's string must extend the text and start with it; a layout with
                // no children throws here and takes the catch path.
                String rendered = layout.runs.get(0).toString();
                if (rendered.length() > text.length()) {
                    if (rendered.substring(0, text.length()).equals(text)) {
                        // The accepted layout goes back at the end of the pool while also being
                        // returned, so a later call on the same pool can reset it; callers must
                        // read its width and height or draw it before laying out again with that
                        // index.
                        pool.add(layout);

                        // Tops the pool up to five layouts, so a pool left with 2 gains 3 new
                        // ones.
                        for (int size = pool.size(); size < 5; ++size) {
                            pool.add(new TextLayout());
                        }

                        return layout;
                    }
                }

                // Retry with the characters the fonts cannot render removed.
                if (cached == null) {
                    // If stripping removes nothing or everything, another attempt cannot differ,
                    // so the loop ends with emptyLayout; otherwise it retries with the stripped
                    // text. For "a\tb" the tab is not in accentCharset, so the retry uses "ab".
                    stripped = stripDiacritics(text);
                    if (stripped.length() == 0 || stripped.equals(text)) {
                        return emptyLayout;
                    }

                    text = stripped;
                }
            } catch (Exception e) {
                // An exception from layout or from the child lookup is handled like a rejected
                // result.
                if (cached == null) {
                    stripped = stripDiacritics(text);
                    if (stripped.length() == 0 || stripped.equals(text)) {
                        return emptyLayout;
                    }

                    text = stripped;
                }
            }

            // A rejected layout is reset but not put back in the pool, so each rejection shrinks
            // the pool until a success tops it up again.
            if (layout != null) {
                layout.reset();
            }

            // The stored result of an earlier normalization is not stripped again.
            if (cached != null) {
                return emptyLayout;
            }
        }
    }

    /**
     * Uses setSpriteScale, so level 1 keeps 1.0 whatever the mode. Level 2 gives 1.0 with config
     * value 25 at 4 and 1.16 by 1.2 otherwise, level 3 gives 1.16 by 1.2, and level 4 gives 1.06.
     */
    public static Font applyHighlightScale(Font font) {
        byte mode = ConfigStore.get().getValue(25);
        switch (DisplaySettings.getSettings().scale) {
            case 1:
            case 2:
                if (mode == 4) {
                    setSpriteScale(font, 1.0f, 1.0f);
                } else {
                    setSpriteScale(font, 1.16f, 1.2f);
                }
                break;
            case 3:
                setSpriteScale(font, 1.16f, 1.2f);
                break;
            case 4:
                setSpriteScale(font, 1.06f, 1.06f);
        }

        return font;
    }

    // Keeps only the characters found in accentCharset and caches the result.
    public static String stripDiacritics(String text) {

        String result = "";

        int i;
        if (stripAccents) {
            for (i = 0; i < text.length(); ++i) {
                if (text.charAt(i) == '\u00c0') {
                    text = text + "\u00e0";
                } else if (accentCharset.indexOf(text.charAt(i)) >= 0) {
                    result = result + text.charAt(i);
                }
            }
        } else {
            // Each character is looked up with indexOf in accentCharset, so the cost grows with
            // the text length times the length of the set.
            for (i = 0; i < text.length(); ++i) {
                if (accentCharset.indexOf(text.charAt(i)) >= 0) {
                    result = result + text.charAt(i);
                }
            }
        }

        // The table is cleared whole, not trimmed: once it holds 5001 entries, the next call
        // empties it before storing its own result.
        if (normalizedTextCache.size() > 5000) {
            normalizedTextCache.clear();
        }

        // Keyed by the input, so obtainTextLayout finds the stripped form on the next call with
        // the same text.
        normalizedTextCache.put(text, result);
        return result;
    }

    /**
     * Disposes a font that may be null and swallows any exception, so cleanup of several fonts
     * continues after one fails.
     */
    public static void disposeSafely(Font font) {
        if (font != null) {
            try {
                font.dispose();
            } catch (Exception e) {
            }
        }
    }

    /**
     * At level 1 the requested scale is replaced by 1.0 on both axes. That is why the helpers that
     * use this method have no effect at that level, while the level tables that call edit()
     * directly still shrink the font.
     */
    public static void setSpriteScale(Font font, float scaleX, float scaleY) {
        int level = DisplaySettings.getSettings().scale;
        Font.Metrics s = font.edit();
        if (level == 1) {
            s.setScale(1.0f, 1.0f);
        } else {
            s.setScale(scaleX, scaleY);
        }

    }

    /**
     * Resets every layout held by the old pools, empties the list in place and rebuilds one pool
     * per TextRenderer.instances entry with five new layouts, so valid font indices run from 0 to
     * that length minus one. Because the list is modified in place, any holder of the Vector from
     * getMeasureCaches or getRenderCaches sees the new pools.
     */
    public static void resetLayoutPools(Vector pools) {
        int i;
        int j;
        for (i = 0; i < pools.size(); ++i) {
            for (j = 0; j < ((Vector) pools.get(i)).size(); ++j) {
                ((TextLayout) ((Vector) pools.get(i)).get(j)).reset();
            }
        }

        pools.clear();

        for (i = 0; i < TextRenderer.instances.length; ++i) {
            Vector pool = new Vector();

            for (j = 0; j < 5; ++j) {
                pool.add(new TextLayout());
            }

            pools.add(pool);
        }

    }

    /**
     * True if the suspended flag is set or the current scene of GameClient2 reports itself
     * blocked; the current scene must be non-null or this throws.
     */
    public static boolean isSuspended() {
        return suspended || GameClient2.getInstance().currentScene.isBlocked();
    }

    public static void releaseSprites() {
        disposeSprites();
    }

    public static Font getButtonSprite() {
        return buttonSprite;
    }

    public static Font getIconSprite() {
        return iconSprite;
    }

    public static Font getFrameSprite() {
        return frameSprite;
    }

    /**
     * Pushes a FontLoader scene and loads Strings with the given flag; any failure is printed and
     * rethrown wrapped in a RuntimeException.
     */
    public static void setupRenderer(boolean reload) {
        try {
            GlobalServices.sceneManager.push(new FontLoader());

            Strings.load(reload);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static Font getBorderSprite() {
        return borderSprite;
    }

    public static Font[] setSpriteArray(Font[] sprites) {
        return spriteArray = sprites;
    }

    public static Font getLargeSprite() {
        return largeSprite;
    }

    /**
     * Creates the batch once, and only when DisplaySettings reports a touch device; elsewhere it
     * returns null, and the draw calls chained on it throw inside the callers' try blocks.
     */
    public final RenderBatch ensureBatch() {
        try {
            if (this.batch == null && DisplaySettings.getSettings().isTouchDevice()) {
                this.batch = new RenderBatch();
            }
        } catch (Exception e) {
            Util.logException(e);
        }

        return this.batch;
    }

    /**
     * Outlines the rectangle with four stretched draws of the tintColor pixel: top, left, bottom
     * and right. The position stays unscaled because drawImageInternal scales it, but lengths and
     * the one-level-wide thickness are given in screen pixels. At level 2 a 10 by 5 box at 0,0
     * draws top 20 by 2, left 2 by 10, bottom at unscaled y 5 as 22 by 2, and right at unscaled x
     * 10 as 2 by 12.
     */
    public final void drawBorderRect(int x, int y, int rectWidth, int rectHeight) {
        if (ConfigStore.get().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeResources();
            }
        } else {
            if (!this.isHidden() && rectWidth != 0 && rectHeight != 0) {
                this.batching = false;
                int scaledWidth = rectWidth * DisplaySettings.getSettings().scale;
                int scaledHeight = rectHeight * DisplaySettings.getSettings().scale;
                Bitmap image = getCachedImage(this.tintColor);
                this.drawImageInternal(image, 0, 0, 1, 1, 0, x, y, scaledWidth, DisplaySettings.getSettings().scale, 0);
                this.drawImageInternal(image, 0, 0, 1, 1, 0, x, y, DisplaySettings.getSettings().scale, scaledHeight, 0);
                // The bottom and right edges add one thickness so they meet at the lower-right
                // corner.
                this.drawImageInternal(image, 0, 0, 1, 1, 0, x, y + rectHeight, scaledWidth + DisplaySettings.getSettings().scale, DisplaySettings.getSettings().scale, 0);
                this.drawImageInternal(image, 0, 0, 1, 1, 0, x + rectWidth, y, DisplaySettings.getSettings().scale, scaledHeight + DisplaySettings.getSettings().scale, 0);
                this.batching = true;
            }

        }
    }

    /**
     * Draws the image at its source size without scaling that size. x is used as given and only
     * translateX is scaled; the top comes from translateY times the level minus half of srcHeight.
     * The batch keeps its RGB and takes this.alpha unless currentColor overrides all four
     * channels.
     */
    public final void drawImageTinted(Bitmap image, int srcX, int srcY, int srcWidth, int srcHeight, int rotation, int x, int y, int anchor) {
        try {
            if (ConfigStore.get().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeResources();
                }
            } else {
                if (image != null && !this.isHidden()) {
                    int drawX = x + this.translateX * DisplaySettings.getSettings().scale;
                    int drawY = this.translateY * DisplaySettings.getSettings().scale - srcHeight / 2;
                    Color2 color = this.ensureBatch().getColor();
                    this.ensureBatch().setColor(color.red, color.green, color.blue, this.alpha);
                    if (!this.currentColor.equals(Color2.DEFAULT)) {
                        this.ensureBatch().setColor(currentColor.red, currentColor.green, currentColor.blue, this.currentColor.alpha);
                    }

                    GlTextureParams texture = image.obtainTexture();
                    if (texture != null) {
                        texture.setFilter(GlTextureParams.TextureFilter.Linear, GlTextureParams.TextureFilter.Linear);
                        this.ensureBatch().drawTexture(texture, drawX, drawY, 0.0f, 0.0f, srcWidth, srcHeight, 1.0f, 1.0f, 0.0f, 0, 0, srcWidth, srcHeight, false, true);
                    }
                }

            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /**
     * Like drawImageInternal, but the rotation is always handed to the batch, which turns the
     * image about the centre of the drawn size by rotation plus 180 degrees with no flips.
     */
    public final void drawRotatedImage(Bitmap image, int srcX, int srcY, int srcWidth, int srcHeight, int rotation, int x, int y, int drawWidth, int drawHeight, int anchor) {
        if (ConfigStore.get().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeResources();
            }

        } else {
            try {
                if (image != null && !this.isHidden()) {
                    // Integer division snaps the angle toward zero to a multiple of 5: 93 gives 90
                    // and -93 gives -90.
                    rotation = rotation / 5 * 5;
                    int shiftedX = x + this.translateX;
                    int shiftedY = y + this.translateY;
                    int drawX = shiftedX * DisplaySettings.getSettings().scale;
                    int drawY = shiftedY * DisplaySettings.getSettings().scale;
                    // Source offsets scale with the level only when both source sides exceed 1, so
                    // a 1x1 color pixel keeps offset 0,0.
                    if (srcWidth > 1 && srcHeight > 1) {
                        srcX = srcX * DisplaySettings.getSettings().scale;
                        srcY = srcY * DisplaySettings.getSettings().scale;
                    }

                    // Anchor bit 2 centres vertically and bit 32 aligns to the bottom; for a
                    // quarter turn while rotated is false, drawWidth stands in for the height
                    // because the image lies on its side.
                    if ((anchor & 2) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            drawY -= drawWidth / 2;
                        } else {
                            drawY -= drawHeight / 2;
                        }
                    } else if ((anchor & 32) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            drawY -= drawWidth;
                        } else {
                            drawY -= drawHeight;
                        }
                    }

                    // Bit 8 aligns to the right and bit 1 centres horizontally, again using the
                    // swapped side for quarter turns.
                    if ((anchor & 8) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            drawX -= drawHeight;
                        } else {
                            drawX -= drawWidth;
                        }
                    } else if ((anchor & 1) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            drawX -= drawHeight / 2;
                        } else {
                            drawX -= drawWidth / 2;
                        }
                    }

                    // Zero sizes default to the source size only after anchoring, so an anchor on
                    // a zero size shifts by 0.
                    if (drawHeight == 0) {
                        drawHeight = srcHeight;
                    }

                    if (drawWidth == 0) {
                        drawWidth = srcWidth;
                    }

                    GlTextureParams texture = image.obtainTexture();
                    if (texture == null) {
                        return;
                    }

                    // The batch keeps its RGB with this.alpha, unless currentColor is set, in
                    // which case it replaces all four channels.
                    Color2 color = this.ensureBatch().getColor();
                    this.ensureBatch().setColor(color.red, color.green, color.blue, this.alpha);
                    if (!this.currentColor.equals(Color2.DEFAULT)) {
                        this.ensureBatch().setColor(currentColor.red, currentColor.green, currentColor.blue, this.currentColor.alpha);
                    }
                    texture.setFilter(GlTextureParams.TextureFilter.Linear, GlTextureParams.TextureFilter.Linear);
                    this.ensureBatch().drawTexture(
                            texture,
                            drawX,
                            drawY,
                            drawWidth / 2,
                            drawHeight / 2,
                            drawWidth,
                            drawHeight,
                            1.0f,
                            1.0f,
                            rotation + 180,
                            srcX,
                            srcY,
                            srcWidth, srcHeight,
                            false,
                            false);
                }
            } catch (Exception e) {
                Util.logException(e);
            }

        }
    }

    /**
     * Sets the flag only; rotationAngle keeps its value, unlike with setRotated(int).
     */
    public final void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /**
     * Converts an ARGB int with Util.toColor; until resetColor, this color replaces the batch
     * color on each image and text draw.
     */
    public final void setColorById(int color) {
        this.currentColor = Util.toColor(color);
    }

    /**
     * Fills the rectangle with tintColor by stretching the cached pixel. Sizes are multiplied by
     * the level here because drawImageInternal scales only the position, so 4 by 2 at level 3
     * draws 12 by 6 pixels.
     */
    public final void drawSprite(int x, int y, int rectWidth, int rectHeight) {
        if (ConfigStore.get().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeResources();
            }

        } else {
            if (!this.isHidden() && rectWidth != 0 && rectHeight != 0) {
                try {
                    this.batching = false;
                    int scaledWidth = rectWidth * DisplaySettings.getSettings().scale;
                    int scaledHeight = rectHeight * DisplaySettings.getSettings().scale;
                    this.drawImageInternal(getCachedImage(this.tintColor), 0, 0, 1, 1, 0, x, y, scaledWidth, scaledHeight, 0);
                    this.batching = true;
                } catch (Exception e) {
                    Util.logException(e);
                }
            }

        }
    }

    public final void setColorByName(String name) {
        this.currentColor = Color2.parse(name);
    }

    /**
     * Returns currentColor to DEFAULT so draws use this.alpha again, and clears the batch with
     * Color2.CLEAR.
     */
    public final void resetColor() {
        try {
            this.currentColor = Color2.DEFAULT;
            this.ensureBatch().clear(Color2.CLEAR);
        } catch (Exception e) {
            Util.logException(e);
        }

    }

    /**
     * Takes a percentage: 50 gives 0.5 and anything over 100 gives 1.0; values below 0 pass
     * through unchanged.
     */
    public final void setAlpha(float percent) {
        this.alpha = percent > 100.0F ? 1.0F : percent / 100.0f;
    }

    /**
     * On touch devices it only sets currentColor to a fixed ARGB value; otherwise it treats the
     * batch as a SliderBar and applies the offset, ignoring any failure.
     */
    public final void drawFilledRect(int offset) {
        try {
            if (DisplaySettings.getSettings().isTouchDevice()) {
                this.setColorById(-6645094);
                return;
            }

            SliderBar slider = (SliderBar) this.ensureBatch();
            slider.applyOffset(offset);
        } catch (Exception e) {
        }

    }

    /**
     * originX, originY, width and height keep the unscaled values, while the clip rectangle gets
     * translated, scaled ones. With translateX 5 at level 2, x 10 and width 30 give a clip x of 30
     * and a width of 60. Later calls flush the old batch before renderBatch sets up the new clip,
     * and initialized is set only if every step succeeded.
     */
    public final void setClipRegion(int x, int y, int clipWidth, int clipHeight) {
        try {
            this.originX = x;
            this.originY = y;
            x += this.translateX;
            y += this.translateY;
            this.width = clipWidth;
            this.height = clipHeight;
            x *= DisplaySettings.getSettings().scale;
            y *= DisplaySettings.getSettings().scale;
            clipWidth *= DisplaySettings.getSettings().scale;
            clipHeight *= DisplaySettings.getSettings().scale;
            this.clipRect = new Rect(x, y, clipWidth, clipHeight);
            if (this.initialized) {
                this.flushBatch();
            }

            this.renderBatch();
            this.initialized = true;
        } catch (Exception e) {
        }

    }

    public final void resetAlpha() {
        this.alpha = 1.0F;
    }

    /**
     * Does nothing while config flag 28 is set. Otherwise it resets the hue shader, sets its hue
     * uniform, compiles it and installs it between a begin and an end on the batch, swallowing any
     * failure.
     */
    public final void applyHueShift(float hue) {
        try {
            if (ConfigStore.get().isSet(28)) {
                return;
            }

            ShaderProgram shader = Shaders.hueShader();
            if (shader != null) {
                this.ensureBatch().begin();
                shader.reset();
                shader.setUniform("hue", hue);
                shader.compile();
                this.ensureBatch().setShader(shader);
                this.ensureBatch().end();
            }
        } catch (Exception e) {
        }

    }

    /**
     * On touch devices it falls back to resetColor; otherwise it applies the batch as a SliderBar,
     * ignoring failures.
     */
    public final void resetTint() {
        try {
            if (DisplaySettings.getSettings().isTouchDevice()) {
                this.resetColor();
                return;
            }

            SliderBar slider = (SliderBar) this.ensureBatch();
            slider.apply();
        } catch (Exception e) {
        }

    }

    /**
     * Same steps as applyHueShift, using the hue filter shader.
     */
    public final void applyHueFilter(float hue) {
        try {
            if (ConfigStore.get().isSet(28)) {
                return;
            }

            ShaderProgram shader = Shaders.hueFilterShader();
            if (shader != null) {
                this.ensureBatch().begin();
                shader.reset();
                shader.setUniform("hue", hue);
                shader.compile();
                this.ensureBatch().setShader(shader);
                this.ensureBatch().end();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Setting the top eight bits makes the tint fully opaque: 0x123456 becomes 0xFF123456, and any
     * alpha passed in is overwritten.
     */
    public final void setTintColor(int color) {
        this.tintColor = color | -16777216;
    }

    /**
     * Hands the context viewport, the batch matrix and clipRect to Texture.setup, which fills
     * this.viewport, then passes that viewport to Texture.finish; setClipRegion runs this after
     * each clip change.
     */
    public final void renderBatch() {
        try {
            if (ConfigStore.get().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeResources();
                }

            } else {
                Texture.setup(this.context.viewport, this.ensureBatch().getMatrix(), this.clipRect, this.viewport);
                Texture.finish(this.viewport);
            }
        } catch (Exception e) {
            Util.logException(e);
        }

    }

    /**
     * Drawing is skipped while suspended or before a clip of non-zero size has been set.
     */
    public boolean isHidden() {
        return isSuspended() || this.width == 0 || this.height == 0;
    }

    /**
     * Flushes pending batch draws and restores the texture state, but only while a current Texture
     * exists and the renderer is visible.
     */
    public final void flushBatch() {
        try {
            if (ConfigStore.get().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeResources();
                }

            } else {
                if (!this.isHidden() && Texture.current() != null) {
                    this.ensureBatch().flush();
                    Texture.restore();
                }

            }
        } catch (Exception e) {
            Util.logException(e);
        }

    }

    /**
     * Installs the plain shader between a begin and an end unless config flag 28 is set; failures
     * are printed, not rethrown.
     */
    public final void applyDefaultFilter() {
        try {
            if (ConfigStore.get().isSet(28)) {
                return;
            }

            ShaderProgram shader = Shaders.plainShader();
            if (shader != null) {
                this.ensureBatch().begin();
                this.ensureBatch().setShader(shader);
                this.ensureBatch().end();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Divides by the screen density unless unscaled is set, truncating the result, so 150 at
     * density 2 gives 75; drawImageInternal uses it to compare an image's stored size with the
     * size being drawn.
     */
    public final int scaleForScreen(int value) {
        return !this.unscaled ? (int) ((float) value * (1.0F / DisplaySettings.getSettings().density)) : value;
    }

    public final void clearFilter() {
        // As the other filter methods: inside a frame's drawing the batch refuses a second begin,
        // which must not cut short the draw that clears its filter (Monster, Avatar, Enemy2).
        try {
        this.ensureBatch().begin();
        this.ensureBatch().setShader(null);
        this.ensureBatch().end();
        } catch (Exception e) {
        }
    }

    /**
     * Origin of the last clip or translate plus the margin, in unscaled units.
     */
    public final int getDrawX() {
        return this.originX + this.marginX;
    }

    public final int getDrawY() {
        return this.originY + this.marginY;
    }

    /**
     * Unlike the other shader methods it checks isValid rather than null, so a null contrast
     * shader throws and is swallowed. The contrast and brightness uniforms are set and the shader
     * compiled before it is installed.
     */
    public final void applyContrastBrightness(float contrast, float brightness) {
        try {
            if (ConfigStore.get().isSet(28)) {
                return;
            }

            ShaderProgram shader = Shaders.contrastShader();
            if (shader.isValid()) {
                this.ensureBatch().begin();
                shader.reset();
                shader.setUniform("contrast", contrast);
                shader.setUniform("brightness", brightness);
                shader.compile();
                this.ensureBatch().setShader(shader);
                this.ensureBatch().end();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The translation accumulates, but the origin records only the negated latest delta:
     * translate(3, 4) twice leaves translation 6, 8 and origin -3, -4.
     */
    public final void translate(int dx, int dy) {
        this.translateX += dx;
        this.translateY += dy;
        this.originX = -dx;
        this.originY = -dy;
    }

    public final int getTranslateX() {
        return this.translateX;
    }

    /**
     * Draws only axis-aligned lines, each as one stretched pixel one level thick. Equal x values
     * draw a vertical line from y1 of length y2 minus y1; anything else draws a horizontal line
     * along y1 of length x2 minus x1. Lengths are scaled here because drawImageInternal scales
     * only the start point.
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        try {
            if (ConfigStore.get().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeResources();
                }

            } else {
                this.batching = false;
                if (!this.isHidden()) {
                    Bitmap image = getCachedImage(this.tintColor);
                    if (x1 == x2) {
                        this.drawImageInternal(image, 0, 0, 1, 1, 0, x1, y1, DisplaySettings.getSettings().scale, (y2 - y1) * DisplaySettings.getSettings().scale, 0);
                    } else {
                        this.drawImageInternal(image, 0, 0, 1, 1, 0, x1, y1, (x2 - x1) * DisplaySettings.getSettings().scale, DisplaySettings.getSettings().scale, 0);
                    }

                    this.batching = true;
                }

            }
        } catch (Exception e) {
        }

    }

    public final int getTranslateY() {
        return this.translateY;
    }

    /**
     * text is first looked up in Strings, then has its newlines removed and is trimmed; its layout
     * comes from the render pool for fontIndex, not the measure pool.
     */
    public final void drawText(int fontIndex, Font font, String text, int x, int y, int align, int color, float offsetX) {
        text = Strings.get(text);

        try {
            if (ConfigStore.get().getValue(18) > 1) {
                if (this.batch == null) {
                    this.disposeResources();
                }

            } else {
                if (!this.isHidden()) {
                    if (text == null) {
                        text = "";
                    }

                    text = text.replaceAll("\n", "").trim();
                    // Color2.NO_TINT installs the text shader for this draw, and clearFilter
                    // removes it afterwards; any other color tints the font and sets the batch
                    // color as the image paths do.
                    if (color == Color2.NO_TINT.code()) {
                        try {
                            ShaderProgram shader = Shaders.textShader();
                            if (shader != null) {
                                ensureBatch().begin();
                                ensureBatch().setShader(shader);
                                ensureBatch().end();
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        font.setColor(Util.toColor(color));
                    }

                    TextLayout layout = obtainTextLayout(fontIndex, font, text, (Vector) renderCaches.get(fontIndex));
                    int textWidth = (int) layout.width;
                    int textHeight = (int) layout.height;
                    // The position is translated and scaled, then aligned using the layout's pixel
                    // size. Align 1 aligns to the right, 2 centres and other values align left,
                    // and y always marks the vertical centre. At level 2, x 100 with a
                    // 60-pixel-wide layout and align 2 gives 170.
                    x += this.translateX;
                    y += this.translateY;
                    x *= DisplaySettings.getSettings().scale;
                    y *= DisplaySettings.getSettings().scale;
                    switch (align) {
                        case 1:
                            x -= textWidth;
                            break;
                        case 2:
                            textWidth /= 2;
                            x -= textWidth;
                    }

                    y -= textHeight / 2;
                    if (color != Color2.NO_TINT.code()) {
                        font.setColor(Util.toColor(color));
                        Color2 batchColor = this.ensureBatch().getColor();
                        this.ensureBatch().setColor(batchColor.red, batchColor.green, batchColor.blue, this.alpha);
                        if (!this.currentColor.equals(Color2.DEFAULT)) {
                            this.ensureBatch().setColor(currentColor.red, currentColor.green, currentColor.blue, this.currentColor.alpha);
                        }
                    }

                    // Linear filtering is set on the font's first page; offsetX is added in screen
                    // pixels after scaling.
                    GlTexture page = font.getPages().first();
                    page.setFilterUnchecked(GlTextureParams.TextureFilter.Linear, GlTextureParams.TextureFilter.Linear);
                    font.drawLayout(this.ensureBatch(), layout, x + offsetX, y);
                    if (color == Color2.NO_TINT.code()) {
                        this.clearFilter();
                    }
                }

            }
        } catch (Exception e) {
        }

    }

    public final void resetTranslation() {
        this.translateX = 0;
        this.translateY = 0;
    }

    /**
     * Disposes and nulls the batch and renderTarget; ensureBatch can build a new batch later on
     * touch devices, but renderTarget stays null.
     */
    public final void disposeResources() {
        try {
            if (this.batch != null) {
                this.batch.dispose();
                this.batch = null;
            }

            if (this.renderTarget != null) {
                this.renderTarget.dispose();
                this.renderTarget = null;
            }
        } catch (Exception e) {
            Util.logException(e);
        }

    }

    // Codes below -1000 are raw colors drawn through the target renderer.
    public final void drawFromCache(ScreenRenderer target, int color, int reserved, int x, int y, int rectWidth, int rectHeight) {
        if (ConfigStore.get().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeResources();
            }

        } else {
            this.batching = false;
            // For raw colors the size is divided by the level because drawSprite multiplies it
            // back, so odd sizes lose a pixel: 21 at level 2 becomes 10 and draws 20. Other codes
            // go through getColorByCode and the cached pixel, with the size already in screen
            // pixels.
            if (color < -1000) {
                target.setTintColor(color);
                target.drawSprite(x, y, rectWidth / DisplaySettings.getSettings().scale, rectHeight / DisplaySettings.getSettings().scale);
                target.resetColor();
            } else {
                this.drawImageInternal(getCachedImage(getColorByCode(color)), 0, 0, 1, 1, 0, x, y, rectWidth, rectHeight, 0);
            }

            this.batching = true;
        }
    }

    /**
     * Draws the whole image at its natural size with anchor 0, so x, y is the top-left corner.
     */
    public final void drawImage(Bitmap image, int x, int y) {
        if (image != null) {
            this.drawImageSized(image, 0, 0, image.width, image.height, 0, x, y, 0);
        }
    }

    /**
     * The draw size equals the source size, so the image is not stretched.
     */
    public final void drawImageSized(Bitmap image, int srcX, int srcY, int srcWidth, int srcHeight, int rotation, int x, int y, int anchor) {
        this.drawImageInternal(image, srcX, srcY, srcWidth, srcHeight, rotation, x, y, srcWidth, srcHeight, anchor);
    }

    /**
     * Main image draw, used by the rectangle, line and image methods other than drawImageTinted
     * and drawRotatedImage. The position is in unscaled units and is translated and scaled here.
     * drawWidth and drawHeight are in screen pixels, with 0 meaning the source size.
     */
    public final void drawImageInternal(Bitmap image, int srcX, int srcY, int srcWidth, int srcHeight, int rotation, int x, int y, int drawWidth, int drawHeight, int anchor) {
        if (ConfigStore.get().getValue(18) > 1) {
            if (this.batch == null) {
                this.disposeResources();
            }

        } else {
            try {
                // A 1x1 bitmap is drawn only if it is one of imageCache's values, so only pixels
                // from getCachedImage get stretched.
                if (image != null && (image.width != 1 || image.height != 1 || imageCache.contains(image)) && !this.isHidden()) {
                    // As in drawRotatedImage, the angle is snapped toward zero to a multiple of 5,
                    // and the source offset is scaled only when both source sides exceed 1.
                    rotation = rotation / 5 * 5;
                    x += this.translateX;
                    y += this.translateY;
                    x *= DisplaySettings.getSettings().scale;
                    y *= DisplaySettings.getSettings().scale;
                    if (srcWidth > 1 && srcHeight > 1) {
                        srcX *= DisplaySettings.getSettings().scale;
                        srcY *= DisplaySettings.getSettings().scale;
                    }

                    // Same anchor bits as drawRotatedImage: 2 and 32 move up by half or all of the
                    // height, 8 and 1 move left by all or half of the width, using the other side
                    // for quarter turns when not rotated.
                    if ((anchor & 2) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            y -= drawWidth / 2;
                        } else {
                            y -= drawHeight / 2;
                        }
                    } else if ((anchor & 32) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            y -= drawWidth;
                        } else {
                            y -= drawHeight;
                        }
                    }

                    if ((anchor & 8) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            x -= drawHeight;
                        } else {
                            x -= drawWidth;
                        }
                    } else if ((anchor & 1) != 0) {
                        if (!this.rotated && (rotation == 90 || rotation == 270 || rotation == -270 || rotation == -90)) {
                            x -= drawHeight / 2;
                        } else {
                            x -= drawWidth / 2;
                        }
                    }

                    // Zero sizes fall back to the source size only after anchoring, so anchors on
                    // a zero size shift by 0.
                    if (drawWidth == 0) {
                        drawWidth = srcWidth;
                    }

                    if (drawHeight == 0) {
                        drawHeight = srcHeight;
                    }

                    GlTextureParams texture = image.obtainTexture();
                    if (texture != null) {
                        // With rotated set, the batch turns the image about its centre by
                        // rotation, flipping x for negative angles, and none of the quarter-turn
                        // offsets below apply.
                        if (this.rotated) {
                            Color2 color = this.ensureBatch().getColor();
                            this.ensureBatch().setColor(color.red, color.green, color.blue, this.alpha);
                            if (!this.currentColor.equals(Color2.DEFAULT)) {
                                this.ensureBatch().setColor(currentColor.red, currentColor.green, currentColor.blue, this.currentColor.alpha);
                            }

                            if (this.batching) {
                                texture.setFilter(GlTextureParams.TextureFilter.Linear, GlTextureParams.TextureFilter.Linear);
                            }

                            this.ensureBatch().drawTexture(texture, x, y, drawWidth / 2, drawHeight / 2, drawWidth, drawHeight, 1.0f, 1.0f, rotation, srcX, srcY, srcWidth, srcHeight, rotation < 0, true);
                            return;
                        }

                        // Shift the origin for quarter and half turns; swap the size when the image is not already rotated.
                        switch (rotation) {
                            // Example: rotation 90 with a draw size of 40 by 20 on a 10 by 10
                            // image, whose size differs from the density-adjusted draw size, moves
                            // x right by 40 and swaps the size to 20 by 40.
                            case -270:
                            case 90:
                                if (image.width != scaleForScreen(drawWidth) || image.height != scaleForScreen(drawHeight)) {
                                    x += drawWidth;
                                    int swap = drawHeight;
                                    drawHeight = drawWidth;
                                    drawWidth = swap;
                                } else {
                                    x += drawHeight;
                                }
                                break;
                            // Half turns move the origin by the full draw width and height, since
                            // the batch turns about origin 0,0 on this path.
                            case -180:
                            case 180:
                                x += drawWidth;
                                y += drawHeight;
                                break;
                            case -90:
                                if (image.width != scaleForScreen(drawWidth) || image.height != scaleForScreen(drawHeight)) {
                                    y += drawHeight;
                                    int swap = drawHeight;
                                    drawHeight = drawWidth;
                                    drawWidth = swap;
                                } else {
                                    y += drawWidth;
                                }
                                break;
                            // For 270 only y moves, by the width, with no size swap.
                            case 270:
                                y += drawWidth;
                        }

                        Color2 color = this.ensureBatch().getColor();
                        this.ensureBatch().setColor(color.red, color.green, color.blue, this.alpha);
                        if (!this.currentColor.equals(Color2.DEFAULT)) {
                            this.ensureBatch().setColor(currentColor.red, currentColor.green, currentColor.blue, this.currentColor.alpha);
                        }

                        // When batching is false, as during rectangle and line draws, linear
                        // filtering is not set on the pixel texture.
                        if (this.batching) {
                            texture.setFilter(GlTextureParams.TextureFilter.Linear, GlTextureParams.TextureFilter.Linear);
                        }

                        // The origin is 0,0, so the turn is about the adjusted corner; negative
                        // angles also set the x flip flag.
                        this.ensureBatch().drawTexture(texture, x, y, 0.0f, 0.0f, drawWidth, drawHeight, 1.0f, 1.0f, rotation, srcX, srcY, srcWidth, srcHeight, rotation < 0, true);
                    }

                }
            } catch (Exception e) {
                Util.logException(e);
            }

        }
    }

    /** The shape drawer, begun and ended with the batch each frame. */
    public ShapeDrawer shapes = new ShapeDrawer();
    /** Cleared when the frame's batch is ended. */
    public boolean drawing;
    /** Off-screen layer used instead of the batch while config value 18 is above 1. */
    public ScratchBuffer extraLayer;
    /** True for a renderer whose frames are flushed and synced by someone else. */
    public boolean deferred;
    /** Angle in degrees that rotated drawing turns images by, set with setRotated. */
    public int rotationAngle;

    /**
     * Makes a new ScratchBuffer on each call, replacing the field's previous reference.
     */
    public final void createExtraLayer() {
        this.extraLayer = new ScratchBuffer();
    }

    public final boolean isDeferred() {
        return this.deferred;
    }

    /**
     * Turns rotated drawing on for a non-zero angle (images then turn about their centres by
     * rotationAngle) and off for 0.
     */
    public final void setRotated(int angle) {
        this.rotationAngle = angle;
        this.rotated = angle != 0;
    }

    /**
     * Same effect as setRotated(0): the angle returns to 0 and rotated drawing is turned off.
     */
    public final void clearRotation() {
        this.rotationAngle = 0;
        this.rotated = false;
    }
}
