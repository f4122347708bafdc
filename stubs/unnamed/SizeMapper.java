// Stand-in for the engine's scaling rule: fits a world size into a screen size.
package unnamed;

/**
 * Maps a source size onto a target size; the result is the size the source is drawn at.
 */
public interface SizeMapper {
    FloatSize map(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight);
}
