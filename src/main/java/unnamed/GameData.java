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
 * </ul>
 * An unknown tag ends the reading (a newer server's table this client does not know).
 */
public final class GameData {

    public static final byte SCRIPTS = 1;
    public static final byte MAPS = 2;
    public static final byte LAYERS = 3;
    public static final byte LOOKS = 4;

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
}
