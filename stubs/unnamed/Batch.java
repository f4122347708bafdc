// Stand-in for the engine's batch interface as the glyph cache uses it.
package unnamed;

public interface Batch {

    /**
     * Draws quads from prepared vertices: 20 floats per quad, four corners of x, y, packed
     * colour, u, v.
     */
    void draw(GlTextureParams texture, float[] vertices, int offset, int count);
}
