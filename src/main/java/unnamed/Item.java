package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

/**
 * An item: a stack in one of the avatar's containers, a shop or reward entry, a preview, or a
 * row of the game's item table. The table rows are Items too (Game.items, indexed by id), and
 * getTemplate() returns the row of an item's id; an item made from an id takes a copy of the
 * row's fields (name, type, level, prices and so on).
 * <p>
 * An item in a container is named by (container, index): container is the code of the avatar
 * array it sits in (see Avatar.getSlotArray), index its slot in that array; requests about an
 * item send the container as a byte and the index (or the uid, the server's id of the stack).
 * <p>
 * Template types: 1 and 21 weapons; 0, 2, 3, 4, 5 armour; 6, 7 (rings), 8, 9 accessories;
 * 10-13 special gear (13 pets); 14 tools; 20 enhance materials; 22 gems; 23 seeds; 24 quest
 * items; 25 upgrade catalysts; 26 soul stones; 30, 31 (pet food), 32 consumables; 34 fragments;
 * 99 boxes (opened when they carry no effect list).
 * <p>
 * Effects are kept as text in extraData ("id,v1,v2;id,v1,v2", see ItemEffect); an item without
 * one shows the effects of its table row.
 */
public final class Item implements Cloneable {
    private static final int MAX_UPGRADE = 18;
    private static final int MAX_REFINE = 10;
    private static final int CATEGORY_DONOR = 9;
    private static final int EFFECT_REFINE = 148;
    private static final int EFFECT_BONUS_WOOD = 170;
    private static final int EFFECT_BONUS_GOLD = 171;
    private static final int EFFECT_BONUS_STONE = 172;
    private static final int EFFECT_BONUS_FOOD = 173;
    /** Socket holder: values[1] is the number of sockets; it stays the last effect. */
    private static final int EFFECT_SOCKETS = 298;
    private static final int EFFECT_EVOLVE_STARS = 338;
    private static final int EFFECT_AWAKEN_STARS = 339;
    private static final int EFFECT_UPGRADE_TARGET = 341;
    private static final int FIRST_EVOLVE_STONE = 476;
    private static final int LAST_EVOLVE_STONE = 485;

    /** Id of the item's row in the item table. */
    public int id = -1;
    /** Slot in the container array. */
    public int index;
    /** Code of the avatar array holding the item. */
    public int container;
    public int uid;
    public int quantity = 1;
    /**
     * Number of other items merged into a puzzle preview; the merge costs six times this. Not
     * the stack size.
     */
    public int count;
    /** Upgrade level, shown as "(+n)" and by the star row; at most 18 by enhancing, 19 by events. */
    public int upgrade;
    /** Element grade, 1-based (Util.getGradeName). */
    public int grade;
    public int tier;
    public boolean bound;
    /** Time left in milliseconds when the item was received; -1 means it never expires. */
    public long expireTime = -1L;
    /** The effect list as text. */
    public String extraData;
    /** Maker's signature, shown as an emphasized line when not blank. */
    public String signature = "";
    public ItemEffect[] effects;
    /** The avatar wears the item (ItemComparator lists worn items first). */
    public boolean equipped;
    /** Shown in a slot as a result or preview, not owned. */
    public boolean preview;
    /** Drawn with a mark in its corner (for example a required cost item). */
    public boolean marked;
    /**
     * Animation played over the icon (ItemCollectionScreen gives the first item of a special group
     * an endless sparkle); drawn and advanced by drawIcon. Null for none.
     */
    public Enemy overlay;
    /** Picked as a result of a roll. */
    public boolean selected;
    /** Facing of a walking item (a pet following its owner). */
    public int facing;

    /** Shop price in the listing's currency; 0 means the price comes from the currency fields. */
    public int price;
    public int currency0;
    public int currency1;
    public int currency2;
    public int currency3;
    public int currency4;
    public int currency7;
    /** Units left in a limited offer; 0 is sold out and a negative value means no limit. */
    public int stock = -1;
    /** Size of a limited offer; the discount shown is 100 - quantity * 100 / maxStock percent. */
    public int maxStock = 1;
    public int baseValue;
    public int displayValue;

    // Table fields, copied from the row of the id.
    public String name = "";
    public String description = "";
    /** Short corner label of a few special items. */
    public String label = "";
    public int type;
    public int category;
    public int rarity;
    /** Level needed to use the item. */
    public int level;
    /** 0 and 1 restrict the item to that gender, 2 means any. */
    public int gender = 2;
    /** Character class needed, 0 for any. */
    public int classId;
    public int rankRequired;
    public boolean special;
    public int iconId;
    /** Per-unit value of a material, or the number shown in the corner of a few special items. */
    public int param;
    /** Picture layers the item adds to the character wearing it (table rows only). */
    public ElementFilter elements;

    private Item source;
    private NinjaKeState state;
    private long receivedAt = Util.now();

    public Item() {
    }

    public Item(int id) {
        this(id, false, 1);
    }

    public Item(int id, boolean bound) {
        this(id, bound, 1);
    }

    public Item(int id, boolean bound, int quantity) {
        this.id = id;
        this.bound = bound;
        this.quantity = quantity;
        applyTemplate();
    }

    /**
     * Reads an item: id short, container byte, index short, uid int, quantity int, upgrade,
     * grade and tier bytes, bound boolean, expireTime long (-1 for none), the effect list and
     * the signature as strings. The table fields are then taken from the row of the id.
     */
    public final void readFrom(Packet packet) throws IOException {
        this.id = packet.readShort();
        this.container = packet.readByte();
        this.index = packet.readShort();
        this.uid = packet.readInt();
        this.quantity = packet.readInt();
        this.upgrade = packet.readByte();
        this.grade = packet.readByte();
        int tier = packet.readByte();
        this.bound = packet.readBoolean();
        this.expireTime = packet.readLong();
        this.extraData = packet.readString();
        this.signature = packet.readString();
        this.effects = null;
        this.receivedAt = Util.now();
        applyTemplate();
        this.tier = tier;
    }

    private void applyTemplate() {
        Item row = getTemplate();
        if (row == this) {
            return;
        }
        this.name = row.name;
        this.description = row.description;
        this.label = row.label;
        this.type = row.type;
        this.category = row.category;
        this.rarity = row.rarity;
        this.level = row.level;
        this.gender = row.gender;
        this.classId = row.classId;
        this.rankRequired = row.rankRequired;
        this.special = row.special;
        this.iconId = row.iconId;
        this.param = row.param;
        this.tier = row.tier;
        this.price = row.price;
        this.currency0 = row.currency0;
        this.currency1 = row.currency1;
        this.currency2 = row.currency2;
        this.currency3 = row.currency3;
        this.currency4 = row.currency4;
        this.currency7 = row.currency7;
    }

    /** The row of this item's id in the item table, or the item itself when there is none. */
    public final Item getTemplate() {
        Game game = Game.getInstance();
        if (game != null && game.items != null && this.id >= 0 && this.id < game.items.length
                && game.items[this.id] != null) {
            return game.items[this.id];
        }
        return this;
    }

    /** A copy with its own effects; getOwner() of the copy is this item. */
    public final Item copy() {
        try {
            Item copy = (Item) super.clone();
            copy.effects = copyEffects(getEffects());
            copy.source = this;
            copy.state = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The item this one was copied from, or the item itself. */
    public final Item getOwner() {
        return this.source != null ? this.source : this;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        if (this.name != null && this.name.length() > 0) {
            return this.name;
        }
        Item row = getTemplate();
        return row != this && row.name != null ? row.name : "";
    }

    /** The name with the upgrade level, as a walking item is labelled. */
    public final String getDisplayName() {
        return this.upgrade > 0 ? getName() + " +" + this.upgrade : getName();
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    /** The price of one unit: price, or else the first positive currency in the order 2, 3, 0, 1, 7, 4. */
    public final int getPrice() {
        if (this.price > 0) {
            return this.price;
        }
        int[] order = {this.currency2, this.currency3, this.currency0, this.currency1, this.currency7, this.currency4};
        for (int i = 0; i < order.length; i++) {
            if (order[i] > 0) {
                return order[i];
            }
        }
        return 0;
    }

    /** Gem price of one unit. */
    public final int getGemCost() {
        return this.currency3;
    }

    public final int getGemTotal() {
        return getGemCost() * Math.max(1, this.quantity);
    }

    /** What a shop pays for the stack: half the table price of each unit. */
    public final int getSellPrice() {
        return getTemplate().price / 2 * Math.max(1, this.quantity);
    }

    /** Value of the stack as a material: the per-unit value (at least 1) times the quantity. */
    public final int getWeight() {
        return Math.max(1, this.quantity) * Math.max(1, getTemplate().param);
    }

    public final int getRank() {
        return getTemplate().rarity;
    }

    /** The walking appearance of the item, made from its id on first use. */
    public final NinjaKeState getState() {
        if (this.state == null) {
            this.state = new NinjaKeState(this.id);
        }
        return this.state;
    }

    // ---- effects ----

    /** The parsed effect list; an item without its own list shows a copy of its row's. */
    public final ItemEffect[] getEffects() {
        if (this.effects == null) {
            if (this.extraData != null && this.extraData.length() > 0) {
                String[] parts = this.extraData.split(";");
                this.effects = new ItemEffect[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    this.effects[i] = new ItemEffect(parts[i]);
                }
            } else {
                Item row = getTemplate();
                if (row != this) {
                    this.effects = copyEffects(row.getEffects());
                }
            }
        }
        // Never null: the screens loop over the list (an item without effects has none).
        return this.effects == null ? new ItemEffect[0] : this.effects;
    }

    private static ItemEffect[] copyEffects(ItemEffect[] list) {
        if (list == null) {
            return null;
        }
        ItemEffect[] copy = new ItemEffect[list.length];
        for (int i = 0; i < list.length; i++) {
            copy[i] = new ItemEffect(list[i].toString());
        }
        return copy;
    }

    public static ItemEffect[] toEffectArray(Vector list) {
        ItemEffect[] array = new ItemEffect[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (ItemEffect) list.elementAt(i);
        }
        return array;
    }

    /** Writes effects back as text, "id,v1;id,v1". */
    public static String joinEffects(ItemEffect[] list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                out.append(';');
            }
            out.append(list[i].toString());
        }
        return out.toString();
    }

    private ItemEffect findEffect(int effectId) {
        ItemEffect[] list = getEffects();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].values[0] == effectId) {
                    return list[i];
                }
            }
        }
        return null;
    }

    private int effectValue(int effectId) {
        ItemEffect effect = findEffect(effectId);
        return effect == null ? 0 : effect.values[1];
    }

    /**
     * How many of the item's element effects (category 2) act on the viewed character: in the
     * equipment view (filter 0) the first grade of them are active, elsewhere none.
     */
    public final int countActiveEffects(int filter, Object character) {
        if (filter != 0 || character == null) {
            return 0;
        }
        int active = 0;
        ItemEffect[] list = getEffects();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getDefinition().category == 2) {
                    active++;
                }
            }
        }
        return Math.min(active, this.grade);
    }

    public final int getRefineLevel() {
        return effectValue(EFFECT_REFINE);
    }

    public final boolean isMaxed() {
        return getRefineLevel() >= MAX_REFINE;
    }

    public final int getEvolveStars() {
        return effectValue(EFFECT_EVOLVE_STARS);
    }

    public final int getAwakenStars() {
        return effectValue(EFFECT_AWAKEN_STARS);
    }

    /** Id of the item this one can be upgraded into, or -1. */
    public final int getUpgradeTarget() {
        ItemEffect effect = findEffect(EFFECT_UPGRADE_TARGET);
        return effect == null ? -1 : effect.values[1];
    }

    public final boolean isBonusWood() {
        return findEffect(EFFECT_BONUS_WOOD) != null;
    }

    public final boolean isBonusGold() {
        return findEffect(EFFECT_BONUS_GOLD) != null;
    }

    public final boolean isBonusStone() {
        return findEffect(EFFECT_BONUS_STONE) != null;
    }

    public final boolean isBonusFood() {
        return findEffect(EFFECT_BONUS_FOOD) != null;
    }

    /**
     * Number of sockets: the value of the socket holder effect, 0 without one. The crafting
     * window allows sockets up to this number plus its tier.
     */
    public final int getCapacity() {
        return effectValue(EFFECT_SOCKETS);
    }

    /** Has a socket holder, which must stay the last effect. */
    public final boolean isContainer() {
        return findEffect(EFFECT_SOCKETS) != null;
    }

    /** Large items take socketed items up to level 17, others up to 16. */
    public final boolean isLarge() {
        return isEquipment() && getTemplate().level >= 60;
    }

    /**
     * Adds every socketed item (category 8 effect) to found and returns the one holding itemId,
     * or null.
     */
    public final ItemEffect findRecipes(Vector found, int itemId) {
        ItemEffect match = null;
        ItemEffect[] list = getEffects();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                int socketed = list[i].getItemId();
                if (socketed >= 0) {
                    found.addElement(list[i]);
                    if (socketed == itemId && match == null) {
                        match = list[i];
                    }
                }
            }
        }
        return match;
    }

    /**
     * What units material points of itemId do to the socket holding it: {index of the item's
     * record in Game.records, level after, level before, points the next level costs}. Level k+1
     * costs Game.levelCosts[k + 1] points; the level stops at 17 for large items, 16 otherwise.
     * Returns null when the item has no record.
     */
    public final int[] computeOutcome(int units, int itemId) {
        Game game = Game.getInstance();
        int record = -1;
        for (int i = 0; i < game.records.length; i++) {
            if (game.records[i] != null && game.records[i].id == itemId) {
                record = i;
                break;
            }
        }
        if (record < 0) {
            return null;
        }
        ItemEffect socket = findRecipes(new Vector(), itemId);
        int before = socket == null ? 0 : socket.getTargetCount();
        int limit = Math.min(isLarge() ? 17 : 16, game.levelCosts.length - 1);
        int after = before;
        int left = units;
        while (after < limit && left >= (int) game.levelCosts[after + 1]) {
            left -= (int) game.levelCosts[after + 1];
            after++;
        }
        int next = before < limit ? (int) game.levelCosts[before + 1] : 0;
        return new int[] {record, after, before, next};
    }

    // ---- kinds ----

    public final boolean isWeapon() {
        int t = getTemplate().type;
        return t == 1 || t == 21;
    }

    public final boolean isArmor() {
        int t = getTemplate().type;
        return t == 0 || (t >= 2 && t <= 5);
    }

    public final boolean isAccessory() {
        int t = getTemplate().type;
        return t >= 6 && t <= 9;
    }

    /** Gear the avatar can wear: types 0 to 14 and 21. */
    public final boolean isEquipment() {
        int t = getTemplate().type;
        return (t >= 0 && t <= 14) || t == 21;
    }

    public final boolean isMaterial() {
        return getTemplate().type == 20;
    }

    public final boolean isSeed() {
        return getTemplate().type == 23;
    }

    public final boolean isMainMaterial() {
        return isEquipment();
    }

    public final boolean isEvolveStone() {
        return this.id >= FIRST_EVOLVE_STONE && this.id <= LAST_EVOLVE_STONE;
    }

    public final boolean isDonorItem() {
        return getTemplate().category == CATEGORY_DONOR;
    }

    /** Sold for gems in the shop. */
    public final boolean isShopItem() {
        return getTemplate().currency3 > 0;
    }

    public final boolean hasRankRequirement() {
        return getTemplate().rankRequired > 0;
    }

    /** Gear is used by wearing it; quest items, consumables and boxes are used up. */
    public final boolean isUsable() {
        int t = getTemplate().type;
        return isEquipment() || t == 24 || (t >= 30 && t <= 32) || t == 99;
    }

    /** Consumables used from a stack ask how many to use. */
    public final boolean needsQuantity() {
        int t = getTemplate().type;
        return t >= 30 && t <= 32 && this.quantity > 1;
    }

    public final boolean showsQuantity() {
        return !isEquipment() && this.quantity > 1;
    }

    // ---- which screens take the item ----

    /** Gear that is not a preview (combining, upgrade transfer and refining screens). */
    public final boolean isValid() {
        return isEquipment() && !this.preview;
    }

    /** Listed on the enhance and break-down screens: weapons, armour, accessories and materials. */
    public final boolean isListed() {
        return isWeapon() || isArmor() || isAccessory() || isMaterial();
    }

    public final boolean canEnhance() {
        return (isWeapon() || isArmor() || isAccessory()) && this.upgrade < MAX_UPGRADE;
    }

    /** Upgraded weapons, armour and accessories can be broken down into coins. */
    public final boolean canStore() {
        return (isWeapon() || isArmor() || isAccessory()) && this.upgrade > 0;
    }

    public final boolean isSellable() {
        return isEquipment() && !this.equipped;
    }

    /** Gear with a resource bonus can be broken down into that resource. */
    public final boolean canCraft() {
        return isEquipment() && (isBonusWood() || isBonusGold() || isBonusStone() || isBonusFood());
    }

    /** Gear and gems go into the socket screens. */
    public final boolean isCombinable() {
        return isEquipment() || getTemplate().type == 22;
    }

    /** Gear holding a socketed item can have it taken out. */
    public final boolean canCombine() {
        if (!isValid()) {
            return false;
        }
        ItemEffect[] list = getEffects();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getItemId() >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean canUseInMenu() {
        return isValid() || getTemplate().type == 25;
    }

    public final boolean canUseInCrafting() {
        return isValid() || this.id == 658;
    }

    /** Pets and pet food. */
    public final boolean canUseInCraftMenu() {
        int t = getTemplate().type;
        return t == 13 || t == 31;
    }

    public final boolean canStoreInWindow() {
        return !this.bound;
    }

    /** Boxes, whose contents the storage screen previews. */
    public final boolean canStoreInStorage() {
        return getTemplate().type == 99;
    }

    public final boolean canUseSoul() {
        return getTemplate().type == 26;
    }

    public final boolean canUpgradeWeapon() {
        return isWeapon() || isMaterial();
    }

    public final boolean canUpgradeTool() {
        return getTemplate().type == 14 || isMaterial();
    }

    public final boolean canUpgradeRing() {
        return getTemplate().type == 7 || isMaterial();
    }

    public final boolean canUpgradeArmor() {
        return isArmor() || isMaterial();
    }

    /** Special gear goes to the event forge. */
    public final boolean canEventForge() {
        return isEquipment() && getTemplate().special;
    }

    public final boolean canIronForge() {
        return isEquipment() && getTemplate().level < 40;
    }

    public final boolean canDivineForge() {
        return isEquipment() && getTemplate().level >= 40;
    }

    public final boolean canUltimateForge() {
        return isEquipment() && getTemplate().level >= 60;
    }

    // ---- texts ----

    private long remainingMillis() {
        return this.expireTime - (Util.now() - this.receivedAt);
    }

    /** The expiry date, "dd/MM/yyyy HH:mm". */
    public final String getExpiryText() {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(this.receivedAt + this.expireTime);
        return two(at.get(Calendar.DAY_OF_MONTH)) + "/" + two(at.get(Calendar.MONTH) + 1) + "/"
                + at.get(Calendar.YEAR) + " " + two(at.get(Calendar.HOUR_OF_DAY)) + ":"
                + two(at.get(Calendar.MINUTE));
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** The time left until expiry. */
    public final String getRemainingText() {
        long left = remainingMillis();
        return Util.formatSeconds((int) ((left < 0L ? 0L : left) / 1000L));
    }

    /** Appended to the grade line: the refine level, when there is one. */
    public final String getGradeSuffix() {
        int refine = getRefineLevel();
        return refine > 0 ? " +" + refine : "";
    }

    // ---- drawing ----

    /** Draws the icon centred on the current origin. */
    public final void drawIcon(ScreenRenderer g) {
        Draw.drawIcon(g, getTemplate().iconId, 0, 0, 0, 3);
        if (overlay != null && !overlay.isDone()) {
            overlay.draw(g);
            overlay.advanceFrame();
        }
    }

    /**
     * Draws a walking item at x, y with the given opacity (0 to 100): its icon, in the frame of
     * its facing. Nothing is drawn without a state.
     */
    public static void drawAt(ScreenRenderer g, int x, int y, int alpha, int anchor, NinjaKeState state, int facing, Item item) {
        if (state == null || item == null) {
            return;
        }
        g.setAlpha(alpha);
        Draw.drawIcon(g, item.getTemplate().iconId, facing, x, y, anchor);
        g.resetAlpha();
    }
}
