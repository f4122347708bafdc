// Stand-in for the engine's growable object array: a resizable, ordered or unordered array whose
// backing array and size are public fields.
package unnamed;

import java.lang.reflect.Array;

/**
 * An ordered or unordered list over a public backing array. Only items[0..size-1] are valid;
 * the slots past size are kept null so removed objects can be collected.
 */
public class ObjectList<T> {
    public T[] items;
    public int size;
    /** When false, removing an item moves the last item into its slot instead of shifting. */
    public boolean ordered;

    public ObjectList() {
        this(true, 16, Object.class);
    }

    public ObjectList(int capacity) {
        this(true, capacity, Object.class);
    }

    public ObjectList(Class arrayType) {
        this(true, 16, arrayType);
    }

    @SuppressWarnings("unchecked")
    public ObjectList(boolean ordered, int capacity, Class arrayType) {
        this.ordered = ordered;
        this.items = (T[]) Array.newInstance(arrayType == null ? Object.class : arrayType, Math.max(0, capacity));
    }

    public void add(T value) {
        if (size == items.length) {
            resize(Math.max(8, (int) (size * 1.75f)));
        }
        items[size++] = value;
    }

    public T get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        return items[index];
    }

    public void clear() {
        java.util.Arrays.fill(items, 0, size, null);
        size = 0;
    }

    /** Removes and returns the last item. */
    public T pop() {
        if (size == 0) throw new IllegalStateException("Array is empty.");
        --size;
        T item = items[size];
        items[size] = null;
        return item;
    }

    public T removeIndex(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        T value = items[index];
        size--;
        if (ordered) {
            System.arraycopy(items, index + 1, items, index, size - index);
        } else {
            items[index] = items[size];
        }
        items[size] = null;
        return value;
    }

    public void swap(int first, int second) {
        if (first >= size || second >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + Math.max(first, second));
        T firstValue = items[first];
        items[first] = items[second];
        items[second] = firstValue;
    }

    /**
     * Removes the first occurrence; identity compares with ==, otherwise with equals.
     */
    public boolean removeValue(T value, boolean identity) {
        for (int i = 0; i < size; i++) {
            if (identity ? items[i] == value : (value == null ? items[i] == null : value.equals(items[i]))) {
                removeIndex(i);
                return true;
            }
        }
        return false;
    }

    /** Grows the backing array so that additionalCapacity more items fit without a resize. */
    public void ensureCapacity(int additionalCapacity) {
        if (additionalCapacity < 0) throw new IllegalArgumentException("additionalCapacity must be >= 0: " + additionalCapacity);
        int sizeNeeded = size + additionalCapacity;
        if (sizeNeeded > items.length) {
            resize(Math.max(Math.max(8, sizeNeeded), (int) (size * 1.75f)));
        }
    }

    /** Moves the items into a new backing array of the given length and returns it. */
    @SuppressWarnings("unchecked")
    public T[] resize(int newSize) {
        T[] newItems = (T[]) Array.newInstance(items.getClass().getComponentType(), newSize);
        System.arraycopy(items, 0, newItems, 0, Math.min(size, newItems.length));
        this.items = newItems;
        return newItems;
    }
}
