package unnamed;

/**
 * One picture of a multi-part frame (ItemSlots.slots): a sprite drawn at an offset from the
 * owner's position with a transform. When the owner faces the other way the offset is
 * subtracted and the transform mirrored (Util.flipTransform).
 */
public class SpritePart {
    public short spriteId;
    public short flipCode;
    public short offsetX;
    public short offsetY;
}
