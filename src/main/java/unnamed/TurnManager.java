package unnamed;

/**
 * A short appearing effect played where a character will stand (SaveSlotMenu shows it before
 * the character of a slot): after delay ticks the sprites spriteId, spriteId + 1, ... are shown
 * for TICKS_PER_FRAME ticks each, FRAMES of them, then it is done.
 */
public class TurnManager {

    public static final int FRAMES = 6;
    public static final int TICKS_PER_FRAME = 2;

    public int spriteId;
    public int x;
    public int y;
    public int delay;
    public int ticks;

    public TurnManager(int spriteId, int x, int y, int delay) {
        this.spriteId = spriteId;
        this.x = x;
        this.y = y;
        this.delay = delay;
    }

    public void advanceTurn() {
        if (this.delay > 0) {
            this.delay--;
        } else if (!isDone()) {
            this.ticks++;
        }
    }

    public boolean isDone() {
        return this.delay <= 0 && this.ticks >= FRAMES * TICKS_PER_FRAME;
    }

    public void draw(ScreenRenderer g) {
        if (this.delay > 0 || isDone()) {
            return;
        }
        Draw.drawIcon(g, this.spriteId + this.ticks / TICKS_PER_FRAME, 0, this.x, this.y, 33);
    }
}
