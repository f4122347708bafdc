package unnamed;

import java.io.IOException;

/**
 * The tables of the people screens in the game data (GameData, the reply to the client info
 * -113), each a tag byte and then the table:
 * <ul>
 * <li>{@link #TYPES} (40): byte count, then per character type (NamedCode) kind (byte), label
 * (string), code (short): Game.types, by typeIndex (party rows, ranking pages).</li>
 * <li>{@link #CLASSES} (41): byte count, then per class its name (string): Game.classes, by the
 * classIndex of a clan member.</li>
 * <li>{@link #ELEMENTS} (42): byte count, then per picture its name (string) and icon (short):
 * Game.elements, the pictures of member rows (UiElement.slot).</li>
 * <li>{@link #PAYOUTS} (43): byte row count (5: kinds 0-3 and the bonus row), then per row a
 * byte length and that many ints: Game.payoutTable[row][result row] (SelectionScreen).</li>
 * <li>{@link #SKILLS} (44): byte count, then per clan skill (LayoutSpec) kind (byte), name,
 * caption (strings), clan rank needed (short), effects (string, ItemEffect parts joined by ";"),
 * icon (short), price (int): Game.itemDefs (ClanPanel's skill tab; also the item names of
 * the history lists).</li>
 * </ul>
 */
public final class PeopleData {

    public static final byte TYPES = 40;
    public static final byte CLASSES = 41;
    public static final byte ELEMENTS = 42;
    public static final byte PAYOUTS = 43;
    public static final byte SKILLS = 44;

    private PeopleData() {
    }

    /** Reads the table of this tag (one of the constants above) into the game. */
    public static void read(byte tag, Packet p) throws IOException {
        Game game = Game.getInstance();
        switch (tag) {
            case TYPES: {
                NamedCode[] types = new NamedCode[p.readByte()];
                for (int i = 0; i < types.length; ++i) {
                    byte kind = p.readByte();
                    String label = p.readString();
                    types[i] = new NamedCode(kind, label, p.readShort());
                }
                game.types = types;
                break;
            }
            case CLASSES: {
                ResultInfo[] classes = new ResultInfo[p.readByte()];
                for (int i = 0; i < classes.length; ++i) {
                    classes[i] = new ResultInfo();
                    classes[i].name = p.readString();
                }
                game.classes = classes;
                break;
            }
            case ELEMENTS: {
                Game.Emblem[] elements = new Game.Emblem[p.readByte()];
                for (int i = 0; i < elements.length; ++i) {
                    elements[i] = new Game.Emblem();
                    elements[i].name = p.readString();
                    elements[i].iconId = p.readShort();
                }
                game.elements = elements;
                break;
            }
            case PAYOUTS: {
                int[][] rows = new int[p.readByte()][];
                for (int r = 0; r < rows.length; ++r) {
                    rows[r] = new int[p.readByte()];
                    for (int i = 0; i < rows[r].length; ++i) {
                        rows[r][i] = p.readInt();
                    }
                }
                game.payoutTable = rows;
                break;
            }
            case SKILLS: {
                LayoutSpec[] skills = new LayoutSpec[p.readByte()];
                for (int i = 0; i < skills.length; ++i) {
                    LayoutSpec skill = new LayoutSpec();
                    skill.kind = p.readByte();
                    skill.name = p.readString();
                    skill.caption = p.readString();
                    skill.scale = p.readShort();
                    skill.partSpec = p.readString();
                    skill.offsetX = p.readShort();
                    skill.offsetY = p.readInt();
                    skills[i] = skill;
                }
                game.itemDefs = skills;
                break;
            }
            default:
                break;
        }
    }
}
