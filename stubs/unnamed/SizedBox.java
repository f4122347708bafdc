// Stand-in for the engine's layout interface: an element with minimum, preferred and maximum sizes.
package unnamed;

public interface SizedBox extends Sized {
    float getMinWidth();

    float getMinHeight();

    float getPrefWidth();

    float getPrefHeight();

    /** 0 means no maximum. */
    float getMaxWidth();

    float getMaxHeight();
}
