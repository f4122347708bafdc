package unnamed;

import java.util.Arrays;

/**
 * Input bookkeeping of the current frame (Game.inputState): whether a screen has already taken
 * this frame's input, and reset(), which forgets the game keys held down so that a key still held
 * while a screen opens does not act on the new screen.
 */
public final class InputState {

    /** A screen took this frame's input; TextScreen clears it every tick. */
    public boolean handled;

    /** Forgets the held game keys (Input.keyPressed) and the handled flag of the frame. */
    public static void reset() {
        Arrays.fill(Input.keyPressed, false);
        Game.getInstance().inputState.handled = false;
    }
}
