package unnamed;

/**
 * One frame of a frame set (LevelData.tiles): a single sprite with its transform and its offset
 * from the owner's position (Enemy draws it, mirrored with Util.flipTransform).
 */
public class Tile {
    public short spriteId;
    public byte transform;
    public short offsetX;
    public short offsetY;
}
