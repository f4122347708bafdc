package unnamed;

/**
 * A bare position that a Trig shot can aim at, fly through or record: its target, aim and
 * origin are GameObjects, and a Point stands in for one when there is no real object there.
 * As a waypoint it also carries the blocked flag read by Trig.isPinned: a shot whose current
 * step came from a waypoint with blocked false is pinned (neither drawn nor hitting).
 */
public class Point extends GameObject {

    /**
     * True for the waypoints that let the shot show and hit; false for the hold steps that pin
     * it. Plain positions (the two-argument constructor) are true.
     */
    public boolean blocked;

    public Point(int x, int y) {
        this(x, y, true);
    }

    public Point(int x, int y, boolean blocked) {
        set(x, y);
        this.blocked = blocked;
    }

    @Override
    public int getLeft() {
        return x;
    }

    @Override
    public int getRight() {
        return x;
    }

    @Override
    public int getTop() {
        return y;
    }

    @Override
    public int getBottom() {
        return y;
    }

    @Override
    public int getSpeed() {
        return 0;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    /** A point has no picture. */
    @Override
    public void draw(ScreenRenderer g) {
    }

    @Override
    public void drawOverlay(ScreenRenderer g) {
    }
}
