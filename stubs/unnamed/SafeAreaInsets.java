// Stand-in for the platform's display cut-out query: the screen margins kept free of drawing.
package unnamed;

/**
 * Horizontal (each side) and vertical margins in pixels. No platform here reports a cut-out, so
 * both are 0.
 */
public class SafeAreaInsets {
    public float horizontal;
    public float vertical;
}
