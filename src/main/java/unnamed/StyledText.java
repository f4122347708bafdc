/*
 * Holds laid-out text: width, source text and its Line tokens.
 */
package unnamed;

import java.util.Vector;

public final class StyledText {
    public float width;
    public String text;
    public Vector tokens = new Vector();
}
