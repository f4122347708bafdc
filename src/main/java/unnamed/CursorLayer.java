package unnamed;

/**
 * The layer drawn over the world screen only: the marker that pulses where the player tapped
 * (SpinnerIcon; SpinnerIcon.getInstance().activate(x, y) shows it for three pulses).
 */
public final class CursorLayer {

    private static CursorLayer instance;

    public CursorLayer() {
        // Hidden until activated.
        SpinnerIcon.getInstance().loopsLeft = 0;
    }

    public static CursorLayer getInstance() {
        if (instance == null) {
            instance = new CursorLayer();
        }
        return instance;
    }

    /** Turns and pulses the marker by one step while it has pulses left. */
    public void update() {
        SpinnerIcon marker = SpinnerIcon.getInstance();
        if (!marker.isDone()) {
            marker.advanceFrame();
        }
    }

    public void draw(ScreenRenderer g) {
        SpinnerIcon.getInstance().draw(g);
    }
}
