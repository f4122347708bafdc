/*
 * Set of int keys that uses open addressing with linear probing; 0 marks an empty slot, so the
 * zero key is tracked by containsZero instead. indexFor spreads a key with a multiply and keeps
 * the top bits, findSlot probes from there, and add, contains and remove build on findSlot. add
 * doubles the table once size reaches threshold. remove shifts later entries back, so probe chains
 * stay unbroken without tombstones.
 */
package unnamed;

public class IntHashSet {
    public final float loadFactor;
    public int threshold;
    public int shift;
    public int mask;
    public int size;
    public int[] table;
    public boolean containsZero;

    public IntHashSet() {
        // Default of 51 expected entries and a load factor of 0.8.
        this(51, 0.8f);
    }

    public boolean add (int key) {
        // Zero cannot go in the table, because 0 means empty there.
        if (key == 0) {
            if (containsZero)
                return false;
            containsZero = true;
            size++;
            return true;
        }

        int index = findSlot(key);
        if (index >= 0)
            return false;

        // findSlot's negative result encodes the free slot, and -(index + 1) recovers it; for
        // example, -6 becomes 5.
        table[-(index + 1)] = key;

        // size includes the zero key, so the zero key counts toward resizing.
        if (++size >= threshold) {
            resize(table.length << 1);
        }
        return true;
    }

    /**
     * Used only while rehashing, where each key is known to be absent, so it just walks to the
     * next empty slot.
     */
    public final void placeInTable(int key) {
        final int[] table = this.table;
        int index = indexFor(key);
        while(table[index] != 0) {
            // The mask wraps the probe from the last slot back to slot 0.
            index = ++index & mask;
        }

        table[index] = key;
    }

    public boolean contains(int key) {
        if (key == 0)
            return containsZero;
        return findSlot(key) >= 0;
    }

    // Returns the slot of the key, or -(free slot + 1) if it is absent.
    public final int findSlot(int key) {
        final int[] table = this.table;

        int index = indexFor(key);
        // The loop ends because add resizes before every slot fills, so an empty slot is always
        // reached.
        while (true) {
            int current = table[index];

            if (current == 0)
                return -(index + 1);

            if(current == key)
                return index;

            index = ++index & mask;
        }
    }

    public int indexFor(int key) {
        // The product's high bits pick the slot. shift equals the leading zeros of mask, so a
        // 64-slot table (mask 63, shift 58) keeps 6 bits, giving 0 to 63.
        return (int)((key * -7046029254386353131L) >>> shift);
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof IntHashSet))
            return false;

        IntHashSet other = (IntHashSet)obj;
        if(other.size != size)
            return false;

        if(other.containsZero != containsZero)
            return false;

        int[] table = this.table;
        // With equal sizes and zero flags, finding each of this set's keys in the other proves the
        // sets are equal.
        for(int i = 0, t = table.length; i < t; i++)
            if(table[i] != 0 && !other.contains(table[i]))
                return false;

        return true;
    }

    public boolean remove (int key) {
        if (key == 0) {
            if (!containsZero)
                return false;
            containsZero = false;
        } else {
            int index = findSlot(key);
            if (index < 0)
                return false;
            int[] table = this.table;
            int mask = this.mask;

            // Walks the run after the removed slot and moves an entry into the gap when the entry
            // is farther from its home slot than the gap is. The entry's old slot then becomes the
            // new gap.
            int next = (index + 1);
            while (true) {
                next &= mask;
                int current = table[next];
                if (current == 0)
                    break;

                int position = indexFor(current);
                // Example with mask 7: an entry at slot 3 whose home is 2 moves into a gap at slot
                // 2, since 1 > 0.
                if (((next - position) & mask) > ((index - position) & mask)) {
                    table[index] = current;
                    index = next;
                }

                next++;
            }

            table[index] = 0;
        }

        // size drops for zero and non-zero removals alike.
        size--;
        return true;
    }

    public final void resize(int newSize) {
        int oldCapacity = table.length;
        // newSize - 1 works as a mask only when newSize is a power of two.
        threshold = (int)(newSize * loadFactor);
        mask = newSize - 1;
        shift = Long.numberOfLeadingZeros(mask);
        int[] oldTable = this.table;

        table = new int[newSize];
        // Zero lives in containsZero, not in the table, so it is not rehashed.
        if (size > 0) {
            for (int i = 0; i < oldCapacity; i++) {
                int key = oldTable[i];
                if (key != 0)
                    placeInTable(key);
            }
        }
    }

    @Override
    public int hashCode() {
        // Sums size and every stored key, wrapping on overflow, so equal sets give equal results
        // whatever their table layout.
        int h = size;
        int[] table = this.table;
        for (int i = 0, t = table.length; i < t; i++) {
            if (table[i] != 0)
                h += table[i];
        }

        return h;
    }

    @Override
    public String toString() {
        // Prints 0 first when present, then keys from the last slot down, so the order follows
        // table layout, not key value.
        if (size == 0)
            return "[]";
        StringBuilder buffer = new StringBuilder(32);
        buffer.append('[');
        int[] keys = table;
        int i = keys.length;
        if (containsZero)
            buffer.append("0");
        else {
            while (i-- > 0) {
                int key = keys[i];
                if (key == 0)
                    continue;
                buffer.append(key);
                break;
            }
        }

        while (i-- > 0) {
            int key = keys[i];
            if (key == 0)
                continue;
            buffer.append(", ").append(key);
        }

        return buffer.append(']').toString();
    }

    public IntHashSet(int size, float loadFactor) {
        // A factor strictly between 0 and 1 keeps threshold below the table size, so probing
        // always meets an empty slot.
        if (loadFactor <= 0 || loadFactor >= 1)
            throw new IllegalArgumentException("loadFactor must be > 0 and < 1: " + loadFactor);

        this.loadFactor = loadFactor;

        int tableSize = ObjectSet.tableCapacity(size, loadFactor);
        threshold = (int)(tableSize * loadFactor);
        mask = tableSize - 1;
        shift = Long.numberOfLeadingZeros(mask);
        table = new int[tableSize];
    }
}
