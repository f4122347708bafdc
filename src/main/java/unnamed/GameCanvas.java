package unnamed;

/**
 * The running game's canvas: the base of the concrete game class. getInstance() is the canvas
 * built last; width and height are the screen size in logical units (pixels divided by the
 * display scale), kept current on resize.
 */
public abstract class GameCanvas extends GameApp {
    public static GameCanvas instance;
    public int width;
    public int height;

    public GameCanvas() {
        super();
        instance = this;
        this.updateSize();
        Game.getInstance().start(this);
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /** Reads the logical screen size from the scaled screen size. */
    public final void updateSize() {
        try {
            this.width = GameApp.getScaledWidth();
            this.height = GameApp.getScaledHeight();
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        this.updateSize();
    }
}
