package unnamed;

/**
 * How the renderer maps logical units to pixels: scale is the display scale level (the game's
 * drawScale, read on every call, so a change takes effect at once) and density the platform's
 * pixels per density-independent unit.
 */
public final class DisplaySettings {
    public static final DisplaySettings settings = new DisplaySettings();

    public int scale = 1;
    public float density = 1.0f;
    /**
     * Whether drawing goes through the plain RenderBatch. The other path expects a SliderBar
     * batch that nothing builds, so every device here uses the plain batch.
     */
    public boolean touchDevice = true;

    public static DisplaySettings getSettings() {
        try {
            settings.scale = Math.max(1, Game.getInstance().drawScale);
        } catch (Exception e) {
            // no game yet: the last scale stays
        }
        if (GlobalServices.graphics != null) {
            settings.density = GlobalServices.graphics.getDensity();
        }
        return settings;
    }

    public boolean isTouchDevice() {
        return touchDevice;
    }
}
