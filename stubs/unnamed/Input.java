// Stand-in for the engine's input interface: where the platform delivers keys and pointers.
package unnamed;

/**
 * Held in GlobalServices.input. The platform calls the handler's methods on the render thread:
 * onKeyDown, onKeyUp, onCharTyped for keys; onSwipe (pointer pressed), onGesture (pointer
 * dragged), onDragArea (pointer released), onPointerDown (mouse moved without a button),
 * onTilt (scroll wheel) and isInRect (touch cancelled) for pointers.
 */
public interface Input {

    /**
     * The bound game keys held down, by their row (InputState.BOUND_ACTIONS: the rows of the key
     * bindings); InputState.setKey sets them as the keys go down and up.
     */
    boolean[] keyPressed = new boolean[32];

    void setInputHandler(InputListener handler);

    /** When true the back key is delivered to the game instead of closing the app. */
    void setCatchBackKey(boolean catchBack);

    /** When true the menu key is delivered to the game. */
    void setCatchMenuKey(boolean catchMenu);
}
