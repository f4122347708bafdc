// Stand-in for the engine's vertex attribute: one named component group of a vertex.
package unnamed;

public class VertexAttribute {
    /** The attribute's name in the shader. */
    public final String alias;
    public final int numComponents;
    /** GL type, e.g. 5126 for GL_FLOAT. */
    public final int type;
    public final boolean normalized;
    /** Byte offset within a vertex, set by the layout. */
    public int offset;

    public VertexAttribute(String alias, int numComponents, int type, boolean normalized) {
        this.alias = alias;
        this.numComponents = numComponents;
        this.type = type;
        this.normalized = normalized;
    }

    /** Bytes this attribute takes: 4 per float component, 1 per byte component. */
    public int getSizeInBytes() {
        return type == 5126 ? 4 * numComponents : numComponents;
    }
}
