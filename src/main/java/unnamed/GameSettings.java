package unnamed;

public final class GameSettings {
    public static int instanceCount;
    public int level;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean fullscreen;
    public boolean vibrateEnabled;
    /** Auto targeting may pick normal (category 0) and elite (category above 0) monsters. */
    public boolean normalToggle = true;
    public boolean eliteToggle = true;

    /**
     * True only when config value 18 is above 1. Values 0 and 1 disable the feature.
     */
    public static boolean isFeatureEnabled() {
        return ConfigStore.get().getValue(18) > 1;
    }
}
