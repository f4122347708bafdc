/*
 * Holds one frame's width, height, part list and palette.
 */
package unnamed;

public final class FrameData2
{

    public short frameWidth;
    public short frameHeight;
    public Enemy2 parts[];
    public Palette palette;
}
