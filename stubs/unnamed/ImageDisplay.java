// Stand-in for the engine's desktop graphics: a screen that is the shared frame image, with no
// window of its own (a desktop window shows getFrame(); tests write it with writePng).
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Holds the screen size and frame timing. The platform's loop calls frameStarted() before each
 * frame; flush() only records that input asked for one.
 */
public class ImageDisplay implements DisplayInfo {
    public int width;
    public int height;
    public float density = 1.0f;
    public float deltaTime;
    public long lastFrameNanos;
    public volatile boolean renderRequested;

    public ImageDisplay(int width, int height) {
        setDisplaySize(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public float getDensity() {
        return density;
    }

    /** Resizes the screen and the shared frame image. */
    @Override
    public void setDisplaySize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        ScreenImage.setSize(this.width, this.height);
    }

    @Override
    public void flush() {
        renderRequested = true;
    }

    /** Measures the time since the previous frame; 0 for the first. */
    public void frameStarted() {
        long now = System.nanoTime();
        deltaTime = lastFrameNanos == 0 ? 0 : (now - lastFrameNanos) / 1.0e9f;
        lastFrameNanos = now;
        renderRequested = false;
    }

    /** The last frame the game finished drawing. */
    public static BufferedImage getFrame() {
        return ScreenImage.getFrame();
    }

    /** Writes the last finished frame to a PNG file. */
    public static void writePng(File file) throws IOException {
        ScreenImage.writePng(file);
    }
}
