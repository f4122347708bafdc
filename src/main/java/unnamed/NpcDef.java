package unnamed;

/**
 * One row of the ranking and history lists. The ranking screen fills name, label, gain,
 * gainPercent, current and max; the history lists use name, label, count, bonus, value and
 * itemId (an index into the item table); the page list uses name, value, typeId and status.
 * index is the 1-based place of the row.
 */
public final class NpcDef {
    public String name = "";
    public String label = "";
    public long gain;
    public String gainPercent = "";
    public long current;
    public long max;
    public long value;
    public int count;
    public int bonus;
    public int itemId;
    public int typeId;
    public String status = "";
    public int index;
}
