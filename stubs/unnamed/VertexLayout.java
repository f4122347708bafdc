// Stand-in for the engine's vertex attribute list: the attributes of a vertex and its size in bytes.
package unnamed;

public class VertexLayout {
    public final VertexAttribute[] attributes;
    /** Bytes per vertex. */
    public final int vertexSize;

    /** Offsets are assigned in order. */
    public VertexLayout(VertexAttribute... attributes) {
        this.attributes = attributes;
        int offset = 0;
        for (VertexAttribute attribute : attributes) {
            attribute.offset = offset;
            offset += attribute.getSizeInBytes();
        }
        this.vertexSize = offset;
    }

    public int count() {
        return attributes.length;
    }

    public VertexAttribute get(int index) {
        return attributes[index];
    }
}
