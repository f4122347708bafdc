// Stand-in for the engine's viewport base: what the stage holds and resizes.
package unnamed;

/**
 * Decides which part of the screen the stage shows. update is called with the screen size in
 * pixels whenever it changes.
 */
public abstract class ViewBox {

    /** Recomputes the screen area for a screen of the given size; centre re-centres the camera. */
    public abstract void update(int screenWidth, int screenHeight, boolean centre);
}
