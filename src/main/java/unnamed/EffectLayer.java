package unnamed;

/**
 * The second layer drawn over every screen: the alerts that rise and fade (ParticleCache,
 * filled by ScreenManager.showAlert).
 */
public final class EffectLayer {

    private static EffectLayer instance;

    public static EffectLayer getInstance() {
        if (instance == null) {
            instance = new EffectLayer();
        }
        return instance;
    }

    public void update() {
        ParticleCache.getInstance().update();
    }

    public void draw(ScreenRenderer g) {
        ParticleCache.getInstance().draw(g);
    }
}
