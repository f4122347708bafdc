// Stand-in for the engine's GL ES 3.0 interface: GL ES 2.0 plus the calls the game uses from 3.0.
package unnamed;

import java.nio.Buffer;
import java.nio.IntBuffer;

public interface GL30Interface extends RenderCanvas {
    void genVertexArrays(int count, IntBuffer arrays);

    void deleteVertexArrays(int count, IntBuffer arrays);

    void bindVertexArray(int array);

    void texImage3D(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, Buffer pixels);
}
