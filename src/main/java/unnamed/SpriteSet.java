package unnamed;

import java.util.Vector;

/**
 * The layers (Glyph) of one character picture in drawing order, as Avatar.buildActions makes
 * them from a set of equipment. Avatar.drawSpriteSet draws it.
 */
public class SpriteSet extends Vector {
}
