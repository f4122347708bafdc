// Stand-in for the engine's two-float vector as used for sizes.
package unnamed;

/**
 * A width and height in floats.
 */
public class FloatSize {
    public float width;
    public float height;

    public FloatSize set(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
