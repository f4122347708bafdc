// Stand-in for the engine's input multiplexer: hands each event to a list of handlers in order.
package unnamed;

import java.util.Vector;

/**
 * Passes every event to its handlers in the order they were added, stopping at the first one
 * that returns true.
 */
public class InputChain implements InputListener {
    public final Vector<InputListener> handlers = new Vector<InputListener>();

    public void add(InputListener handler) {
        handlers.add(handler);
    }

    @Override
    public boolean onPointerDown(int x, int y) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onPointerDown(x, y)) return true;
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onKeyUp(keyCode)) return true;
        return false;
    }

    @Override
    public boolean isInRect(int x, int y, int pointer, int button) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).isInRect(x, y, pointer, button)) return true;
        return false;
    }

    @Override
    public boolean onDragArea(int x, int y, int pointer, int button) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onDragArea(x, y, pointer, button)) return true;
        return false;
    }

    @Override
    public boolean onTilt(float amountX, float amountY) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onTilt(amountX, amountY)) return true;
        return false;
    }

    @Override
    public boolean onCharTyped(char character) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onCharTyped(character)) return true;
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onKeyDown(keyCode)) return true;
        return false;
    }

    @Override
    public boolean onSwipe(int x, int y, int pointer, int button) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onSwipe(x, y, pointer, button)) return true;
        return false;
    }

    @Override
    public boolean onGesture(int x, int y, int pointer) {
        for (int i = 0; i < handlers.size(); i++) if (handlers.get(i).onGesture(x, y, pointer)) return true;
        return false;
    }
}
