// Stand-in for the engine's object pool: a free list with a maximum size.
package unnamed;

/**
 * Keeps freed objects for reuse. obtain takes one from the free list or creates a new one;
 * free puts it back, dropping it once the list holds max objects.
 */
public abstract class ObjectPool<T> {
    /** The largest number of free objects kept. */
    public final int max;
    public final ObjectList<T> freeObjects;

    /** Objects that are told to clear their state when they go back into a pool. */
    public interface Reusable {
        void reset();
    }

    public ObjectPool(int initialCapacity, int max) {
        this.freeObjects = new ObjectList<T>(false, initialCapacity, Object.class);
        this.max = max;
    }

    public abstract T create();

    public T obtain() {
        return freeObjects.size == 0 ? create() : freeObjects.pop();
    }

    /** Null is rejected. A Reusable object is reset whether it is kept or dropped. */
    public void free(T object) {
        if (object == null) throw new IllegalArgumentException("object cannot be null.");
        if (freeObjects.size < max) {
            freeObjects.add(object);
        }
        if (object instanceof Reusable) {
            ((Reusable) object).reset();
        }
    }
}
