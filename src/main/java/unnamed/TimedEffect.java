/*
 * Counts down a timer: 50 ticks, plus an Enemy, when the source's typeIndex is 36, and 20 ticks
 * otherwise.
 */
package unnamed;

public final class TimedEffect {
    public MissionSlot source;
    public GameObject mover;
    public int timer;
    public Enemy effect;

    public TimedEffect(MissionSlot source, GameObject mover) {
        super();
        this.source = source;
        this.mover = mover;
        if (source.typeIndex == 36) {
            this.timer = 50;
            this.effect = new Enemy(390, 0, -18);
        } else {
            this.timer = 20;
        }

    }

    public final boolean isExpired() {
        // Decrements before testing, so 20 calls expire it.
        return --this.timer <= 0;
    }
}
