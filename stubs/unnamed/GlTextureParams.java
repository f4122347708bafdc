// Stand-in for the engine's 2D texture: a GL texture made from a pixmap. Here it keeps its own
// copy of the pixels, which the batch draws with Java2D.
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

/**
 * The pixels are copied when the texture is made, as a GL upload would, so the pixmap may be
 * changed or disposed afterwards. The mag filter chosen through setFilterUnchecked decides how
 * the batch scales it.
 */
public class GlTextureParams extends GlTexture {

    public enum TextureFilter {
        Nearest(9728), Linear(9729);

        public final int glValue;

        TextureFilter(int glValue) {
            this.glValue = glValue;
        }

        public int getGlValue() {
            return glValue;
        }
    }

    public enum TextureWrap {
        ClampToEdge(33071);

        public final int glValue;

        TextureWrap(int glValue) {
            this.glValue = glValue;
        }

        public int getGlValue() {
            return glValue;
        }
    }

    /** The uploaded pixels, non-premultiplied ARGB. */
    public BufferedImage image;
    private int tintKey = -1;
    private BufferedImage tinted;

    public GlTextureParams(Bitmap2 pixmap) {
        super(3553, GlobalServices.gl != null ? GlobalServices.gl.genTexture() : 0);
        this.image = new BufferedImage(pixmap.getWidth(), pixmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(pixmap.image, 0, 0, null);
        g.dispose();
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

    /**
     * Binds and sets the filters, calling GL only for a filter that differs from the last one
     * set, so it is cheap to call before every draw.
     */
    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        bindHandle();
        setFilter(minFilter, magFilter, false);
    }

    /**
     * The pixels with red, green and blue multiplied by the given factors, as a batch colour
     * does. The last tinted copy is kept, so repeated draws in one colour copy once.
     */
    public BufferedImage tinted(float red, float green, float blue) {
        if (red >= 1f && green >= 1f && blue >= 1f) {
            return image;
        }
        int key = (Math.round(red * 255) << 16) | (Math.round(green * 255) << 8) | Math.round(blue * 255);
        if (tinted == null || key != tintKey) {
            RescaleOp op = new RescaleOp(new float[]{red, green, blue, 1f}, new float[4], null);
            tinted = op.filter(image, null);
            tintKey = key;
        }
        return tinted;
    }

    @Override
    public void dispose() {
        super.dispose();
        tinted = null;
    }
}
