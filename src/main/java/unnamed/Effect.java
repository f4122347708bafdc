package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A timed buff or debuff on the avatar or a monster. type is the effect kind (Monster reacts to
 * 8 highlight, 9 frozen, 10 burning, 11 weakened, 12 blinded, 38 poisoned, 35, 36, 71, 75, 78
 * stunned); index is its parameter (for kind 103 the item it came from). The texts of a kind
 * are shared by all effects of that kind (getInfo) and are asked from the server when empty.
 */
public final class Effect {
    /** Effect icons are sprites ICON_BASE + type. */
    private static final int ICON_BASE = 800;

    private static final Hashtable infos = new Hashtable();

    public int type;
    public int index;
    /** Time the effect has run, in milliseconds, as of the last update. */
    public long elapsedMillis;
    /** Total run time in milliseconds; 0 or less means the effect does not run out. */
    public int durationMillis;
    /** Nested effects shown under this one in the info panel. */
    public Vector children = new Vector();
    /** Where the icon was last drawn, for hit tests on the icon row. */
    public int x;
    public int y;
    private long startTime;

    /**
     * elapsedMillis is how long the effect has already run; target is the monster carrying it
     * (null on the avatar), which is handed to apply on every update.
     */
    public Effect(short type, int index, long elapsedMillis, int durationMillis, Monster target) {
        this.type = type;
        this.index = index;
        this.elapsedMillis = elapsedMillis;
        this.durationMillis = durationMillis;
        this.startTime = Util.now() - elapsedMillis;
    }

    /** The shared texts of this effect kind: text is the title, name the description. */
    public final ItemInfo getInfo() {
        synchronized (infos) {
            Integer key = Integer.valueOf(this.type);
            ItemInfo info = (ItemInfo) infos.get(key);
            if (info == null) {
                info = new ItemInfo(this.type);
                info.text = "";
                info.name = "";
                infos.put(key, info);
            }
            return info;
        }
    }

    public final String describe() {
        String caption = getInfo().name;
        return caption == null ? "" : caption;
    }

    public final long getRemainingMillis() {
        this.elapsedMillis = Util.now() - this.startTime;
        long remaining = this.durationMillis - this.elapsedMillis;
        return remaining < 0L ? 0L : remaining;
    }

    private boolean isExpired() {
        return this.durationMillis > 0 && getRemainingMillis() <= 0L;
    }

    /** Expired effects are no longer drawn. */
    public final boolean isVisible() {
        return !isExpired();
    }

    /**
     * Called on every monster update. An expired effect removes itself from the monster, so the
     * monster's loop skips the effect after it for that update.
     */
    public final void apply(Monster monster) {
        if (isExpired()) {
            monster.effects.removeElement(this);
        }
    }

    /** Draws the effect's icon with its top-left corner at x, y. */
    public final void render(ScreenRenderer g, int x, int y) {
        Draw.drawIcon(g, ICON_BASE + this.type, 0, x, y, 20);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
