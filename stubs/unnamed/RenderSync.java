// Stand-in for the GL finish/swap at the end of a frame.
package unnamed;

/**
 * Marks the end of a drawn frame.
 */
public final class RenderSync {

    /** The frame drawn so far becomes the one shown (ScreenImage.getFrame). */
    public static void sync() {
        ScreenImage.present();
    }
}
