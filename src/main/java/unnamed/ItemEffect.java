package unnamed;

/**
 * One effect of an item, written as a comma list of numbers ("148,0,-1"); an item holds several
 * of them separated by ';' (Item.extraData, LayoutSpec.partSpec, MissionSlot.effects).
 * values[0] is the effect id (its EffectArgs definition), values[1] the amount, and further
 * values depend on the effect: a socketed item (category 8) keeps its item id in values[2] and
 * its level in values[3]; an openable box (template type 99) keeps a sprite id in values[4].
 */
public final class ItemEffect {
    /** Effect id of a socketed item, as made by of(int). */
    private static final int SOCKET = 299;

    public int[] values;

    /** Parses "a,b,c"; parts that are not numbers read as 0. */
    public ItemEffect(String text) {
        String[] parts = text.split(",");
        this.values = new int[Math.max(parts.length, 2)];
        for (int i = 0; i < parts.length; i++) {
            try {
                this.values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                this.values[i] = 0;
            }
        }
    }

    /** A new socket effect holding the given item at level 0. */
    public static ItemEffect of(int itemId) {
        return new ItemEffect(SOCKET + ",0," + itemId + ",0");
    }

    public final EffectArgs getDefinition() {
        return EffectArgs.get(this.values[0]);
    }

    public final String getName() {
        return getDefinition().name;
    }

    public final int getMax() {
        return getDefinition().max;
    }

    /** The definition text with this effect's values in place of its '#' marks. */
    public final String getText() {
        return format(0, false);
    }

    /** Like getText, with the numbers grouped in thousands. */
    public final String getDisplayText() {
        return format(0, true);
    }

    /** The text as it would read with bonus added to the amount (values[1]). */
    public final String valueAt(int bonus) {
        return format(bonus, false);
    }

    /** Sets the amount, values[1]. */
    public final void setValue(int value) {
        this.values[1] = value;
    }

    /** Item id of a socketed item (category 8), or -1 for any other effect. */
    public final int getItemId() {
        if (getDefinition().category == 8 && this.values.length > 2) {
            return this.values[2];
        }
        return -1;
    }

    /** Level (count) of a socketed item, values[3]; 0 when the effect has none. */
    public final int getTargetCount() {
        return this.values.length > 3 ? this.values[3] : 0;
    }

    /**
     * True when this socketed item already stands at the highest level the target item allows
     * (17 for large items, 16 otherwise), so adding more of it cannot raise it.
     */
    public final boolean matches(Item target) {
        return getTargetCount() >= (target.isLarge() ? 17 : 16);
    }

    private String format(int bonus, boolean grouped) {
        String text = getDefinition().text;
        StringBuilder out = new StringBuilder();
        int next = 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '#' && next < this.values.length) {
                int value = this.values[next] + (next == 1 ? bonus : 0);
                out.append(grouped ? Util.formatNumber(value) : String.valueOf(value));
                next++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Writes the values back as "a,b,c". */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < this.values.length; i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(this.values[i]);
        }
        return out.toString();
    }
}
