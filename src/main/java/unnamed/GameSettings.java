package unnamed;

public final class GameSettings {
    public static int instanceCount;
    public int level;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean fullscreen;
    public boolean vibrateEnabled;

    /**
     * True only when config value 18 is above 1. Values 0 and 1 disable the feature.
     */
    public static boolean isFeatureEnabled() {
        return ConfigStore.get().getValue(18) > 1;
    }
}
