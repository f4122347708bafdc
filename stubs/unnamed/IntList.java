// Stand-in for the engine's growable int array: public values array and size.
package unnamed;

/**
 * An ordered list of ints over a public backing array; values[0..size-1] are valid.
 */
public class IntList {
    public int[] values;
    public int size;

    public IntList() {
        this(16);
    }

    public IntList(int capacity) {
        values = new int[capacity];
    }

    public void add(int value) {
        if (size == values.length) {
            resize(Math.max(8, (int) (size * 1.75f)));
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        return values[index];
    }

    /** Inserts at index, shifting the later values up by one. */
    public void insert(int index, int value) {
        if (index > size) throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size);
        if (size == values.length) {
            resize(Math.max(8, (int) (size * 1.75f)));
        }
        System.arraycopy(values, index, values, index + 1, size - index);
        size++;
        values[index] = value;
    }

    /** Removes and returns the last value. */
    public int pop() {
        return values[--size];
    }

    public void clear() {
        size = 0;
    }

    /** Grows the backing array so that additionalCapacity more values fit without a resize. */
    public void ensureCapacity(int additionalCapacity) {
        int sizeNeeded = size + additionalCapacity;
        if (sizeNeeded > values.length) {
            resize(Math.max(Math.max(8, sizeNeeded), (int) (size * 1.75f)));
        }
    }

    private void resize(int newSize) {
        int[] newValues = new int[newSize];
        System.arraycopy(values, 0, newValues, 0, Math.min(size, newSize));
        values = newValues;
    }
}
