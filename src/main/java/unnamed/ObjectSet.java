package unnamed;

public class ObjectSet<T> {
    /** Returns the power-of-two table size needed to hold the given capacity at the given load factor. */
    public static int tableCapacity (int capacity, float loadFactor) {
        if (capacity < 0) throw new IllegalArgumentException("capacity must be >= 0: " + capacity);
        // Example: capacity 10 at load factor 0.8 needs ceil(12.5) = 13 slots, rounded up to 16.
        // Capacity 0 still yields 2.
        int tableSize = MathUtils.nextPowerOfTwo(Math.max(2, (int)Math.ceil(capacity / loadFactor)));
        // 1 << 30 is the largest power of two a positive int can hold.
        if (tableSize > 1 << 30) throw new IllegalArgumentException("The required capacity is too large: " + capacity);
        return tableSize;
    }
}
