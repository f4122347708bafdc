/*
 * Describes one layout entry whose partSpec is a ';'-separated list of effect strings. parseParts
 * turns them into ItemEffect objects. applyScale stores a new scale, sets each effect's value from
 * its values[1] times that scale, and re-joins the list with Item.joinEffects. copy and clone
 * build a new spec with every field copied over.
 */
package unnamed;

public final class LayoutSpec {
    public int kind;
    public String name;
    public String caption;
    public int scale;
    public String partSpec;
    public int offsetX;
    public int offsetY;

    public final LayoutSpec copy() {
        LayoutSpec copy = new LayoutSpec();
        copy.kind = this.kind;
        copy.name = this.name;
        copy.caption = this.caption;
        copy.scale = this.scale;
        copy.partSpec = this.partSpec;
        copy.offsetX = this.offsetX;
        copy.offsetY = this.offsetY;
        return copy;
    }

    /**
     * A null or empty partSpec only updates scale. For example, values[1] of 5 at scale 3 passes
     * 15 to setValue.
     */
    public final void applyScale(int scale) {
        this.scale = scale;
        if (this.partSpec != null && this.partSpec.length() > 0) {
            String[] parts = Util.split(this.partSpec, ";");
            ItemEffect[] effects = new ItemEffect[parts.length];

            for(int i = 0; i < parts.length; ++i) {
                ItemEffect effect = new ItemEffect(parts[i]);
                effects[i] = effect;
                effect.setValue(effect.values[1] * scale);
            }

            this.partSpec = Item.joinEffects(effects);
        }

    }

    /**
     * Returns null, not an empty array, when there is no partSpec.
     */
    public final ItemEffect[] parseParts() {
        if (this.partSpec != null && this.partSpec.length() > 0) {
            String[] parts = Util.split(this.partSpec, ";");
            ItemEffect[] effects = new ItemEffect[parts.length];

            for(int i = 0; i < parts.length; ++i) {
                effects[i] = new ItemEffect(parts[i]);
            }

            return effects;
        } else {
            return null;
        }
    }

    @Override
    public final Object clone() {
        return this.copy();
    }
}
