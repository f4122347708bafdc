// Stand-in for the engine's object map: get and put over a hash map.
package unnamed;

import java.util.HashMap;

/**
 * A hash map from keys to values; get returns null for a missing key.
 */
public class KeyValueMap<K, V> {
    public final HashMap<K, V> entries = new HashMap<K, V>();

    public V get(K key) {
        return entries.get(key);
    }

    /** Returns the value the key held before, or null. */
    public V put(K key, V value) {
        return entries.put(key, value);
    }
}
