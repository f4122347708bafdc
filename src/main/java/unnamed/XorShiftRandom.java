/*
 * Random subclass driven by a 128-bit xorshift-plus state in state0 and state1, with every other
 * generator method built on nextLong. setSeed spreads a single long into both state words through
 * mix64.
 */
package unnamed;

import java.util.Random;

public class XorShiftRandom extends Random {

    public long state0, state1;

    public XorShiftRandom() {
        // Seeds from a fresh java.util.Random.
        this.setSeed(new Random().nextLong());
    }

    /**
     * Three rounds of xor with the shifted value and a multiply, so nearby seeds give unrelated
     * states.
     */
    public static final long mix64(long z) {
        z = (z ^ (z >>> 33)) * -49064778989728563L;
        z = (z ^ (z >>> 33)) * -4265267296055464877L;
        return z ^ (z >>> 33);
    }

    /*
     * Uniform random long in the interval 0 <= x < n, by rejection sampling.
     *
     * @param n
     *            bound
     * @return x uniform random long
     */
    public long nextBounded(long n) {
        if (n <= 0)
            throw new IllegalArgumentException("n must be positive");

        // u is a non-negative 63-bit value. When u - r + m overflows to negative, u lies in the
        // last partial block of multiples of n and is drawn again, which keeps each remainder
        // equally likely.
        long m = (n - 1);
        long r;
        long u;
        do {
            u = nextLong() >>> 1;
            r = u % n;
        } while (u - r + m < 0L);
        return r;
    }

    public void setState(long x, long y) {
        state0 = x;
        state1 = y;
    }

    @Override
    public final int next(int bits) {
        // Keeps the low bits of nextLong; for 32 bits the mask covers all 32 low bits.
        return (int)(nextLong() & ((1L << bits) - 1));
    }

    @Override
    public boolean nextBoolean() {
        return (nextLong() & 1) != 0;
    }

    @Override
    public void nextBytes(byte[] bytes) {
        // Fills from the end, eight bytes per long, low byte first; for example, 10 bytes take
        // indices 9 to 2 from one long and 1 to 0 from the next.
        int i = bytes.length, n = 0;
        while (i != 0) {
            n = Math.min(i, 8);
            for (long bits = nextLong(); n-- != 0; bits >>= 8) bytes[--i] = (byte)bits;
        }
    }

    @Override
    public double nextDouble() {
        // The top 53 bits scaled by 2^-53 give a value in [0, 1); nextFloat does the same with 24
        // bits.
        return (nextLong() >>> 11) * 0x1.0p-53;
    }

    @Override
    public float nextFloat() {
        return (float)((nextLong() >>> 40) * 0x1.0p-24);
    }

    @Override
    public int nextInt() {
        return (int)nextLong();
    }

    @Override
    public long nextLong() {
        long s1 = state0;
        final long s0 = state1;
        state0 = s0;

        s1 ^= s1 << 23;
        // state1 gets the new word, and the output adds it to the old state1.
        state1 = (s1 >>> 17) ^ (s1 ^ s0) ^ (s0 >>> 26);

        return state1 + s0;
    }

    @Override
    public void setSeed(long seed) {
        // A seed of 0 is replaced by Long.MIN_VALUE before mixing, and the second word is the mix
        // of the first.
        final long x = mix64(seed == 0 ? Long.MIN_VALUE : seed);
        final long y = mix64(x);

        setState(x, y);
    }

    @Override
    public int nextInt(int n) {
        // n must be positive; nextBounded throws otherwise.
        return (int)nextBounded(n);
    }
}
