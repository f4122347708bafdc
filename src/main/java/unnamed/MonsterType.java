package unnamed;

/**
 * One row of Game.monsterTypes: what every monster of a type shares. Monster.getTypeData reads
 * it; the table is loaded with the game data.
 */
public class MonsterType {

    public String name = "";
    /** Second line drawn above the name; empty for none. */
    public String title = "";
    /**
     * How the type moves and acts: 3 flies and roams on both axes (its tile is where quests aim,
     * not its origin), 4 and 11 keep their y, 9 to 11 are always interactable, 9 and 11 drop to
     * the ground.
     */
    public byte behavior;
    /** 3 keeps a spawned monster where it is; other values put it on the ground first. */
    public byte moveType;
    /** Pixels per tick (Monster.moveSpeed). */
    public byte speed;
    /** Half size of the box around the origin that the monster roams in. */
    public short roamRange;
    public short width;
    public short height;
    /** 0 hides the monster, its name and its bars. */
    public byte visibility = 1;
    /** 10 gets no target panel. */
    public byte category;
    /** Above 0: extra shots; 5 and more (except 10 and 11) allow up to 6. */
    public byte multiShot;
    /** Size of the area in which a spawner places this type. */
    public short areaWidth;
    public short areaHeight;
    /** Frame indexes into frames, one row per state (1 idle and walk, 3 and up attacks). */
    public byte[][] animations;
    /** The pictures: one set of sprite parts per frame. */
    public ItemSlots[] frames;
    /** Shot types to pick from; empty or {0} derives one from the facing. */
    public short[] projectileIds = new short[0];
    /** Shot animations to pick from; empty or {0} derives one from the facing. */
    public short[] projectileAnims = new short[0];
}
