// Stand-in for the engine's camera as seen by a viewport: something whose matrices follow its position.
package unnamed;

/**
 * What a viewport positions: it is centred on the world and updated when the screen changes.
 */
public interface Anchor {

    /** Recomputes the matrices from the current position and viewport size. */
    void update();
}
