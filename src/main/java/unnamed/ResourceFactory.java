/*
 * Creates resource objects: a Poller and a MusicTrack from a FileSource, and a Region.
 */
package unnamed;

public interface ResourceFactory {
    Poller createTexture(FileSource file);

    Region createRegion(int unused, boolean sync);

    MusicTrack createFont(FileSource file);
}
