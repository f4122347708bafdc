package unnamed;

/**
 * A child widget that floats over its host: item menus, tooltips, text boxes, colour pickers,
 * choice lists. A popup lives in its host's children (ComponentHost.addChild) and usually is the
 * host's modalDialog, so a press outside it removes it (ComponentHost.handleMouseUp).
 * <p>
 * Buttons inside a popup are not children of the host: the popup keeps them in an array, draws them
 * with drawButtons and builds their hit regions from the boxes returned by createBounds (one
 * ScrollBar per button, in popup coordinates), so a press on a button reaches the popup's
 * handleInput with the button's commandId as the event id.
 */
public abstract class Popup extends ClippedWidget {

    public Popup() {
        this.visible = true;
    }

    /** Moves the popup (position relative to its host). */
    public final void moveTo(int x, int y) {
        this.setPosition(x, y);
    }

    /** True once the popup has been taken off its host (closed). */
    public boolean isFinished() {
        return this.host == null || !this.host.children.contains(this);
    }

    /** Removes the popup from its host. */
    public void close() {
        if (this.host != null) {
            this.host.removeChild(this);
        }
    }

    /**
     * Draws the popup centred on (centerX, centerY) of the current drawing origin, for popups that
     * a screen draws itself over one of its cells (progress and busy marks).
     */
    public final void drawAt(ScreenRenderer g, int centerX, int centerY) {
        int originX = g.translateX;
        int originY = g.translateY;
        this.setOrigin(g, originX + centerX - this.width / 2, originY + centerY - this.height / 2);
        this.render(g);
        this.setOrigin(g, originX, originY);
    }

    /**
     * One hit box per button, at the button's position and size (null for a null button). The
     * boxes are in popup coordinates; createRegion(button.commandId, popup) turns one into a hit
     * region.
     */
    public static ScrollBar[] createBounds(Button[] buttons) {
        ScrollBar[] bounds = new ScrollBar[buttons.length];
        updateBounds(buttons, bounds);
        return bounds;
    }

    /** Moves and sizes the boxes made by createBounds to the buttons' current bounds. */
    public static void updateBounds(Button[] buttons, ScrollBar[] bounds) {
        for (int i = 0; i < buttons.length && i < bounds.length; i++) {
            Button button = buttons[i];
            if (button == null) {
                bounds[i] = null;
            } else if (bounds[i] == null) {
                bounds[i] = new ScrollBar((byte) 1, button.x, button.y, button.width, button.height, 1, 1);
            } else {
                bounds[i].setPosition(button.x, button.y);
                bounds[i].setSize(button.width, button.height);
                bounds[i].configure(1, 1, 1);
            }
        }
    }

    /**
     * Draws the buttons at their positions relative to the popup. originX, originY is the drawing
     * origin of the popup (the translation when its render started); it is restored afterwards.
     */
    public final void drawButtons(ScreenRenderer g, Button[] buttons, int originX, int originY) {
        for (int i = 0; i < buttons.length; i++) {
            Button button = buttons[i];
            if (button != null) {
                this.setOrigin(g, originX + button.x, originY + button.y);
                button.render(g);
            }
        }
        this.setOrigin(g, originX, originY);
    }

    /** Fills a rectangle in one packed ARGB colour. */
    public final void fillColorRect(ScreenRenderer g, int x, int y, int width, int height, int color) {
        g.setTintColor(color);
        g.drawSprite(x, y, width, height);
        g.resetColor();
    }

    /**
     * Draws the framed body of a text popup: the frame over the whole popup and the scroll mark of
     * the text list on its right edge.
     */
    public final void drawBody(ScreenRenderer g, ScrollBar list) {
        this.drawFrameSized(g, 0, 0, this.width, this.height, -11, 55, 56);
        if (list != null) {
            list.drawScrollIndicator(g, -21, -5);
        }
    }

    /** Draws the closing line of a popup: a thin rule 4 px above the bottom edge. */
    public final void drawFooter(ScreenRenderer g) {
        g.setTintColor(-8765942);
        g.drawSprite(4, this.height - 4, this.width - 8, 1);
        g.resetColor();
    }
}
