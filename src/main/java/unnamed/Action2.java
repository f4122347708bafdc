package unnamed;

/**
 * One action of a quest (QuestStep.actions): what to do (type), where (map areaId, level
 * extentX, tile x, y), and on what: a monster to defeat (monsterId) or an item to bring
 * (itemId), amount times.
 */
public class Action2 {

    /** Action type 10 asks for an item. */
    public static final int TYPE_ITEM = 10;

    /**
     * 10 brings an item, 51 goes to the quest's own map, 21 and 22 only show a notice, 2 and 12
     * enable the target entry, 5 reports back (packet 12) when its dialog closes.
     */
    public int type;
    public int areaId;
    public int monsterId;
    /** The level (GameClient.actionCode) the action takes place on. */
    public int extentX;
    public int x;
    public int y;
    public int itemId;
    public int amount;
    /** Text shown for the target; when null it is the monster's or item's name. */
    public String name;
    /** Text after the count when amount is above one; empty for none. */
    public String plural = "";

    public boolean isItemRequirement() {
        return this.type == TYPE_ITEM;
    }

    public String getSingularName() {
        if (this.name != null) {
            return this.name;
        }
        try {
            if (isItemRequirement()) {
                return Game.getInstance().items[this.itemId].name;
            }
            return Game.getInstance().monsterTypes[this.monsterId].name;
        } catch (Exception e) {
            return "";
        }
    }

    public String getPluralName() {
        return this.plural == null ? "" : this.plural;
    }
}
