package unnamed;

/**
 * Whether sizes are in logical units or raw pixels.
 */
public enum ScaleMode {
    Logical,
    Pixels;

    /** Stretches the source over the whole target, whatever the aspect ratio. */
    public static final SizeMapper standard = new SizeMapper() {
        @Override
        public FloatSize map(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
            return new FloatSize().set(targetWidth, targetHeight);
        }
    };
}
