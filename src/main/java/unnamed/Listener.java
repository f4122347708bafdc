package unnamed;

import java.util.Vector;

/**
 * Base for components that render, tick, take input and build their hit areas from getButtons.
 */
public abstract class Listener extends TileItemRenderer {

    public TouchController touch;
    public KeyInput keyInput = new KeyInput();
    /**
     * Receives the key, character and reset notifications that a host forwards to this widget
     * (ComponentHost.forwardKeyPress and stopAll). It is the widget itself.
     */
    public Listener handler = this;
    /** True while a press on one of this widget's regions is being dragged; a release clears it. */
    public boolean dragging;
    /**
     * What sort of screen or widget this is, for code that treats sorts differently: BaseScreen
     * sets 1 (a normal screen), MessageComposeScreen 2.
     */
    public int kind;

    public abstract Vector getButtons();

    public abstract void render(ScreenRenderer graphics);

    public abstract void update();

    public abstract void handleInput(Event2 event, int x, int y);

    public abstract void startWorkers();

    @Override
    public final void setOrigin(ScreenRenderer graphics, int x, int y) {
        // Undoes the current translation before applying the new one, so x and y are absolute
        // rather than added to the current offset.
        graphics.translate(-graphics.translateX, -graphics.translateY);
        graphics.translate(x, y);
    }

    public final void buildEvents() {
        try {
            if (touch == null) {
                touch = new TouchController();
            }

            Vector vector = getButtons();
            if (vector == null) {
                // A null button list yields an empty queue instead of keeping the old events.
                touch.items = new Event2[0];
                return;
            }

            touch.items = new Event2[vector.size()];

            if (this instanceof ClippedWidget) {
                ClippedWidget panel = (ClippedWidget) this;

                // shift event bounds by the panel's layout offset
                for (int i = 0; i < vector.size(); i++) {
                    touch.items[i] = (Event2) vector.elementAt(i);
                    Event2 event = touch.items[i];

                    // The events are changed in place, so each one ends up in the panel's layout
                    // coordinates.
                    event.x1 = event.x1 + panel.host.x;
                    event.x2 = event.x2 + panel.host.x;
                    event.y1 = event.y1 + panel.host.y;
                    event.y2 = event.y2 + panel.host.y;
                }
            } else {
                for (int i = 0; i < vector.size(); i++) {
                    touch.items[i] = (Event2) vector.elementAt(i);
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /**
     * Sorts displays by ascending phase, swapping in place. Any exception, such as a non-Display
     * element, stops the sort quietly and leaves the vector partly sorted.
     */
    public static void sortByPosition(Vector vector) {
        try {
            for (int i = 0; i < vector.size() - 1; i++) {
                for (int j = i + 1; j < vector.size(); j++) {
                    ComponentHost display = (ComponentHost) vector.elementAt(i);
                    if (((ComponentHost) vector.elementAt(j)).phase < display.phase) {
                        ComponentHost temp = (ComponentHost) vector.elementAt(j);
                        vector.setElementAt(temp, i);
                        vector.setElementAt(display, j);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public int getAbsoluteX() {
        return x;
    }

    public int getAbsoluteY() {
        return y;
    }

    public final void renderWithOffset(ScreenRenderer graphics) {
        // Saves the current translation so it can be restored after rendering at this component's
        // origin.
        int offsetX = graphics.translateX;
        int offsetY = graphics.translateY;
        setOrigin(graphics, getAbsoluteX(), getAbsoluteY());
        render(graphics);
        setOrigin(graphics, offsetX, offsetY);
    }

    public final boolean isHolding(int buttonId) {
        return touch != null && touch.isHolding(buttonId);
    }

    public final void drawOffset(ScreenRenderer graphics, ScrollBar cursor) {
        cursor.drawOffset(graphics, getAbsoluteX(), getAbsoluteY(), cursor.width, cursor.height);
    }

    public void drawContent(ScreenRenderer graphics) {
        // Resets the clip to the full screen and moves back to this component's origin, undoing
        // the clip set by drawClipped.
        setOrigin(graphics, 0, 0);
        graphics.setClipRegion(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        graphics.translate(getAbsoluteX(), getAbsoluteY());
    }

    public void drawClipped(ScreenRenderer graphics, ScrollBar cursor) {
        cursor.drawContents(graphics, getAbsoluteX(), getAbsoluteY(), cursor.width, cursor.height);
    }

    public void onLayoutChanged() {
    }

    /** Resets transient state; ComponentHost.stopAll calls it on every child and on the host. */
    public void init() {
    }

    /** Called when the widget or its host is hidden (ComponentHost.hideAll). */
    public void hide() {
    }

    /** Called after a release was delivered to this widget (or when a release hit no region). */
    public void onRelease() {
    }

    /** Clears press and key state (ComponentHost.stopAll, ScreenManager.push). */
    public void onReset() {
        this.dragging = false;
        if (this.touch != null) {
            this.touch.selected = -1;
        }
    }

    /** Key pressed while this widget has the focus (ComponentHost.forwardKeyPress). */
    public void onKeyDown(int keyCode) {
        this.keyInput.onKeyPress(keyCode);
    }

    /** Key released while this widget has the focus (ComponentHost.forwardKeyRelease). */
    public void onKeyUp(int keyCode) {
        this.keyInput.setKeyUp(keyCode);
    }

    /** Character typed while this widget has the focus (ComponentHost.forwardCharInput). */
    public void onCharTyped(char c) {
        this.keyInput.addChar(c);
    }

    /**
     * True while the region at {@code index} of getButtons() is pressed (its press started and
     * the pointer has not been released or moved off it). A one-region widget asks isPressed(0).
     */
    public boolean isPressed(int index) {
        return this.touch != null && this.touch.selected == index;
    }
}
