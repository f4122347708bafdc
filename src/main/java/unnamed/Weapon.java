package unnamed;

import java.util.Vector;

/**
 * One leg of the avatar's walk (MoveController builds them, Avatar.currentPath holds the one in
 * progress). The avatar moves toward x, y by up to speedX and speedY per tick. A reversed leg
 * moves vertically first and only then sideways; the others move on both axes at once. step
 * is added to speedY on every tick of vertical travel, so a falling leg speeds up. setLimit
 * keeps the leg from rising above a line (a jump's apex). When the leg ends, the first of
 * waypoints becomes the next leg and takes the rest along.
 */
public class Weapon extends Element {

    public int speedX;
    public int speedY;
    /** Added to speedY per tick of vertical travel (0: constant speed). */
    public int step;
    public boolean reversed;
    /** Highest point (smallest y) the leg may reach; Integer.MIN_VALUE when unlimited. */
    public int limitY = Integer.MIN_VALUE;
    public Vector waypoints = new Vector();

    public Weapon(int x, int y, int speed) {
        this(x, y, speed, speed);
    }

    public Weapon(int x, int y, int speedX, int speedY) {
        set(x, y);
        this.speedX = speedX;
        this.speedY = speedY;
    }

    /**
     * The leg may rise at most range above baseY. For example, setLimit(200, 80) stops it at
     * y 120; the target y is raised to that line if it lies above it.
     */
    public void setLimit(int baseY, int range) {
        this.limitY = baseY - range;
        if (this.y < this.limitY) {
            this.y = (short) this.limitY;
        }
    }

    /**
     * Moves the object one tick along this leg and tells whether it has arrived.
     */
    public boolean advance(Element mover) {
        int dx = this.x - mover.x;
        int dy = this.y - mover.y;
        boolean vertical = dy != 0;
        if (dy != 0) {
            int sy = Math.max(1, this.speedY);
            int my = Math.abs(dy) < sy ? dy : (dy > 0 ? sy : -sy);
            int ny = mover.y + my;
            if (ny < this.limitY) {
                ny = this.limitY;
            }
            mover.y = (short) ny;
            this.speedY += this.step;
        }
        if (dx != 0 && !(this.reversed && vertical)) {
            int sx = Math.max(1, this.speedX);
            int mx = Math.abs(dx) < sx ? dx : (dx > 0 ? sx : -sx);
            mover.x = (short) (mover.x + mx);
        }
        return mover.x == this.x && mover.y == this.y;
    }

    /**
     * The leg that follows this one: the first waypoint, carrying the remaining waypoints, or
     * null when there are none.
     */
    public Weapon next() {
        if (this.waypoints.isEmpty()) {
            return null;
        }
        Weapon following = (Weapon) this.waypoints.remove(0);
        following.waypoints.addAll(this.waypoints);
        this.waypoints.clear();
        return following;
    }
}
