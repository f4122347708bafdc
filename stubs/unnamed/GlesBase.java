// Stand-in for the engine's Android GL ES 2.0 bridge: forwards each call to android.opengl.GLES20.
// Only loaded by the Android start. The batch paints on the shared frame image on every platform,
// so clearing also clears that image.
package unnamed;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GlesBase implements RenderCanvas {
    private final int[] ints = new int[1];
    private String extensions;
    private final float[] clearColor = {0, 0, 0, 1};

    @Override
    public void clear(int mask) {
        GLES20.glClear(mask);
        // 16384 is GL_COLOR_BUFFER_BIT
        if ((mask & 16384) != 0) {
            ScreenImage.clear(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        }
    }

    @Override
    public void clearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    @Override
    public void enable(int capability) {
        GLES20.glEnable(capability);
    }

    @Override
    public void applyScale(int scale) {
        GLES20.glLineWidth(scale);
    }

    @Override
    public void pixelStorei(int parameter, int value) {
        GLES20.glPixelStorei(parameter, value);
    }

    @Override
    public int genTexture() {
        GLES20.glGenTextures(1, ints, 0);
        return ints[0];
    }

    @Override
    public void bindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
    }

    @Override
    public void deleteTexture(int texture) {
        ints[0] = texture;
        GLES20.glDeleteTextures(1, ints, 0);
    }

    @Override
    public void texParameteri(int target, int parameter, int value) {
        GLES20.glTexParameteri(target, parameter, value);
    }

    @Override
    public void texParameterf(int target, int parameter, float value) {
        GLES20.glTexParameterf(target, parameter, value);
    }

    @Override
    public void texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
        GLES20.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
    }

    @Override
    public void getFloatv(int parameter, FloatBuffer result) {
        GLES20.glGetFloatv(parameter, result);
    }

    @Override
    public int genBuffer() {
        GLES20.glGenBuffers(1, ints, 0);
        return ints[0];
    }

    @Override
    public void bindBuffer(int target, int buffer) {
        GLES20.glBindBuffer(target, buffer);
    }

    @Override
    public void bufferData(int target, int size, Buffer data, int usage) {
        GLES20.glBufferData(target, size, data, usage);
    }

    @Override
    public void deleteBuffer(int buffer) {
        ints[0] = buffer;
        GLES20.glDeleteBuffers(1, ints, 0);
    }

    @Override
    public boolean supportsExtension(String extension) {
        if (extensions == null) {
            extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        }
        return extensions != null && extensions.contains(extension);
    }
}
