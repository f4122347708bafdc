package unnamed;

/**
 * A short-lived effect drawn over the scene: either a floating damage number, which rises for
 * FLOAT_TICKS updates and drifts sideways (to the left when mirrored), or an animated sprite
 * effect, which plays its FRAME_COUNT frames once, or, when persistent, keeps playing for
 * PERSISTENT_TICKS updates while moving SPEED pixels per update in its direction (1 right,
 * -1 left, 0 still). offsetX and offsetY are the effect's extent (width and height), which the
 * holder of a projectile takes as its own hit box.
 */
public final class Effect2 {
    private static final int FLOAT_TICKS = 20;
    private static final int FRAME_COUNT = 6;
    private static final int FRAME_TICKS = 2;
    private static final int PERSISTENT_TICKS = 60;
    private static final int SPEED = 4;

    public int x;
    public int y;
    public int offsetX;
    public int offsetY;
    public boolean mirrored;
    /** Damage dealt by the player is drawn in yellow, damage taken in red. */
    public boolean fromPlayer;
    public boolean persistent;
    /** Damage shown by a floating number; unused by sprite effects. */
    private int damage;
    /** Sprite of an animated effect, or -1 for a floating number. */
    private int effectId = -1;
    private int direction;
    private int ticks;
    private int driftX;
    private int riseY;

    /** A floating damage number at x, y. */
    public Effect2(int damage, int x, int y) {
        this.damage = damage;
        this.x = x;
        this.y = y;
    }

    /** An animated sprite effect at x, y moving in direction (1, -1 or 0). */
    public Effect2(int effectId, int x, int y, int direction) {
        this.effectId = effectId;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.offsetX = 24;
        this.offsetY = 24;
    }

    public final void update() {
        this.ticks++;
        if (this.effectId < 0) {
            this.riseY--;
            if (this.ticks % 4 == 0) {
                this.driftX += this.mirrored ? -1 : 1;
            }
        } else if (this.persistent) {
            this.x += this.direction * SPEED;
        }
    }

    public final boolean isFinished() {
        if (this.effectId < 0) {
            return this.ticks >= FLOAT_TICKS;
        }
        return this.ticks >= (this.persistent ? PERSISTENT_TICKS : FRAME_COUNT * FRAME_TICKS);
    }

    /** Draws the effect at its own position. */
    public final void draw(ScreenRenderer g) {
        draw(g, this.x, this.y);
    }

    /** Draws the effect centred on px, py. */
    public final void draw(ScreenRenderer g, int px, int py) {
        if (this.effectId < 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "-" + this.damage,
                    px + this.driftX, py + this.riseY, 2, this.fromPlayer ? -2560 : -65536, -16777216);
        } else {
            int frame = (this.ticks / FRAME_TICKS) % FRAME_COUNT;
            Draw.drawIcon(g, this.effectId, frame, px, py, 3);
        }
    }
}
