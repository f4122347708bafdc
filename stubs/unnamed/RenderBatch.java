// Stand-in for the engine's sprite batch: draws textured quads and text with Java2D onto the
// shared frame image (ScreenImage). Shaders are ignored.
package unnamed;

import com.badlogic.gdx.math.Matrix4;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Draws at once (nothing is queued, so flush has nothing to do). World coordinates go through
 * the projection and transform matrices and the GL viewport to frame pixels; every draw is cut
 * to the top rectangle of the scissor stack (Texture). The batch colour multiplies what is
 * drawn, as a vertex colour does.
 */
public class RenderBatch implements Batch {
    public final Color2 color = new Color2(1, 1, 1, 1);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 transform = new Matrix4();
    public ShaderProgram shader;
    public boolean drawing;
    public boolean blending = true;
    /** Draw calls since begin. */
    public int renderCalls;
    private Graphics2D graphics;

    public RenderBatch() {
        projection.setToOrtho2D(0, 0, ScreenImage.getWidth(), ScreenImage.getHeight());
    }

    /** Starts a frame's drawing; the scissor stack starts empty. */
    public void begin() {
        if (drawing) throw new IllegalStateException("RenderBatch.end must be called before begin.");
        drawing = true;
        renderCalls = 0;
        Texture.reset();
    }

    public void end() {
        if (!drawing) throw new IllegalStateException("RenderBatch.begin must be called before end.");
        drawing = false;
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
    }

    public void flush() {
    }

    /** The live colour; change it through setColor. */
    public Color2 getColor() {
        return color;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        color.set(red, green, blue, alpha);
    }

    /** Sets the colour that later draws are multiplied by back to the given base tint. */
    public void clear(Color2 tint) {
        color.set(tint.red, tint.green, tint.blue, tint.alpha);
    }

    public void setShader(ShaderProgram shader) {
        this.shader = shader;
    }

    /** The transform applied before the projection; identity unless changed. */
    public Matrix4 getMatrix() {
        return transform;
    }

    public void setProjection(Matrix4 matrix) {
        projection.set(matrix);
    }

    public void enableBlending() {
        blending = true;
    }

    public void dispose() {
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
    }

    /**
     * Draws srcWidth by srcHeight texels from (srcX, srcY) into a width by height rectangle at
     * (x, y), scaled about and rotated (degrees) about the origin point. Texels are read from
     * the top row down; a quad shows them upright on a y-down camera when flipY is true, as a
     * y-up texture would; flipX mirrors left to right.
     */
    public void drawTexture(GlTextureParams texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        if (texture == null || texture.image == null) {
            return;
        }
        Graphics2D g = prepare(texture);
        AffineTransform saved = g.getTransform();
        try {
            g.translate(x + originX, y + originY);
            if (rotation != 0) {
                g.rotate(Math.toRadians(rotation));
            }
            if (scaleX != 1 || scaleY != 1) {
                g.scale(scaleX, scaleY);
            }
            g.translate(-originX, -originY);
            int w = Math.round(width), h = Math.round(height);
            int dx1 = flipX ? w : 0, dx2 = flipX ? 0 : w;
            int dy1 = flipY ? 0 : h, dy2 = flipY ? h : 0;
            g.drawImage(image(texture), dx1, dy1, dx2, dy2, srcX, srcY, srcX + srcWidth, srcY + srcHeight, null);
            renderCalls++;
        } finally {
            g.setTransform(saved);
            release(g);
        }
    }

    /**
     * Draws quads given as vertices (see Batch). Each quad's first and third corners give its
     * rectangle and texture coordinates; its first colour tints it.
     */
    @Override
    public void draw(GlTextureParams texture, float[] vertices, int offset, int count) {
        if (texture == null || texture.image == null) {
            return;
        }
        int tw = texture.getWidth(), th = texture.getHeight();
        Color2 saved = new Color2(color.red, color.green, color.blue, color.alpha);
        for (int i = offset; i + 20 <= offset + count; i += 20) {
            int abgr = Float.floatToRawIntBits(vertices[i + 2]);
            float a = ((abgr >>> 24) & 0xfe) / 254f;
            color.set((abgr & 255) / 255f * saved.red, ((abgr >> 8) & 255) / 255f * saved.green, ((abgr >> 16) & 255) / 255f * saved.blue, a * saved.alpha);
            float x1 = vertices[i], y1 = vertices[i + 1], u = vertices[i + 3], v = vertices[i + 4];
            float x2 = vertices[i + 10], y2 = vertices[i + 11], u2 = vertices[i + 13], v2 = vertices[i + 14];
            Graphics2D g = prepare(texture);
            try {
                g.drawImage(image(texture), Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2),
                        Math.round(u * tw), Math.round(v * th), Math.round(u2 * tw), Math.round(v2 * th), null);
                renderCalls++;
            } finally {
                release(g);
            }
        }
        color.set(saved.red, saved.green, saved.blue, saved.alpha);
    }

    /**
     * Draws a laid-out line of text with its top (cap height) at y: the shadow first, then the
     * border, then the letters. The font's baked letter, shadow and border colours are each
     * multiplied by the colour the font had when the text was laid out.
     */
    public void drawText(Font font, TextLayout layout, float x, float y) {
        String text = layout.getText();
        if (text.length() == 0) {
            return;
        }
        Graphics2D g = prepare(null);
        AffineTransform saved = g.getTransform();
        try {
            // Text keeps the colours it was laid out with; the batch colour does not apply.
            g.setComposite(AlphaComposite.SrcOver);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setFont(font.awtFont);
            g.translate(x, y + font.capHeight * layout.scaleY);
            g.scale(layout.scaleX, layout.scaleY);
            Color2 c = layout.color;
            if (font.shadowColor != null && font.shadowColor.alpha > 0 && (font.shadowOffsetX != 0 || font.shadowOffsetY != 0)) {
                g.setColor(awtColor(font.shadowColor, c));
                g.drawString(text, (float) font.shadowOffsetX, (float) font.shadowOffsetY);
            }
            if (font.borderWidth > 0 && font.borderColor != null) {
                java.awt.Shape outline = font.awtFont.createGlyphVector(g.getFontRenderContext(), text).getOutline();
                g.setColor(awtColor(font.borderColor, c));
                g.setStroke(new java.awt.BasicStroke(font.borderWidth * 2, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
                g.draw(outline);
            }
            g.setColor(awtColor(font.glyphColor, c));
            g.drawString(text, 0f, 0f);
            renderCalls++;
        } finally {
            g.setTransform(saved);
            release(g);
        }
    }

    private java.awt.Color awtColor(Color2 base, Color2 tint) {
        return new java.awt.Color(clamp(base.red * tint.red), clamp(base.green * tint.green), clamp(base.blue * tint.blue), clamp(base.alpha * tint.alpha));
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    private BufferedImage image(GlTextureParams texture) {
        return texture.tinted(color.red, color.green, color.blue);
    }

    /**
     * A Graphics2D on the frame with the clip, world transform, composite and filtering set.
     * Between begin and end one is reused; outside them each draw gets its own.
     */
    private Graphics2D prepare(GlTextureParams texture) {
        Graphics2D g;
        if (drawing) {
            if (graphics == null) {
                graphics = ScreenImage.getImage().createGraphics();
            }
            g = graphics;
        } else {
            g = ScreenImage.getImage().createGraphics();
        }
        g.setTransform(new AffineTransform());
        Rect clip = Texture.current();
        if (clip != null) {
            g.setClip(Math.round(clip.x), Math.round(clip.y), Math.round(clip.width), Math.round(clip.height));
        } else {
            g.setClip(null);
        }
        Matrix4 combined = new Matrix4(projection).mul(transform);
        g.setTransform(ScreenImage.toFrame(combined));
        float alpha = clamp(color.alpha);
        if (blending) {
            g.setComposite(alpha >= 1f ? AlphaComposite.SrcOver : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        } else {
            g.setComposite(AlphaComposite.Src);
        }
        boolean linear = texture != null && texture.magFilter == GlTextureParams.TextureFilter.Linear;
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, linear ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        return g;
    }

    private void release(Graphics2D g) {
        if (g != graphics) {
            g.dispose();
        }
    }
}
