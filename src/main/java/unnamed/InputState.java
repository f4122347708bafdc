package unnamed;

import java.util.Arrays;

/**
 * Input bookkeeping (Game.inputState): whether a screen has already taken this frame's input, the
 * bound game keys held down (setKey, Input.keyPressed), and reset(), which forgets them so that a
 * key still held while a screen opens does not act on the new screen.
 */
public final class InputState {

    /**
     * The actions of the bound keys (KeyInputHandler.initKeyCodes), by row: the key index of
     * Input.keyPressed (the rows of the auto-play screen's key tab and of "arr_keys").
     */
    public static final int[] BOUND_ACTIONS = {15, 16, 17, 18, 19, -1, -2, -3, -4, 20, 21, 22, 23, 24};
    /** The rows of the four directions. */
    public static final int UP = 5, DOWN = 6, LEFT = 7, RIGHT = 8;

    /** A screen took this frame's input; TextScreen clears it every tick. */
    public boolean handled;

    /**
     * A key went down or up with this action (KeyInputHandler): the row of a bound key is held in
     * Input.keyPressed until it goes up.
     */
    public static void setKey(int action, boolean down) {
        for (int i = 0; i < BOUND_ACTIONS.length; i++) {
            if (BOUND_ACTIONS[i] == action) {
                Input.keyPressed[i] = down;
            }
        }
    }

    /** Forgets the held game keys (Input.keyPressed) and the handled flag of the frame. */
    public static void reset() {
        Arrays.fill(Input.keyPressed, false);
        Game.getInstance().inputState.handled = false;
    }
}
