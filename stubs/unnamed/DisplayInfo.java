// Stand-in for the engine's graphics interface: the screen's size, frame timing and render requests.
package unnamed;

/**
 * The screen the game draws on, held in GlobalServices.graphics. Whatever the implementation,
 * the batch, shape drawer and fonts paint on ScreenImage, which has this screen's size.
 */
public interface DisplayInfo {

    /** Width in pixels. */
    int getWidth();

    /** Height in pixels. */
    int getHeight();

    /** Seconds between the start of the last frame and the one before it. */
    float getDeltaTime();

    /** Pixels per density-independent unit: 1 on the desktop, 1.5 to 4 on phones. */
    float getDensity();

    /** Asks for a new screen size in pixels (a window resize on the desktop). */
    void setDisplaySize(int width, int height);

    /** Asks for a frame to be drawn soon, after input arrived. */
    void flush();

    /**
     * Screens of at least 1280 by 720 pixels, in either orientation, count as large.
     */
    static boolean isLargeScreen() {
        DisplayInfo display = GlobalServices.graphics;
        if (display == null) {
            return false;
        }
        int longSide = Math.max(display.getWidth(), display.getHeight());
        int shortSide = Math.min(display.getWidth(), display.getHeight());
        return longSide >= 1280 && shortSide >= 720;
    }
}
