// Stand-in for the engine's GL ES 2.0 interface, with the calls the game makes.
package unnamed;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * GL calls by their GL names without the gl prefix. GlobalServices.gl, primaryCanvas and
 * secondaryCanvas hold one; on Android it forwards to GLES20 (GlesBase), on the desktop a
 * stand-in answers what callers need back (HeadlessGl).
 */
public interface RenderCanvas {
    void clear(int mask);

    void clearColor(float red, float green, float blue, float alpha);

    void enable(int capability);

    /** Line width for lines drawn at the given display scale. */
    void applyScale(int scale);

    void pixelStorei(int parameter, int value);

    int genTexture();

    void bindTexture(int target, int texture);

    void deleteTexture(int texture);

    void texParameteri(int target, int parameter, int value);

    void texParameterf(int target, int parameter, float value);

    void texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels);

    void getFloatv(int parameter, FloatBuffer result);

    int genBuffer();

    void bindBuffer(int target, int buffer);

    void bufferData(int target, int size, Buffer data, int usage);

    void deleteBuffer(int buffer);

    boolean supportsExtension(String extension);
}
