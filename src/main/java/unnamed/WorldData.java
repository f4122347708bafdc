package unnamed;

import java.io.IOException;

/**
 * The world's tables in the game data (GameData, the reply to the client info -113), each a tag
 * byte and then the table:
 * <ul>
 * <li>{@link #MONSTER_TYPES} (20): short count, then per type (MonsterType) name, title
 * (strings), behavior, moveType, speed (bytes), roamRange, width, height (shorts), visibility,
 * category, multiShot (bytes), areaWidth, areaHeight (shorts); the animations: a byte row count
 * (one row per state: 0 idle, 1 walk, 2 roam, 3 and up attacks), each a byte length and that many
 * frame indexes (bytes); the frames: a byte count, each a byte part count and per part the sprite
 * (short), the transform (byte) and the offset x, y (shorts); the shot types (projectileAnims)
 * and the shot values (projectileIds, shown as the hit's number): each a byte count and shorts.
 * Game.monsterTypes, by Monster.typeId.</li>
 * <li>{@link #SHOT_TYPES} (21): byte count, then per shot (LevelData2, Trig.getType) behaviour
 * (typeId), variant, speed (direction), layer (bytes), turn per step (width, short), startX,
 * startY, endX, endY (ints; endY is the half size of the hit box), hidden, locked (booleans) and
 * the sprite frames: a byte row count, each a byte length and that many sprite ids (shorts).
 * Game.levelTypes.</li>
 * <li>{@link #ANIMATIONS} (22): short count, then per animation (LevelData, Enemy.getFrameSet)
 * the draw order kind (byte) and a byte frame count, each frame (Tile) a sprite (short), a
 * transform (byte) and the offset x, y (shorts). Game.frameSets.</li>
 * <li>{@link #PLACED_KINDS} (23): short count, then per kind of placed map object
 * (LocDefinition, Enemy2.getDefinition) kind (byte), width, height, effectId (shorts).
 * {@link #placedKinds}; the world screen takes them as GameClient.players.</li>
 * <li>{@link #QUESTS} (24): short count, then per quest (QuestStep) name (string), mapIndex, x
 * (the map it leads to), y, z (the spot), requiredLevel (shorts) and a byte action count, each
 * action (Action2) type (byte), areaId (the NPC), monsterId, extentX (the map), x, y, itemId,
 * amount (shorts), name and plural (strings; an empty name shows the monster's or item's).
 * Game.quests.</li>
 * <li>{@link #CHARACTERS} (25): the characters placed on maps (Area) in the layout of the monster
 * types. Game.characters, by Area.characterId (a story line "id@" lets one speak).</li>
 * </ul>
 */
public final class WorldData {

    public static final byte MONSTER_TYPES = 20;
    public static final byte SHOT_TYPES = 21;
    public static final byte ANIMATIONS = 22;
    public static final byte PLACED_KINDS = 23;
    public static final byte QUESTS = 24;
    public static final byte CHARACTERS = 25;

    /** Kinds of the placed map objects (Enemy2.typeIndex). */
    public static LocDefinition[] placedKinds = new LocDefinition[0];

    private WorldData() {
    }

    /** A table in the monster type layout: short count, count x readMonsterType. */
    static MonsterType[] readMonsterTypes(Packet p) throws IOException {
        MonsterType[] types = new MonsterType[p.readShort()];
        for (int i = 0; i < types.length; ++i) {
            types[i] = readMonsterType(p);
        }
        return types;
    }

    /** Reads the table of this tag (one of the constants above) into the game. */
    public static void read(byte tag, Packet p) throws IOException {
        Game game = Game.getInstance();
        switch (tag) {
            case MONSTER_TYPES:
                game.monsterTypes = readMonsterTypes(p);
                break;
            case SHOT_TYPES: {
                LevelData2[] shots = new LevelData2[p.readByte()];
                for (int i = 0; i < shots.length; ++i) {
                    LevelData2 shot = new LevelData2();
                    shot.typeId = p.readByte();
                    shot.variant = p.readByte();
                    shot.direction = p.readByte();
                    shot.layer = p.readByte();
                    shot.width = p.readShort();
                    shot.startX = p.readInt();
                    shot.startY = p.readInt();
                    shot.endX = p.readInt();
                    shot.endY = p.readInt();
                    shot.hidden = p.readBoolean();
                    shot.locked = p.readBoolean();
                    shot.tiles = new short[p.readByte()][];
                    for (int r = 0; r < shot.tiles.length; ++r) {
                        shot.tiles[r] = readShorts(p);
                    }
                    shots[i] = shot;
                }
                game.levelTypes = shots;
                break;
            }
            case ANIMATIONS: {
                LevelData[] sets = new LevelData[p.readShort()];
                for (int i = 0; i < sets.length; ++i) {
                    LevelData set = new LevelData();
                    set.kind = p.readByte();
                    set.tiles = new Tile[p.readByte()];
                    for (int k = 0; k < set.tiles.length; ++k) {
                        Tile tile = new Tile();
                        tile.spriteId = p.readShort();
                        tile.transform = p.readByte();
                        tile.offsetX = p.readShort();
                        tile.offsetY = p.readShort();
                        set.tiles[k] = tile;
                    }
                    sets[i] = set;
                }
                game.frameSets = sets;
                break;
            }
            case PLACED_KINDS: {
                LocDefinition[] kinds = new LocDefinition[p.readShort()];
                for (int i = 0; i < kinds.length; ++i) {
                    kinds[i] = new LocDefinition();
                    kinds[i].kind = p.readByte();
                    kinds[i].width = p.readShort();
                    kinds[i].height = p.readShort();
                    kinds[i].effectId = p.readShort();
                }
                placedKinds = kinds;
                break;
            }
            case QUESTS: {
                QuestStep[] quests = new QuestStep[p.readShort()];
                for (int i = 0; i < quests.length; ++i) {
                    quests[i] = readQuest(p);
                }
                game.quests = quests;
                break;
            }
            case CHARACTERS:
                game.characters = readMonsterTypes(p);
                break;
            default:
                throw new IOException("not a world table: " + tag);
        }
    }

    static MonsterType readMonsterType(Packet p) throws IOException {
        MonsterType type = new MonsterType();
        type.name = p.readString();
        type.title = p.readString();
        type.behavior = p.readByte();
        type.moveType = p.readByte();
        type.speed = p.readByte();
        type.roamRange = p.readShort();
        type.width = p.readShort();
        type.height = p.readShort();
        type.visibility = p.readByte();
        type.category = p.readByte();
        type.multiShot = p.readByte();
        type.areaWidth = p.readShort();
        type.areaHeight = p.readShort();
        type.animations = new byte[p.readByte()][];
        for (int r = 0; r < type.animations.length; ++r) {
            type.animations[r] = new byte[p.readByte()];
            for (int k = 0; k < type.animations[r].length; ++k) {
                type.animations[r][k] = p.readByte();
            }
        }
        type.frames = new ItemSlots[p.readByte()];
        for (int f = 0; f < type.frames.length; ++f) {
            type.frames[f] = new ItemSlots();
            type.frames[f].slots = new SpritePart[p.readByte()];
            for (int k = 0; k < type.frames[f].slots.length; ++k) {
                SpritePart part = new SpritePart();
                part.spriteId = p.readShort();
                part.flipCode = p.readByte();
                part.offsetX = p.readShort();
                part.offsetY = p.readShort();
                type.frames[f].slots[k] = part;
            }
        }
        type.projectileAnims = readShorts(p);
        type.projectileIds = readShorts(p);
        return type;
    }

    static QuestStep readQuest(Packet p) throws IOException {
        QuestStep quest = new QuestStep();
        quest.name = p.readString();
        quest.mapIndex = p.readShort();
        quest.x = p.readShort();
        quest.y = p.readShort();
        quest.z = p.readShort();
        quest.requiredLevel = p.readShort();
        int count = p.readByte();
        for (int i = 0; i < count; ++i) {
            Action2 action = new Action2();
            action.type = p.readByte();
            action.areaId = p.readShort();
            action.monsterId = p.readShort();
            action.extentX = p.readShort();
            action.x = p.readShort();
            action.y = p.readShort();
            action.itemId = p.readShort();
            action.amount = p.readShort();
            String name = p.readString();
            action.name = name.length() > 0 ? name : null;
            action.plural = p.readString();
            quest.actions.addElement(action);
        }
        return quest;
    }

    /** A byte count, then that many shorts. */
    static short[] readShorts(Packet p) throws IOException {
        short[] values = new short[p.readByte()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = p.readShort();
        }
        return values;
    }
}
