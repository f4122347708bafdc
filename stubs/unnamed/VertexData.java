// Stand-in for the engine's vertex data interface: vertices in a GL buffer with their layout.
package unnamed;

public interface VertexData {
    VertexLayout getAttributes();

    int getNumVertices();

    /** count is a number of floats. */
    void setVertices(float[] vertices, int offset, int count);

    /** Binds for drawing with the shader; locations, when given, replace the shader's lookups. */
    void bind(ShaderProgram shader, int[] locations);

    void unbind(ShaderProgram shader, int[] locations);

    void invalidate();

    void dispose();
}
