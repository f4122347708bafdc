// Stand-in for the engine's float/int bit conversions.
package unnamed;

/**
 * Bit-level conversions between floats and ints, used for hashing and for colours packed into
 * one float.
 */
public final class FloatBits {

    /** The float's bit pattern, with every NaN collapsed to one value. */
    public static int toBits(float value) {
        return Float.floatToIntBits(value);
    }

    /**
     * A packed ABGR colour as the float the batch stores per vertex. Bit 24 (the lowest alpha
     * bit) is cleared so the result is never a NaN, which would not survive a float round trip.
     */
    public static float toFloat(int packedColor) {
        return Float.intBitsToFloat(packedColor & 0xfeffffff);
    }
}
