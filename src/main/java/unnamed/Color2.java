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

    static {
        Color2.ZERO = new Color2(0.0f, 0.0f, 0.0f, 0.0f);
        Color2.TEMP = new Color2(0.0f, 0.0f, 0.0f, 0.0f);
    }
}
