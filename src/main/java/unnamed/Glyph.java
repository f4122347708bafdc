package unnamed;

/**
 * One layer of a character picture (body, head, hair, weapon ...), as Avatar.drawSpriteSet
 * draws it. Game.glyphTemplates holds the loaded layers; createGlyph gives a copy that a
 * character may change (ElementFilter sets the effect from an item's level and grade).
 * spots has one entry per pose frame: the sprite id in x, the number of extra animation
 * frames in kind (0: still), the offset from the character's feet in width and height, and
 * whether the layer shows in that pose. Trig reads the weapon layer's (type 3) offsets to place
 * a shot at the weapon.
 */
public class Glyph {

    /** Layer kind; 3 is the weapon, 4 a glow that follows the character's level. */
    public byte type;
    public short id;
    /**
     * Colour effect of the layer as an unsigned byte (hue = effect * 360 / 256), -1 for none.
     */
    public byte effect = -1;
    public Spot[] spots = new Spot[0];
    /** False for layers that only the full picture shows (see ElementFilter.collectFiltered). */
    public boolean shown = true;
    /** Upgradeable layers take their effect from the item grade. */
    public boolean upgradeable;

    public boolean isShown() {
        return this.shown;
    }

    public boolean isUpgradeable() {
        return this.upgradeable;
    }

    /** A copy with the same spots (spots are shared, they are never changed). */
    public Glyph createGlyph() {
        Glyph copy = new Glyph();
        copy.type = this.type;
        copy.id = this.id;
        copy.effect = this.effect;
        copy.spots = this.spots;
        copy.shown = this.shown;
        copy.upgradeable = this.upgradeable;
        return copy;
    }

    /**
     * Draws the layer in pose frame at x, y (the feet). A pose outside spots uses pose 0. anim
     * picks the animation frame of animated spots. Mirrored layers are flipped and their x
     * offset negated.
     */
    public void draw(ScreenRenderer g, int x, int y, int frame, int anim, boolean mirrored) {
        if (this.spots == null || this.spots.length == 0) {
            return;
        }
        Spot spot = frame >= 0 && frame < this.spots.length ? this.spots[frame] : this.spots[0];
        if (spot == null || !spot.visible) {
            return;
        }
        int sprite = spot.x;
        if (spot.kind > 0) {
            sprite += Math.abs(anim) % (spot.kind + 1);
        }
        int dx = mirrored ? -spot.width : spot.width;
        if (this.effect != -1) {
            g.applyHueShift((this.effect & 0xFF) * 360f / 256f);
        }
        Draw.drawIcon(g, sprite, mirrored ? -360 : 0, x + dx, y + spot.height, 33);
        if (this.effect != -1) {
            g.clearFilter();
        }
    }
}
