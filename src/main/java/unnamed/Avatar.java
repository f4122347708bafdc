package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A player character: the local player (getInstance) or another one (the character list of
 * SaveSlotMenu, the players of PlayerListScreen, a shot's owner). It stands with its feet at x, y
 * and walks along currentPath, a chain of legs (Weapon) that MoveController builds; the local
 * player takes the next point from MoveController whenever a chain ends. Its picture is a stack
 * of layers (Glyph) made from its look (teamId) and its equipment.
 *
 * <p>Items live in containers, each an Item array: Item.container names the array and Item.index
 * the place in it (getSlotArray). 0 is the bag (inventory), 1 the chest (chestItems, null while
 * the player has none), 2 the worn equipment (equipSlots), 3 the second equipment set
 * (secondarySlots), 4 the rings (ringSlots) and 5 the skill bar (spellSlots). The equipment
 * arrays have EQUIP_SLOTS places in SlotPanel's order: 0-9 the two columns (even left, odd
 * right), 10-13 the bottom row, 14 and 15 the two extra places; WEAPON_SLOT holds the weapon.
 */
public class Avatar extends GameObject {

    public static final int INVENTORY = 0;
    public static final int CHEST = 1;
    public static final int EQUIPMENT = 2;
    public static final int SECONDARY = 3;
    public static final int RINGS = 4;
    public static final int SPELLS = 5;
    /** Container codes in the order readState reads them. */
    public static final int[] CONTAINER_ORDER = {INVENTORY, EQUIPMENT, SECONDARY, RINGS, SPELLS, CHEST};

    public static final int EQUIP_SLOTS = 16;
    public static final int WEAPON_SLOT = 1;
    /** First extra place: wings or a mount, which make the jump sound (SoundManager). */
    public static final int WING_SLOT = 14;
    public static final int INVENTORY_COLUMNS = 9;
    public static final int CELL_SIZE = 32;

    /** State 0: standing still (previews). States 2 and 7 ride a flying mount (isHolding). */
    public static final byte STATE_STAND = 0;
    public static final byte STATE_MOUNTED = 2;
    public static final byte STATE_MOUNTED_MOVING = 7;

    /** actionState values; each picks a run of pose frames (see updateSprite). */
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_WALK = 1;
    public static final int ACTION_FALL = 2;
    public static final int ACTION_DEAD = 3;

    public static final int BODY_WIDTH = 20;
    public static final int BODY_HEIGHT = 50;

    /** How high a jump goes: the highest a walk leg may rise above its start. */
    public static int pathRange = 80;
    /** Set to make the next SellScreen fill its list by itself (it clears the flag). */
    public static boolean autoFillRequested;

    private static Avatar instance;

    /** Server id of the character. */
    public int id;
    /** Account of the player; names the player's settings files. */
    public String userId = "";
    public String nameText = "";
    /** Save slot the character was loaded from. */
    public int slot;
    /** Look: class and gender picked at creation (Game.teams, portraits, teamIcons). */
    public byte teamId;
    /** Class that items require (item template classId). */
    public byte classId;
    public byte gender;
    /** Index into Game.types, the class name shown in player lists. */
    public int typeIndex;
    /** Picks the forms of address in story texts (Strings.*Replacements). */
    public int textVariant;
    public int titleIndex;
    public int tier;
    public long experience;
    public int rank;
    public int vipLevel;
    public int gold;
    /** The four shop currencies, in the order of Item.currency0..3. */
    public int balance0;
    public int balance1;
    public int balance2;
    public int balance3;
    /** Fee the server asks for the current service (InputDialog2). */
    public int fee;
    public int hp;
    public int maxHp;
    /** Points that skills cost (MissionSlot.range). */
    public int mp;
    public int maxMp;
    public int livesUsed;
    public int deathsUsed;
    public int maxDeaths;
    public int charges;
    /** Non-zero while the character takes part in a timed event. */
    public int eventState;
    /** Non-zero while a request for the character is waiting for the server. */
    public int waitState;
    /** Name of the clan, null without one. */
    public String clanInfo;
    /** Lines shown above the name. */
    public TextLine[] menuLabels;
    /** Whether dropping an item asks first. */
    public boolean confirmDrops = true;

    public Item[] inventory = new Item[36];
    public Item[] chestItems;
    public Item[] equipSlots = new Item[EQUIP_SLOTS];
    public Item[] secondarySlots = new Item[EQUIP_SLOTS];
    public Item[] ringSlots = new Item[4];
    public Item[] spellSlots = new Item[8];

    /** Active buffs (Effect), drawn by RadialMenu. */
    public Vector effects = new Vector();
    /** Damage numbers (Effect2) shown over the character until they finish. */
    public Vector timedEvents = new Vector();
    /** The layers (Glyph) drawn for the character now. */
    public Vector actionQueue = new Vector();
    public Weapon currentPath;
    /** Pixels per tick when walking. */
    public int speed = 4;
    public int actionState;
    /** Runs up every sprite update; animates poses and layers. */
    public int animFrame;
    /** Pose frame drawn now (index into every layer's spots). */
    public byte facing3;
    /** Side drawn: 3 faces right (the picture is mirrored), otherwise left. */
    public byte screenSide = 2;
    /** 0 stops the character from walking or acting. */
    public int canMove = 1;
    public int canAct = 1;
    public boolean selected;

    public Avatar() {
        this.facing = 2;
        this.state = 1;
    }

    public Avatar(int id) {
        this();
        this.id = id;
    }

    /** The local player, made on first use. */
    public static Avatar getInstance() {
        if (instance == null) {
            instance = new Avatar();
        }
        return instance;
    }

    public final boolean isLocalPlayer() {
        return this == instance;
    }

    /**
     * Where something at x, y lands when it is not standing on ground: the first solid point of
     * the world map below it (a thing comes to rest one pixel above the returned y). Null while it
     * stands on ground (solid right under its feet), when nothing solid lies below, or when no map
     * is loaded.
     */
    public static Element findSafeTile(int x, int y) {
        try {
            GameClient client = GameClient.getInstance2();
            if (client == null || client.worldMap == null) {
                return null;
            }
            if (client.worldMap.isBlocked(x, y + 1)) {
                return null;
            }
            for (int ty = Math.max(0, y + 2); ty < client.mapHeight; ty++) {
                if (client.worldMap.isBlocked(x, ty)) {
                    return Element.of(x, ty);
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
        return null;
    }

    /**
     * Reads a character as the server sends it (after its id, which the caller reads): name,
     * account (strings); slot, teamId, classId, gender, textVariant, titleIndex, typeIndex, tier
     * (bytes); experience (long); rank, vipLevel (bytes); hp, maxHp, mp, maxMp, gold, balance0-3,
     * fee (ints); a boolean and, when true, the clan name; livesUsed, deathsUsed, maxDeaths,
     * charges, eventState, speed (bytes); confirmDrops (boolean); x, y (shorts); then each
     * container of CONTAINER_ORDER: its size as a short (-1: the player has none), the number of
     * items (short) and the items (Item.readFrom, which carries the item's index; the container
     * is set from the order).
     */
    public void readState(Packet packet) throws IOException {
        this.nameText = packet.readString();
        this.userId = packet.readString();
        this.slot = packet.readByte();
        this.teamId = packet.readByte();
        this.classId = packet.readByte();
        this.gender = packet.readByte();
        this.textVariant = packet.readByte();
        this.titleIndex = packet.readByte();
        this.typeIndex = packet.readByte();
        this.tier = packet.readByte();
        this.experience = packet.readLong();
        this.rank = packet.readByte();
        this.vipLevel = packet.readByte();
        this.hp = packet.readInt();
        this.maxHp = packet.readInt();
        this.mp = packet.readInt();
        this.maxMp = packet.readInt();
        this.gold = packet.readInt();
        this.balance0 = packet.readInt();
        this.balance1 = packet.readInt();
        this.balance2 = packet.readInt();
        this.balance3 = packet.readInt();
        this.fee = packet.readInt();
        this.clanInfo = packet.readBoolean() ? packet.readString() : null;
        this.livesUsed = packet.readByte();
        this.deathsUsed = packet.readByte();
        this.maxDeaths = packet.readByte();
        this.charges = packet.readByte();
        this.eventState = packet.readByte();
        this.speed = packet.readByte();
        this.confirmDrops = packet.readBoolean();
        set(packet.readShort(), packet.readShort());
        for (int c = 0; c < CONTAINER_ORDER.length; c++) {
            int container = CONTAINER_ORDER[c];
            int size = packet.readShort();
            Item[] items = size < 0 ? null : new Item[size];
            int count = packet.readShort();
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.readFrom(packet);
                item.container = container;
                if (items != null && item.index >= 0 && item.index < items.length) {
                    items[item.index] = item;
                }
            }
            setSlotArray(container, items);
        }
        this.actionQueue.clear();
        this.currentPath = null;
    }

    /**
     * The buffs on the avatar as the server sends them (69): a byte count, then per buff its kind
     * (short), index (int), time already run and duration (long and int, ms), the record that
     * Monster.loadFromStream reads for a monster; they replace the buffs held (the HUD's row).
     */
    public final void readEffects(Packet packet) throws IOException {
        this.effects.removeAllElements();
        int count = packet.readByte();
        for (int i = 0; i < count; i++) {
            this.effects.addElement(new Effect(packet.readShort(), packet.readInt(), packet.readLong(), packet.readInt(), null));
        }
    }

    /** The array of a container (see the class comment); unknown codes give the bag. */
    public final Item[] getSlotArray(int container) {
        switch (container) {
            case CHEST:
                return this.chestItems;
            case EQUIPMENT:
                return this.equipSlots;
            case SECONDARY:
                return this.secondarySlots;
            case RINGS:
                return this.ringSlots;
            case SPELLS:
                return this.spellSlots;
            default:
                return this.inventory;
        }
    }

    /**
     * Puts an item the server sent back (a workshop's product, an item changed by a request) into
     * its container at its index; with a quantity of 0 or less that cell is emptied instead (the
     * item was used up). An index outside the container is ignored.
     */
    public final void putItem(Item item) {
        Item[] items = getSlotArray(item.container);
        if (items != null && item.index >= 0 && item.index < items.length) {
            items[item.index] = item.quantity > 0 ? item : null;
        }
    }

    private void setSlotArray(int container, Item[] items) {
        switch (container) {
            case CHEST:
                this.chestItems = items;
                break;
            case EQUIPMENT:
                this.equipSlots = items == null ? new Item[EQUIP_SLOTS] : items;
                break;
            case SECONDARY:
                this.secondarySlots = items == null ? new Item[EQUIP_SLOTS] : items;
                break;
            case RINGS:
                this.ringSlots = items == null ? new Item[0] : items;
                break;
            case SPELLS:
                this.spellSlots = items == null ? new Item[0] : items;
                break;
            default:
                this.inventory = items == null ? new Item[0] : items;
                break;
        }
    }

    /**
     * Level reached with the experience: the number of Game.levelThresholds passed, each taking
     * its amount away. For example, thresholds {100, 200} and 250 experience give 1.
     */
    public final int computeLevel() {
        int level = 0;
        long rest = this.experience;
        try {
            while (level < Game.getInstance().levelThresholds.length
                    && rest >= Game.getInstance().levelThresholds[level]) {
                rest -= Game.getInstance().levelThresholds[level];
                level++;
            }
        } catch (Exception e) {
            Util.logException(e);
        }
        return level;
    }

    /** Total count (stacks in full) of the bag's items with this item id (Item.id). */
    public final int countItems(int itemId) {
        int count = 0;
        for (int i = 0; i < this.inventory.length; i++) {
            if (this.inventory[i] != null && this.inventory[i].id == itemId) {
                count += this.inventory[i].getQuantity();
            }
        }
        return count;
    }

    /** The first bag item with this item id, or null. */
    public final Item findItem(int itemId) {
        for (int i = 0; i < this.inventory.length; i++) {
            if (this.inventory[i] != null && this.inventory[i].id == itemId) {
                return this.inventory[i];
            }
        }
        return null;
    }

    /**
     * Where the first bag item with this item id sits in the bag grid (INVENTORY_COLUMNS columns
     * of CELL_SIZE pixels): {x, y} of the cell's corner, or null when the bag has none. For
     * example, index 11 gives {64, 32}.
     */
    public final int[] findSlotOf(int itemId) {
        for (int i = 0; i < this.inventory.length; i++) {
            if (this.inventory[i] != null && this.inventory[i].id == itemId) {
                return new int[]{(i % INVENTORY_COLUMNS) * CELL_SIZE, (i / INVENTORY_COLUMNS) * CELL_SIZE};
            }
        }
        return null;
    }

    /** The weapon worn, or null. */
    public final Item findEquipped() {
        return this.equipSlots != null && this.equipSlots.length > WEAPON_SLOT ? this.equipSlots[WEAPON_SLOT] : null;
    }

    /** The active buff of this type (Effect.type), or null. */
    public final Effect findEffectById(int type) {
        for (int i = 0; i < this.effects.size(); i++) {
            Effect effect = (Effect) this.effects.elementAt(i);
            if (effect.type == type) {
                return effect;
            }
        }
        return null;
    }

    /** Width of a bar of full width maxWidth that shows the health left, 0 to maxWidth. */
    public final int scaleByMaxHp(int maxWidth) {
        return scale(this.hp, this.maxHp, maxWidth);
    }

    /** Same as scaleByMaxHp for mp. */
    public final int scaleByMaxMp(int maxWidth) {
        return scale(this.mp, this.maxMp, maxWidth);
    }

    private static int scale(int value, int max, int width) {
        if (max <= 0 || value <= 0) {
            return 0;
        }
        return (int) Math.min(width, (long) value * width / max);
    }

    /** Riding a flying mount: walks go straight to the target, with no path search. */
    public final boolean isHolding() {
        return this.state == STATE_MOUNTED || this.state == STATE_MOUNTED_MOVING;
    }

    /** Wears wings or a mount in WING_SLOT, which sound when jumping. */
    public final boolean isShielded() {
        return getActiveItemId() >= 0;
    }

    /** Item id of what is worn in WING_SLOT, or -1. */
    public final int getActiveItemId() {
        Item item = this.equipSlots != null && this.equipSlots.length > WING_SLOT ? this.equipSlots[WING_SLOT] : null;
        return item == null ? -1 : item.id;
    }

    public final boolean needsDropConfirm() {
        return this.confirmDrops;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Stops the walk in progress and any queued points, so a new target can be set. */
    public final void resetAndMove() {
        this.currentPath = null;
        MoveController.reset();
        resetState();
        this.actionState = ACTION_IDLE;
    }

    /** Turns toward the point (unchanged when it lies straight above or below). */
    public final void faceTarget(Element target) {
        if (target.x < this.x) {
            this.facing = 2;
        } else if (target.x > this.x) {
            this.facing = 3;
        }
        this.screenSide = this.facing;
    }

    /**
     * The layers of the character wearing these items: the look's layers (Game.teams[teamId])
     * then each item's (its template's glyph list, with effects from its upgrade and grade).
     * onlyShown leaves out the layers that only the full picture shows.
     */
    public final SpriteSet buildActions(Item[] items, boolean onlyShown) {
        SpriteSet set = new SpriteSet();
        try {
            ElementFilter look = Game.getInstance().teams[this.teamId].elements;
            if (look != null) {
                look.collectFiltered(set, 0, 0, onlyShown);
            }
        } catch (Exception e) {
            // no look layers for an unknown team
        }
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Item item = items[i];
                if (item == null) {
                    continue;
                }
                try {
                    ElementFilter layers = item.getTemplate().elements;
                    if (layers != null) {
                        layers.collectFiltered(set, item.upgrade, item.grade, onlyShown);
                    }
                } catch (Exception e) {
                    Util.logException(e);
                }
            }
        }
        return set;
    }

    /** The layers of the character as it is equipped now. */
    public final Vector getPendingPaths() {
        return buildActions(this.equipSlots, false);
    }

    /**
     * Steps the animation and picks the pose for actionState: idle alternates poses 0 and 1,
     * walking cycles 2 to 4, falling shows 5, dead 9.
     */
    public final void updateSprite() {
        this.animFrame = (this.animFrame + 1) & 0x3FFF;
        int pose;
        switch (this.actionState) {
            case ACTION_WALK:
                pose = 2 + (this.animFrame / 2) % 3;
                break;
            case ACTION_FALL:
                pose = 5;
                break;
            case ACTION_DEAD:
                pose = 9;
                break;
            default:
                pose = (this.animFrame / 8) % 2;
                break;
        }
        this.facing3 = (byte) pose;
    }

    /**
     * One game tick: walks the current leg (when the chain ends, GameClient's frame update gives
     * the local player the next point from MoveController), falls when standing on nothing,
     * updates the pose and the layers, drops buffs that ran out and damage numbers that finished.
     */
    public void update() {
        try {
            if (this.hp <= 0 && this.maxHp > 0) {
                this.actionState = ACTION_DEAD;
            } else if (this.currentPath != null && this.canMove != 0) {
                Weapon leg = this.currentPath;
                if (leg.x != this.x) {
                    faceTarget(leg);
                }
                this.actionState = leg.x != this.x ? ACTION_WALK : ACTION_FALL;
                if (leg.advance(this)) {
                    this.currentPath = leg.next();
                }
            } else {
                this.actionState = ACTION_IDLE;
                if (this.currentPath == null && !isHolding()) {
                    Element ground = findSafeTile(this.x, this.y);
                    if (ground != null) {
                        Weapon fall = new Weapon(this.x, ground.y - 1, 0, this.speed);
                        fall.step = 1;
                        this.currentPath = fall;
                    }
                }
            }
            updateSprite();
            this.screenSide = this.facing;
            // Equipment may change at any time; the layers are rebuilt every 16 ticks.
            if (this.actionQueue.isEmpty() || this.animFrame % 16 == 0) {
                this.actionQueue.clear();
                this.actionQueue.addAll(getPendingPaths());
            }
            for (int i = this.effects.size() - 1; i >= 0; i--) {
                Effect effect = (Effect) this.effects.elementAt(i);
                if (!effect.isVisible()) {
                    this.effects.removeElementAt(i);
                }
            }
            for (int i = this.timedEvents.size() - 1; i >= 0; i--) {
                Effect2 shown = (Effect2) this.timedEvents.elementAt(i);
                shown.update();
                if (shown.isFinished()) {
                    this.timedEvents.removeElementAt(i);
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /**
     * Draws a character picture with its feet at x, y: layers (Glyph) in pose frame with
     * animation step anim, or plain sprite parts (SpritePart). mirrored faces it right.
     */
    public static void drawSpriteSet(ScreenRenderer g, int x, int y, Vector parts, int frame, int anim, boolean mirrored) {
        if (parts == null) {
            return;
        }
        for (int i = 0; i < parts.size(); i++) {
            Object part = parts.elementAt(i);
            if (part instanceof Glyph) {
                ((Glyph) part).draw(g, x, y, frame, anim, mirrored);
            } else if (part instanceof SpritePart) {
                SpritePart sprite = (SpritePart) part;
                int flip = mirrored ? Util.flipTransform(sprite.flipCode) : Util.plainTransform(sprite.flipCode);
                int px = mirrored ? x - sprite.offsetX : x + sprite.offsetX;
                Draw.drawIcon(g, sprite.spriteId, flip, px, y + sprite.offsetY, 33);
            }
        }
    }

    /**
     * The name at x, y with the anchor of TextRenderer (2 centres it): yellow for the local
     * player, white for others, the clan name in cyan one line above.
     */
    public final void drawName(ScreenRenderer g, int x, int y, int anchor) {
        int color = isLocalPlayer() ? -2560 : -1;
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.nameText, x, y, anchor, color, -16777216);
        if (this.clanInfo != null && this.clanInfo.length() > 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.clanInfo, x, y - 12, anchor, -16711681, -16777216);
        }
    }

    @Override
    public void draw(ScreenRenderer g) {
        if (this.actionQueue.isEmpty()) {
            this.actionQueue.addAll(getPendingPaths());
        }
        if (this.selected) {
            g.applyHueShift(30f);
        }
        drawSpriteSet(g, this.x, this.y, this.actionQueue, this.facing3, this.animFrame, this.screenSide == 3);
        if (this.selected) {
            g.clearFilter();
        }
    }

    /** Name, the lines above it, and the damage numbers. */
    @Override
    public void drawOverlay(ScreenRenderer g) {
        int top = getTop() - 8;
        drawName(g, this.x, top, 2);
        if (this.menuLabels != null) {
            int lineY = top - (this.clanInfo != null ? 24 : 12);
            for (int i = 0; i < this.menuLabels.length; i++) {
                TextLine line = this.menuLabels[i];
                if (line != null && line.text != null) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, line.text, this.x, lineY, 2, line.color, line.shadowColor);
                    lineY -= 12;
                }
            }
        }
        for (int i = 0; i < this.timedEvents.size(); i++) {
            ((Effect2) this.timedEvents.elementAt(i)).draw(g);
        }
    }

    @Override
    public int getLeft() {
        return this.x - BODY_WIDTH / 2;
    }

    @Override
    public int getRight() {
        return this.x + BODY_WIDTH / 2;
    }

    @Override
    public int getTop() {
        return this.y - BODY_HEIGHT;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public int getSpeed() {
        return this.speed;
    }

    @Override
    public String getName() {
        return this.nameText;
    }

    /** The level, shown on the target panel. */
    @Override
    public String getLabel() {
        return String.valueOf(computeLevel());
    }

    /** The title (Game.titles[titleIndex]), or empty. */
    @Override
    public String getDescription() {
        try {
            return Game.getInstance().titles[this.titleIndex].name;
        } catch (Exception e) {
            return "";
        }
    }
}
