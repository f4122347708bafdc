package unnamed;

import java.io.IOException;

/**
 * The game's data tables as the server sends them in its reply to the client info (-113, see
 * PacketHandler): a run of sections, each a tag byte and then that table, up to the end of the
 * packet. A table that is sent replaces the one in Game; tables not sent keep what they hold.
 * <ul>
 * <li>{@link #SCRIPTS} (1): byte count, then per entry the label (string) and a level (byte):
 * Game.scripts, whose entries after the first are the save slot menu's names;</li>
 * <li>{@link #MAPS} (2): short count, then per map the title (string), the map type (short), a
 * row count (byte) and each row as a string of cell digits ('0' free, '1'..'9' blocked cells):
 * Game.maps, indexed by map id (GameClient.enterMap);</li>
 * <li>{@link #LAYERS} (3): short count, then per layer (Glyph) type (byte), id (short), effect
 * (byte, -1 none), shown and upgradeable (booleans), a spot count (byte) and per spot (one a
 * pose frame) the sprite id (short), extra animation frames (byte), the offset from the feet
 * x, y (shorts) and visible (boolean): Game.glyphTemplates;</li>
 * <li>{@link #LOOKS} (4): byte count, then per look the name (string), icon id (short), a layer
 * count (byte) and the layer indices (shorts): Game.teams, by the character's teamId (the icon
 * picked at creation).</li>
 * <li>{@link #NUMBERS} (30): byte count, then per table the name of a Game int[] field (string),
 * a length (short) and that many ints: the cost and value tables (setNumbers lists the names).</li>
 * <li>{@link #UPGRADES} (32): byte count, then per upgrade the name (string), the highest level
 * (byte), the four costs (ints), the extra item's id (short, -1 none) and count (int):
 * Game.upgrades (the event centre's building list, UpgradeScreen2).</li>
 * <li>{@link #ITEMS} (5): short count, then per row the id (short), name, description (strings),
 * type, category, rarity (bytes), level (short), gender (byte, 2 any), class, rank needed (bytes),
 * special (boolean), icon (short), param (int), tier (byte), price (int): Game.items, indexed by
 * id (Item.getTemplate; ids not sent get an empty row).</li>
 * <li>20-25: the world's monster types, shot types, animations, kinds of placed objects,
 * quests and characters (WorldData).</li>
 * <li>40-44: character types, classes, member pictures, board payouts and clan skills
 * (PeopleData).</li>
 * <li>{@link #TITLES} (31): byte count, then per title its name (string): Game.titles, by
 * the character's titleIndex ("$" in a story line, TextScreen).</li>
 * <li>{@link #REGIONS} (50): the same shape: Game.regions (WheelScreen's region).</li>
 * <li>{@link #NAMES} (33): byte count, then per step what it needs, as text (string): Game.names
 * (CraftingWindow's next-step line reads step k at k).</li>
 * </ul>
 * An unknown tag ends the reading (a newer server's table this client does not know).
 */
public final class GameData {

    public static final byte SCRIPTS = 1;
    public static final byte MAPS = 2;
    public static final byte LAYERS = 3;
    public static final byte LOOKS = 4;
    public static final byte NUMBERS = 30;
    public static final byte UPGRADES = 32;
    public static final byte TITLES = 31;
    public static final byte ITEMS = 5;
    /** The regions (Game.regions, e.g. the wheel's prize region): byte count, names; as TITLES. */
    public static final byte REGIONS = 50;
    public static final byte NAMES = 33;

    private GameData() {
    }

    public static void read(Packet packet) throws IOException {
        Game game = Game.getInstance();
        while (packet.reader.stream.available() > 0) {
            byte tag = packet.readByte();
            switch (tag) {
                case SCRIPTS:
                    game.scripts = readScripts(packet);
                    break;
                case MAPS:
                    game.maps = readMaps(packet);
                    break;
                case LAYERS:
                    game.glyphTemplates = readLayers(packet);
                    break;
                case LOOKS:
                    game.teams = readLooks(packet);
                    break;
                case NUMBERS:
                    readNumbers(packet, game);
                    break;
                case UPGRADES:
                    game.upgrades = readUpgrades(packet);
                    break;
                case TITLES:
                    game.titles = readTitles(packet);
                    break;
                case REGIONS:
                    game.regions = readTitles(packet);
                    break;
                case NAMES:
                    game.names = new String[packet.readByte()];
                    for (int i = 0; i < game.names.length; ++i) {
                        game.names[i] = packet.readString();
                    }
                    break;
                case ITEMS:
                    game.items = readItems(packet);
                    // Game.records holds the same rows: CraftingWindow's recipes (type 32), Item.computeOutcome
                    game.records = game.items;
                    break;
                case WorldData.MONSTER_TYPES:
                case WorldData.SHOT_TYPES:
                case WorldData.ANIMATIONS:
                case WorldData.PLACED_KINDS:
                case WorldData.QUESTS:
                case WorldData.CHARACTERS:
                    WorldData.read(tag, packet);
                    break;
                case PeopleData.TYPES:
                case PeopleData.CLASSES:
                case PeopleData.ELEMENTS:
                case PeopleData.PAYOUTS:
                case PeopleData.SKILLS:
                    PeopleData.read(tag, packet);
                    break;
                default:
                    Util.logMessage("unknown data table " + tag);
                    return;
            }
        }
    }

    static ScriptEntry[] readScripts(Packet packet) throws IOException {
        ScriptEntry[] scripts = new ScriptEntry[packet.readByte()];
        for (int i = 0; i < scripts.length; ++i) {
            scripts[i] = new ScriptEntry(i);
            scripts[i].label = packet.readString();
            scripts[i].level = packet.readByte();
        }
        return scripts;
    }

    static MapData[] readMaps(Packet packet) throws IOException {
        MapData[] maps = new MapData[packet.readShort()];
        for (int i = 0; i < maps.length; ++i) {
            String title = packet.readString();
            MapData map = new MapData(packet.readShort());
            map.title = title;
            // no second line under the title (the quest board adds it in brackets when set)
            map.description = "";
            map.tiles = new byte[packet.readByte()][];
            for (int row = 0; row < map.tiles.length; ++row) {
                String cells = packet.readString();
                map.tiles[row] = new byte[cells.length()];
                for (int col = 0; col < cells.length(); ++col) {
                    map.tiles[row][col] = (byte) Math.max(0, cells.charAt(col) - '0');
                }
            }
            map.height = map.tiles.length * GameClient.TILE;
            map.width = map.tiles.length == 0 ? 0 : map.tiles[0].length * GameClient.TILE;
            maps[i] = map;
        }
        return maps;
    }

    static Glyph[] readLayers(Packet packet) throws IOException {
        Glyph[] layers = new Glyph[packet.readShort()];
        for (int i = 0; i < layers.length; ++i) {
            Glyph layer = new Glyph();
            layer.type = packet.readByte();
            layer.id = packet.readShort();
            layer.effect = packet.readByte();
            layer.shown = packet.readBoolean();
            layer.upgradeable = packet.readBoolean();
            layer.spots = new Spot[packet.readByte()];
            for (int k = 0; k < layer.spots.length; ++k) {
                Spot spot = new Spot(packet.readShort());
                spot.kind = packet.readByte();
                spot.width = packet.readShort();
                spot.height = packet.readShort();
                spot.visible = packet.readBoolean();
                layer.spots[k] = spot;
            }
            layers[i] = layer;
        }
        return layers;
    }

    static Game.Emblem[] readLooks(Packet packet) throws IOException {
        Game.Emblem[] looks = new Game.Emblem[packet.readByte()];
        for (int i = 0; i < looks.length; ++i) {
            Game.Emblem look = new Game.Emblem();
            look.name = packet.readString();
            look.iconId = packet.readShort();
            look.elements = new ElementFilter();
            look.elements.indices = new short[packet.readByte()];
            for (int k = 0; k < look.elements.indices.length; ++k) {
                look.elements.indices[k] = packet.readShort();
            }
            looks[i] = look;
        }
        return looks;
    }

    /** The item table (ITEMS): rows by id. */
    static Item[] readItems(Packet packet) throws IOException {
        Item[] rows = new Item[0];
        int count = packet.readShort();
        for (int i = 0; i < count; ++i) {
            Item row = new Item();
            row.id = packet.readShort();
            row.name = packet.readString();
            row.description = packet.readString();
            row.type = packet.readByte();
            row.category = packet.readByte();
            row.rarity = packet.readByte();
            row.level = packet.readShort();
            row.gender = packet.readByte();
            row.classId = packet.readByte();
            row.rankRequired = packet.readByte();
            row.special = packet.readBoolean();
            row.iconId = packet.readShort();
            row.param = packet.readInt();
            row.tier = packet.readByte();
            row.price = packet.readInt();
            if (row.id >= rows.length) {
                Item[] grown = new Item[row.id + 1];
                System.arraycopy(rows, 0, grown, 0, rows.length);
                rows = grown;
            }
            rows[row.id] = row;
        }
        // ids between the rows sent get an empty row (name "", type 0), as screens loop over the table
        for (int id = 0; id < rows.length; ++id) {
            if (rows[id] == null) {
                rows[id] = new Item();
                rows[id].id = id;
            }
        }
        return rows;
    }

    static Game.Upgrade[] readUpgrades(Packet packet) throws IOException {
        Game.Upgrade[] upgrades = new Game.Upgrade[packet.readByte()];
        for (int i = 0; i < upgrades.length; ++i) {
            Game.Upgrade upgrade = new Game.Upgrade();
            upgrade.name = packet.readString();
            upgrade.maxLevel = packet.readByte();
            upgrade.costA = packet.readInt();
            upgrade.costB = packet.readInt();
            upgrade.costC = packet.readInt();
            upgrade.costD = packet.readInt();
            upgrade.requiredItemId = packet.readShort();
            upgrade.requiredCount = packet.readInt();
            upgrades[i] = upgrade;
        }
        return upgrades;
    }

    static void readNumbers(Packet packet, Game game) throws IOException {
        int tables = packet.readByte();
        for (int t = 0; t < tables; ++t) {
            String name = packet.readString();
            int[] values = new int[packet.readShort()];
            for (int i = 0; i < values.length; ++i) {
                values[i] = packet.readInt();
            }
            setNumbers(game, name, values);
        }
    }

    /** Puts a NUMBERS table into the Game field of that name; an unknown name is logged and skipped. */
    static void setNumbers(Game game, String name, int[] values) {
        switch (name) {
            case "weaponEnhanceCosts":
                game.weaponEnhanceCosts = values;
                break;
            case "weaponEnhanceValues":
                game.weaponEnhanceValues = values;
                break;
            case "armorEnhanceCosts":
                game.armorEnhanceCosts = values;
                break;
            case "armorEnhanceValues":
                game.armorEnhanceValues = values;
                break;
            case "accessoryEnhanceCosts":
                game.accessoryEnhanceCosts = values;
                break;
            case "accessoryEnhanceValues":
                game.accessoryEnhanceValues = values;
                break;
            case "levelCosts":
                game.levelCosts = values;
                break;
            case "tierValues":
                game.tierValues = values;
                break;
            case "tierCosts":
                game.tierCosts = values;
                break;
            case "itemValues":
                game.itemValues = values;
                break;
            case "weaponPoints":
                game.weaponPoints = values;
                break;
            case "weaponValues":
                game.weaponValues = values;
                break;
            case "armorPoints":
                game.armorPoints = values;
                break;
            case "armorValues":
                game.armorValues = values;
                break;
            case "accessoryPoints":
                game.accessoryPoints = values;
                break;
            case "accessoryValues":
                game.accessoryValues = values;
                break;
            case "levelThresholds":
                game.levelThresholds = values;
                break;
            default:
                Util.logMessage("unknown number table " + name);
                break;
        }
    }

    /** The titles (TITLES): names by index. */
    static ResultInfo[] readTitles(Packet packet) throws IOException {
        ResultInfo[] titles = new ResultInfo[packet.readByte()];
        for (int i = 0; i < titles.length; ++i) {
            titles[i] = new ResultInfo();
            titles[i].name = packet.readString();
        }
        return titles;
    }
}
