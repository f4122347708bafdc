// Stand-in for the engine's pixmap: CPU-side pixels, here a java.awt.image.BufferedImage.
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Pixels as non-premultiplied ARGB. Pixel values given to and returned by setPixel and getPixel
 * are packed RGBA8888 (red in the top byte), as the GL side expects. The blend mode decides
 * whether drawing and setPixel composite over what is there (SourceOver) or replace it (None).
 */
public class Bitmap2 {

    public enum PixelFormat {
        RGBA8888
    }

    public enum BlendMode {
        None, SourceOver
    }

    public BufferedImage image;
    public BlendMode blending = BlendMode.SourceOver;
    /** The fill colour as ARGB. */
    public int color;
    public boolean disposed;

    public Bitmap2(int width, int height, PixelFormat format) {
        this.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Decodes a PNG, JPEG, GIF or BMP image from data[offset..offset+length).
     */
    public Bitmap2(byte[] data, int offset, int length) {
        BufferedImage decoded;
        try {
            decoded = ImageIO.read(new ByteArrayInputStream(data, offset, length));
        } catch (Exception e) {
            throw new EngineException("Couldn't load pixmap from image data", e);
        }
        if (decoded == null) {
            throw new EngineException("Couldn't load pixmap from image data");
        }
        this.image = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(decoded, 0, 0, null);
        g.dispose();
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public PixelFormat getFormat() {
        return PixelFormat.RGBA8888;
    }

    /** GL_RGBA. */
    public int getGlInternalFormat() {
        return 6408;
    }

    /** GL_RGBA. */
    public int getGlFormat() {
        return 6408;
    }

    /** GL_UNSIGNED_BYTE. */
    public int getGlType() {
        return 5121;
    }

    /** The pixels as RGBA bytes, row by row from the top, in a new direct buffer. */
    public ByteBuffer getPixels() {
        int w = getWidth(), h = getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                buffer.putInt(getPixel(x, y));
            }
        }
        buffer.flip();
        return buffer;
    }

    /** Packed RGBA8888; 0 outside the bitmap. */
    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return 0;
        }
        return argbToRgba(image.getRGB(x, y));
    }

    /** Writes a packed RGBA8888 pixel, blended over the old one unless blending is None. */
    public void setPixel(int x, int y, int rgba) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return;
        }
        int argb = rgbaToArgb(rgba);
        if (blending == BlendMode.None) {
            image.setRGB(x, y, argb);
        } else {
            image.setRGB(x, y, blend(argb, image.getRGB(x, y)));
        }
    }

    public void setColor(Color2 color) {
        this.color = toArgb(color);
    }

    /** Replaces every pixel with the colour, whatever the blend mode. */
    public void fill() {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setColor(new java.awt.Color(color, true));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.dispose();
    }

    public void fillRect(int x, int y, int width, int height) {
        Graphics2D g = graphics();
        g.setColor(new java.awt.Color(color, true));
        g.fillRect(x, y, width, height);
        g.dispose();
    }

    /** Copies src[srcX, srcY, srcWidth, srcHeight] to (x, y) at the same size. */
    public void drawRegion(Bitmap2 src, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight) {
        Graphics2D g = graphics();
        g.drawImage(src.image, x, y, x + srcWidth, y + srcHeight, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
        g.dispose();
    }

    /** Copies src[srcX, srcY, srcWidth, srcHeight] scaled (bilinear) into dst[dstX, dstY, dstWidth, dstHeight]. */
    public void drawScaledRegion(Bitmap2 src, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight) {
        Graphics2D g = graphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src.image, dstX, dstY, dstX + dstWidth, dstY + dstHeight, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
        g.dispose();
    }

    public void setBlendMode(BlendMode mode) {
        this.blending = mode;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }

    private Graphics2D graphics() {
        Graphics2D g = image.createGraphics();
        g.setComposite(blending == BlendMode.None ? AlphaComposite.Src : AlphaComposite.SrcOver);
        return g;
    }

    public static int toArgb(Color2 c) {
        return (to255(c.alpha) << 24) | (to255(c.red) << 16) | (to255(c.green) << 8) | to255(c.blue);
    }

    private static int to255(float v) {
        return Math.max(0, Math.min(255, Math.round(v * 255f)));
    }

    static int argbToRgba(int argb) {
        return (argb << 8) | (argb >>> 24);
    }

    static int rgbaToArgb(int rgba) {
        return (rgba >>> 8) | (rgba << 24);
    }

    /** Source-over of two non-premultiplied ARGB values. */
    private static int blend(int src, int dst) {
        float sa = (src >>> 24) / 255f, da = (dst >>> 24) / 255f;
        float oa = sa + da * (1 - sa);
        if (oa <= 0) {
            return 0;
        }
        int r = Math.round((((src >> 16) & 255) * sa + ((dst >> 16) & 255) * da * (1 - sa)) / oa);
        int g = Math.round((((src >> 8) & 255) * sa + ((dst >> 8) & 255) * da * (1 - sa)) / oa);
        int b = Math.round(((src & 255) * sa + (dst & 255) * da * (1 - sa)) / oa);
        return (Math.round(oa * 255) << 24) | (r << 16) | (g << 8) | b;
    }
}
