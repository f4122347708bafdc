/*
 * Implements the GL30Interface vertex-array and 3D-texture calls by forwarding each directly to
 * Android's static GLES30 methods, with all other calls inherited from GlesBase.
 */
package unnamed;

import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class Gles30Bridge extends GlesBase implements GL30Interface {

    @Override
    public void deleteVertexArrays(int arg1, IntBuffer arg2) {
        GLES30.glDeleteVertexArrays(arg1, arg2);
    }

    @Override
    public void genVertexArrays(int arg1, IntBuffer arg2) {
        GLES30.glGenVertexArrays(arg1, arg2);
    }

    @Override
    public void bindVertexArray(int arg1) {
        GLES30.glBindVertexArray(arg1);
    }

    @Override
    public void texImage3D(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, Buffer pixels) {
        // A null pixel buffer goes to the offset overload with offset 0; with no pixel unpack
        // buffer bound, this only allocates storage.
        if(pixels == null) {
            GLES30.glTexImage3D(target, level, internalFormat, width, height, depth, border, format, type, 0);
        } else {
            GLES30.glTexImage3D(target, level, internalFormat, width, height, depth, border, format, type, pixels);
        }
    }
}
