package unnamed;

/**
 * Small helpers shared by the widget classes.
 */
public final class BaseWidget {

    private BaseWidget() {
    }

    /**
     * Packs a point into one int: x in the high 16 bits, y in the low 16 bits (each kept as a
     * signed short).
     */
    public static int packPoint(int x, int y) {
        return (x << 16) | (y & 0xFFFF);
    }
}
