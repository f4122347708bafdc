// Stand-in for GL on the desktop and in tests: GL state is ignored. Calls hand back what callers
// need (fresh handles, an anisotropy of 1); clear fills the shared frame image with the clear
// colour.
package unnamed;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class HeadlessGl implements GL30Interface {
    /** Handles are never reused. */
    private int nextHandle = 1;
    private float clearRed, clearGreen, clearBlue, clearAlpha = 1;
    /** The last value given to applyScale. */
    public int lineScale = 1;

    @Override
    public void clear(int mask) {
        // 16384 is GL_COLOR_BUFFER_BIT
        if ((mask & 16384) != 0) {
            ScreenImage.clear(clearRed, clearGreen, clearBlue, clearAlpha);
        }
    }

    @Override
    public void clearColor(float red, float green, float blue, float alpha) {
        clearRed = red;
        clearGreen = green;
        clearBlue = blue;
        clearAlpha = alpha;
    }

    @Override
    public void enable(int capability) {
    }

    @Override
    public void applyScale(int scale) {
        lineScale = scale;
    }

    @Override
    public void pixelStorei(int parameter, int value) {
    }

    @Override
    public synchronized int genTexture() {
        return nextHandle++;
    }

    @Override
    public void bindTexture(int target, int texture) {
    }

    @Override
    public void deleteTexture(int texture) {
    }

    @Override
    public void texParameteri(int target, int parameter, int value) {
    }

    @Override
    public void texParameterf(int target, int parameter, float value) {
    }

    @Override
    public void texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
    }

    @Override
    public void getFloatv(int parameter, FloatBuffer result) {
        result.put(result.position(), 1.0f);
    }

    @Override
    public synchronized int genBuffer() {
        return nextHandle++;
    }

    @Override
    public void bindBuffer(int target, int buffer) {
    }

    @Override
    public void bufferData(int target, int size, Buffer data, int usage) {
    }

    @Override
    public void deleteBuffer(int buffer) {
    }

    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    @Override
    public synchronized void genVertexArrays(int count, IntBuffer arrays) {
        for (int i = 0; i < count; i++) {
            arrays.put(arrays.position() + i, nextHandle++);
        }
    }

    @Override
    public void deleteVertexArrays(int count, IntBuffer arrays) {
    }

    @Override
    public void bindVertexArray(int array) {
    }

    @Override
    public void texImage3D(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, Buffer pixels) {
    }
}
