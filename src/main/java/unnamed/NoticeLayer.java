package unnamed;

/**
 * The third layer drawn over every screen: the notice toasts (Tooltip3, filled by
 * ScreenManager.showNotice).
 */
public final class NoticeLayer {

    private static NoticeLayer instance;

    public static NoticeLayer getInstance() {
        if (instance == null) {
            instance = new NoticeLayer();
        }
        return instance;
    }

    public void update() {
        Tooltip3.getInstance().tick();
    }

    public void draw(ScreenRenderer g) {
        Tooltip3.getInstance().draw(g);
    }
}
