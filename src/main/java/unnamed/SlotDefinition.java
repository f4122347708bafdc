package unnamed;

/**
 * Table row describing a mission slot type (Game.slotDefinitions, indexed by
 * MissionSlot.typeIndex): its name, the rank it needs, its category (below 5 are ordinary
 * missions, 5 and 6 timed ones), the damage value that orders slots for drawing, and the order
 * of the slot list.
 */
public final class SlotDefinition {
    public String name = "";
    public int rank;
    public int category;
    public int damage;
    public int sortOrder;
}
