package unnamed;

/**
 * The first layer drawn over every screen: the warning ticker (Tooltip2, filled by
 * ScreenManager.showWarning).
 */
public final class OverlayLayer {

    private static OverlayLayer instance;

    public static OverlayLayer getInstance() {
        if (instance == null) {
            instance = new OverlayLayer();
        }
        return instance;
    }

    public void update() {
        Tooltip2.getInstance().update();
    }

    public void draw(ScreenRenderer g) {
        Tooltip2.getInstance().render(g);
    }
}
