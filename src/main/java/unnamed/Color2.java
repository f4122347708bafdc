package unnamed;

import java.io.Serializable;

/**
 * Mutable RGBA color; the setters return this for chaining.
 */
public class Color2 implements Serializable {

    public float red;
    public float green;
    public float blue;
    public float alpha;
    public static Color2 ZERO;
    /**
     * TEMP is a shared scratch color; its value is not kept between users.
     */
    public static Color2 TEMP;

    public Color2() {
        this.reset();
    }

    /**
     * Opaque black (alpha 1), unlike ZERO, which has alpha 0.
     */
    public Color2 reset() {
        return this.set(0.0f, 0.0f, 0.0f, 1.0f);
    }

    public Color2 set(final float red, final float green, final float blue, final float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    /**
     * Compares float bit patterns, the same values hashCode uses, so equal colors hash equally.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Color2)) {
            return false;
        }
        final Color2 other = (Color2) obj;
        return FloatBits.toBits(this.alpha) == FloatBits.toBits(other.alpha) && FloatBits.toBits(this.red) == FloatBits.toBits(other.red) && FloatBits.toBits(this.green) == FloatBits.toBits(other.green) && FloatBits.toBits(this.blue) == FloatBits.toBits(other.blue);
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + FloatBits.toBits(this.alpha);
        result = 31 * result + FloatBits.toBits(this.red);
        result = 31 * result + FloatBits.toBits(this.green);
        result = 31 * result + FloatBits.toBits(this.blue);
        return result;
    }

    public String toString() {
        return "[" + this.red + "|" + this.green + "|" + this.blue + "|" + this.alpha + "]";
    }

    public Color2(final float red, final float green, final float blue, final float alpha) {
        this.set(red, green, blue, alpha);
    }

    /**
     * The neutral tint: opaque white, which leaves colours unchanged when multiplied by. A renderer
     * whose colour equals it applies no colour of its own.
     */
    public static final Color2 DEFAULT = new Color2(1.0f, 1.0f, 1.0f, 1.0f);
    /** What a batch's tint is set back to when a custom colour is dropped; the same white. */
    public static final Color2 CLEAR = new Color2(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Transparent black. Text drawn with its code (0) keeps the font's colour and goes through
     * the text shader instead.
     */
    public static final Color2 NO_TINT = new Color2(0.0f, 0.0f, 0.0f, 0.0f);
    /** Shadow baked under every letter of the generated fonts. */
    public static final Color2 shadowTone = new Color2(0.0f, 0.0f, 0.0f, 0.6f);
    /** Letter colour of the generated fonts: white, so a tint gives the letters its colour. */
    public static final Color2 borderTone = new Color2(1.0f, 1.0f, 1.0f, 1.0f);
    /** DEFAULT packed into one float as a batch stores vertex colours. */
    public static final float DEFAULT_PACKED = FloatBits.toFloat(0xffffffff);

    /** This colour as an ARGB int, as colour codes are written in the game. */
    public int code() {
        return (Math.round(this.alpha * 255.0f) << 24) | (Math.round(this.red * 255.0f) << 16) | (Math.round(this.green * 255.0f) << 8) | Math.round(this.blue * 255.0f);
    }

    /** Sets target from an ARGB int such as 0xFF88CC22. */
    public static void fromInt(final Color2 target, final int argb) {
        target.set(((argb >> 16) & 0xff) / 255.0f, ((argb >> 8) & 0xff) / 255.0f, (argb & 0xff) / 255.0f, ((argb >>> 24) & 0xff) / 255.0f);
    }

    /** Sets target from a pixmap pixel, packed RGBA8888 (red in the top byte). */
    public static void fromPixel(final Color2 target, final int rgba) {
        target.set(((rgba >>> 24) & 0xff) / 255.0f, ((rgba >> 16) & 0xff) / 255.0f, ((rgba >> 8) & 0xff) / 255.0f, (rgba & 0xff) / 255.0f);
    }

    /** The colour as a pixmap pixel, packed RGBA8888. */
    public static int toColor(final Color2 color) {
        return (Math.round(color.red * 255.0f) << 24) | (Math.round(color.green * 255.0f) << 16) | (Math.round(color.blue * 255.0f) << 8) | Math.round(color.alpha * 255.0f);
    }

    /**
     * Reads "RRGGBB" or "RRGGBBAA" in hex, with or without a leading '#'; six digits give an
     * opaque colour.
     */
    public static Color2 parse(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        int r = Integer.parseInt(digits.substring(0, 2), 16);
        int g = Integer.parseInt(digits.substring(2, 4), 16);
        int b = Integer.parseInt(digits.substring(4, 6), 16);
        int a = digits.length() >= 8 ? Integer.parseInt(digits.substring(6, 8), 16) : 255;
        return new Color2(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
    }

    static {
        Color2.ZERO = new Color2(0.0f, 0.0f, 0.0f, 0.0f);
        Color2.TEMP = new Color2(0.0f, 0.0f, 0.0f, 0.0f);
    }
}
