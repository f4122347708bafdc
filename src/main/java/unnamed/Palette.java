package unnamed;

/**
 * The colour table of a sprite frame (FrameData2.palette). Nothing reads it yet.
 */
public final class Palette {
}
