package unnamed;

/**
 * How much drawing the device is given: devices of the two lowest quality tiers (Game.level)
 * are limited and offer one effect level less (AutoPlayScreen).
 */
public final class RenderManager {

    private static RenderManager instance;

    public static RenderManager getInstance() {
        if (instance == null) {
            instance = new RenderManager();
        }
        return instance;
    }

    public boolean isLimited() {
        return Game.getInstance().level <= 2;
    }
}
