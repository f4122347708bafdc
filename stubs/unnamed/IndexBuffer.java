// Stand-in for the engine's index data interface: a GL element buffer of short indices.
package unnamed;

import java.nio.ShortBuffer;

public interface IndexBuffer {
    int getNumIndices();

    int getNumMaxIndices();

    void setIndices(short[] indices, int offset, int count);

    ShortBuffer getBuffer(boolean forWriting);

    void bind();

    void unbind();

    /** Called after the GL context was lost: makes a new buffer and uploads again on the next bind. */
    void invalidate();

    void dispose();
}
