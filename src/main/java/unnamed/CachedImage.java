package unnamed;

/**
 * An image kept in a text cache; it is disposed when the cache is cleared.
 */
public interface CachedImage {
    void dispose();
}
