// Stand-in for the GL frame buffer and the screen: one shared java.awt.image.BufferedImage that
// the batch, shape drawer and fonts paint on (Java2D, headless-safe).
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Drawing goes into the working image; RenderSync.sync() at the end of each frame copies it to
 * the frame that a window shows and that tests read (getFrame, writePng). The size follows the
 * display (setSize). The GL viewport is kept here too, in GL's convention (origin bottom left);
 * a width of 0 means the whole image.
 */
public final class ScreenImage {
    private static BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private static BufferedImage frame = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private static int viewportX;
    private static int viewportY;
    private static int viewportWidth;
    private static int viewportHeight;

    /** Resizes both images; the content is lost. */
    public static synchronized void setSize(int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (image.getWidth() != width || image.getHeight() != height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
    }

    public static synchronized int getWidth() {
        return image.getWidth();
    }

    public static synchronized int getHeight() {
        return image.getHeight();
    }

    /** The image being drawn; callers dispose the Graphics2D they create on it. */
    public static synchronized BufferedImage getImage() {
        return image;
    }

    /** Fills the whole working image with one colour, components 0 to 1. */
    public static synchronized void clear(float red, float green, float blue, float alpha) {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setColor(new java.awt.Color(clamp(red), clamp(green), clamp(blue), clamp(alpha)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    /** Copies the working image into the shown frame. */
    public static synchronized void present() {
        Graphics2D g = frame.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(image, 0, 0, null);
        g.dispose();
    }

    /** The last presented frame. It is replaced in place by the next present, so copy it to keep it. */
    public static synchronized BufferedImage getFrame() {
        return frame;
    }

    /** Writes the last presented frame as a PNG file. */
    public static void writePng(File file) throws IOException {
        BufferedImage copy;
        synchronized (ScreenImage.class) {
            copy = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
            copy.getGraphics().drawImage(frame, 0, 0, null);
        }
        ImageIO.write(copy, "png", file);
    }

    /** GL viewport in pixels, origin bottom left. */
    public static synchronized void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    /** Normalised device x (-1 left, 1 right) to a frame column. */
    public static synchronized float toFrameX(float ndcX) {
        int w = viewportWidth > 0 ? viewportWidth : image.getWidth();
        return viewportX + (ndcX + 1.0f) / 2.0f * w;
    }

    /** Normalised device y (-1 bottom, 1 top) to a frame row counted from the top. */
    public static synchronized float toFrameY(float ndcY) {
        int h = viewportHeight > 0 ? viewportHeight : image.getHeight();
        return image.getHeight() - viewportY - (ndcY + 1.0f) / 2.0f * h;
    }

    /**
     * The Java2D transform from world coordinates to frame pixels for a projection matrix
     * (orthographic, so only its x/y rows matter) and the current viewport.
     */
    public static synchronized java.awt.geom.AffineTransform toFrame(com.badlogic.gdx.math.Matrix4 combined) {
        float[] m = combined.val;
        int w = viewportWidth > 0 ? viewportWidth : image.getWidth();
        int h = viewportHeight > 0 ? viewportHeight : image.getHeight();
        double sx = w / 2.0, sy = -h / 2.0;
        double tx = viewportX + w / 2.0, ty = image.getHeight() - viewportY - h / 2.0;
        return new java.awt.geom.AffineTransform(sx * m[0], sy * m[1], sx * m[4], sy * m[5], sx * m[12] + tx, sy * m[13] + ty);
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }
}
