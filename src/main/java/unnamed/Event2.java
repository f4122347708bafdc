package unnamed;

/**
 * A hit region built by a widget's getButtons(): the rectangle from (x1, y1) to (x2, y2) in the
 * widget's coordinates, the command id it reports, the scroll bar or grid it covers (source, may
 * be null), the widget that handles it (listener) and an optional payload (data).
 * <p>
 * Listener.buildEvents() moves the corners of a ClippedWidget's regions by the host position, and
 * TouchController tests them with Util.contains(x1, y1, x2, y2, px, py).
 */
public class Event2 {

    public int id;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public ScrollBar source;
    public Listener listener;
    public Object data;
    /** Offset of (x1, y1) from the source's origin, so a press maps into the source's cells. */
    public int originX;
    public int originY;
    /** Where the pointer was pressed or released, in the coordinates the controller was given. */
    public int pointerX;
    public int pointerY;
    /** Time of the press (Util.now()), 0 when not pressed. */
    public long pressTime;

    public Event2(int id, int x1, int y1, int x2, int y2, ScrollBar source, Listener listener) {
        this.id = id;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.source = source;
        this.listener = listener;
        if (source != null) {
            this.originX = x1 - source.x;
            this.originY = y1 - source.y;
        }
    }

    public Event2(int id, int x1, int y1, int x2, int y2, ScrollBar source, Listener listener, Object data) {
        this(id, x1, y1, x2, y2, source, listener);
        this.data = data;
    }

    public final int getX() {
        return this.x1;
    }

    public final int getY() {
        return this.y1;
    }

    public final int getWidth() {
        return this.x2 - this.x1;
    }

    public final int getHeight() {
        return this.y2 - this.y1;
    }
}
