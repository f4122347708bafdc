/*
 * Shared numeric helpers: a replaceable Random, sine and cosine in degrees read from a precomputed
 * table, rounding, tolerance checks and power-of-two arithmetic.
 */
package unnamed;

import java.util.Random;

public final class MathUtils {

    public static Random random = new XorShiftRandom();

    public static class SinTable {

        public final static float[] values = new float[16384];
        static {
            for(int i = 0; i < 16384; i++) {
                // Each entry is the sine at the centre of its bin, with 16384 bins per full turn.
                values[i] = (float) Math.sin(((i + 0.5f)/16384) * (float) (Math.PI * 2));
            }
            // The quarter-turn entries are pinned to exactly 0, 1, 0 and -1.
            values[0] = 0;
            values[4096] = 1;
            values[8192] = 0;
            values[12288] = -1;
        }
    }

    public static float fastCos(float angle) {
        return SinTable.values[(int) ((angle + 90) * (16384 / 360f)) & (16384 - 1)];
    }

    public static float fastSin(float angle) {
        // Degrees scale to bins and the mask wraps them, negatives included: 90 gives 4096, which
        // reads as 1, and -90 gives 12288, which reads as -1.
        return SinTable.values[(int) (angle * (16384 / 360f)) & (16384 - 1)];
    }


    public static int roundToInt(float f) {
        return (int) (f + 0.5f);
    }

    public static boolean isNear(float a, float b, float allowedDelta) {
        return Math.abs(a - b) <= allowedDelta;
    }

    public static boolean isPowerOfTwo(int value) {
        return value != 0 && (value & (value - 1)) == 0;
    }

    public static int nextPowerOfTwo(int fromAtLeast) {
        if (fromAtLeast == 0)
            return 1;
        // For example, 5 becomes 4, smears to 7 and returns 8, while an exact power such as 8
        // returns itself.
        fromAtLeast--;
        fromAtLeast |= fromAtLeast >> 1;
        fromAtLeast |= fromAtLeast >> 2;
        fromAtLeast |= fromAtLeast >> 4;
        fromAtLeast |= fromAtLeast >> 8;
        fromAtLeast |= fromAtLeast >> 16;
        return fromAtLeast + 1;
    }


}
