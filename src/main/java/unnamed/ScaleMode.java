package unnamed;

/**
 * Whether sizes are in logical units or raw pixels.
 */
public enum ScaleMode {
    Logical,
    Pixels;
}
