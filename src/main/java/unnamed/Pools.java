package unnamed;

public class Pools {
  /**
   * One pool per exact runtime class, so a subclass never shares its parent's pool.
   */
  static public final KeyValueMap<Class, ObjectPool> pools = new KeyValueMap<>();

  static public <T> ObjectPool<T> getDefaultPool(Class<T> c) {
    // An existing pool is returned unchanged, whatever max it was built with.
    return getPool(c, 100);
  }

  /** Adds the object to the appropriate free list. The object should later be reused by {@link #obtain(Class)}.
   * Throws if the object is null. */
  static public void free(Object object) {
    if (object == null) throw new IllegalArgumentException("object cannot be null.");

    ObjectPool pool = pools.get(object.getClass());
    if (pool == null) return; // Ignore freeing an object with no pool.
    pool.free(object);
  }

  /** Adds the objects to the appropriate free lists. The objects should later be reused by {@link #obtain(Class)}. Null objects are
   * ignored. If all objects are of the same type, pass samePool as true to avoid looking up the pool for each object.
   * @see #free(Object) */
  static public void freeAll (ObjectList objects, boolean samePool) {
    if (objects == null) throw new IllegalArgumentException("objects cannot be null.");

    ObjectPool pool = null;
    for (int i = 0, n = objects.size; i < n; i++) {
      Object object = objects.get(i);
      if (object == null) continue;
      // With samePool true, the first pool found takes every later object, even of another type.
      if (pool == null) {
        pool = pools.get(object.getClass());
        // Objects before the first pooled type are skipped rather than freed.
        if (pool == null) continue;
      }
      pool.free(object);
      if (!samePool) pool = null;
    }
  }

  
  @SuppressWarnings("unchecked")
  static public <T> ObjectPool<T> getPool(Class<T> type, int max) {
    ObjectPool p = pools.get(type);
    if (p == null) {
      // Pools are created on first request and kept in the static map.
      p = new ReflectiveFactory<T>(type, 4, max);
      pools.put(type, p);
    }
    return p;
  }

  /** Returns an object from the default pool for the given type. */
  static public <T> T obtain(Class<T> type) {
    // Unlike free, obtain creates the pool when none exists.
    return getDefaultPool(type).obtain();
  }
}
