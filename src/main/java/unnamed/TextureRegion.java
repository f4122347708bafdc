/*
 * Describes a rectangle within a GL texture using normalized coordinates from (u,v) to (u2,v2) and
 * its size in pixels. setRegionPixels converts pixels to coordinates through setRegionCoords, then
 * overwrites the pixel size with the exact absolute width and height. The no-argument constructor
 * leaves texture null, so both setters need a texture assigned first.
 */
package unnamed;

public class TextureRegion {
    
    public GlTextureParams texture;
    public int regionWidth;
    public int regionHeight;
    public float u;
    public float v;
    public float u2;
    public float v2;
    
    /**
     * The region covers the whole texture.
     */
    public TextureRegion(GlTextureParams texture) {
        if (texture == null) throw new IllegalArgumentException("texture cannot be null.");
        
        this.texture = texture;
        setRegionPixels(0, 0, texture.getWidth(), texture.getHeight());
    }
    
    public TextureRegion() {
        
    }
    
    public int getRegionHeight() {
        return this.regionHeight;
    }
    
    public int getRegionWidth() {
        return this.regionWidth;
    }
    
    public GlTextureParams getTexture() {
        return this.texture;
    }
    
    public void setRegionCoords(float u, float v, float u2, float v2) {
        int textureWidth = this.texture.getWidth();
        int textureHeight = this.texture.getHeight();
        // The size is rounded from the coordinate span, so u from 0.25 to 0.5 on a 64-wide texture
        // gives 16.
        this.regionWidth = Math.round(Math.abs(u2 - u) * textureWidth);
        this.regionHeight = Math.round(Math.abs(v2 - v) * textureHeight);
        
        // A 1x1 region is shrunk by a quarter texel on each side
        if (this.regionWidth == 1 && this.regionHeight == 1) {
            // On a 64-wide texture adjustX is 0.25/64 ≈ 0.0039, and u and u2 each move that far
            // toward each other.
            float adjustX = 0.25f / textureWidth;
            u += adjustX;
            u2 -= adjustX;
            
            float adjustY = 0.25f / textureHeight;
            v += adjustY;
            v2 -= adjustY;
        }
        
        this.u = u;
        this.v = v;
        this.u2 = u2;
        this.v2 = v2;
    }
    
    public void setRegionPixels(int x, int y, int width, int height) {
        float invTextureWidth = 1.0f / this.texture.getWidth();
        float invTextureHeight = 1.0f / this.texture.getHeight();
        setRegionCoords(
            x * invTextureWidth,
            y * invTextureHeight,
            (x + width) * invTextureWidth,
            (y + height) * invTextureHeight
        );
        // A negative width or height keeps its reversed coordinate span but stores a positive
        // pixel size.
        this.regionWidth = Math.abs(width);
        this.regionHeight = Math.abs(height);
    }
    
}
