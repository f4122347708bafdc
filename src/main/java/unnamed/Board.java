package unnamed;

import java.util.Vector;

/**
 * A strip of tabs, tabWidth wide each, that scrolls sideways when the tabs do not fit. Each entry of
 * the model (selection) is a tab, and add(w, tab) puts a widget on a tab's page: only the open
 * tab's widgets are children of the host.
 * <p>
 * The host adds createRegion() to its regions; a tap reports model.id, the host reads the tab from
 * the event's source (selectedIndex) and calls select. A screen whose pages are switched by a
 * ChoiceMenu gives the page group the strip lives on with setPanel, so that the open tab's widgets
 * are hidden and shown with that page.
 */
public class Board extends TabPages {
    /** The model, under the name PageListScreen reads. */
    public final ActionData state;
    /** The strip as a scrolling list of tabs: cellSize is the tab width. */
    public final ScrollBar scrollBar;
    /** The page group of the host that the open tab's widgets also belong to, or null. */
    public Vector panel;

    public Board(ActionData model, int x, int y, int width, int height, int tabWidth, ComponentHost host) {
        super(model, host, (byte) 0, x, y, width, height, tabWidth);
        this.state = model;
        this.scrollBar = this.tabs;
    }

    /** The bottom of the strip, where the page below it starts. */
    public final int getBottom() {
        return this.y + this.height;
    }

    /** A widget put on the open tab also joins the panel group. */
    @Override
    void addedToOpenTab(ClippedWidget widget) {
        if (this.panel != null && !this.panel.contains(widget)) {
            this.panel.addElement(widget);
        }
    }

    /** Same as add. */
    public final void addControl(ClippedWidget widget, int tab) {
        this.add(widget, tab);
    }

    /** Sets the host's page group that the open tab's widgets belong to. */
    public final void setPanel(Vector panel) {
        this.panel = panel;
        this.select(this.selection.selected);
    }

    /** Opens a tab: its widgets become children of the host (and members of the panel group). */
    @Override
    public final void select(int tab) {
        if (tab < 0 || tab >= this.pages.length) {
            return;
        }
        this.selection.setSelected(tab);
        for (int page = 0; page < this.pages.length; page++) {
            for (int i = 0; i < this.pages[page].size(); i++) {
                Object widget = this.pages[page].elementAt(i);
                this.host.children.removeElement(widget);
                if (this.panel != null) {
                    this.panel.removeElement(widget);
                }
            }
        }
        for (int i = 0; i < this.pages[tab].size(); i++) {
            ClippedWidget widget = (ClippedWidget) this.pages[tab].elementAt(i);
            this.host.addChild(widget);
            if (this.panel != null) {
                this.panel.addElement(widget);
            }
        }
        this.scrollBar.selectedIndex = -1;
        int shown = this.scrollBar.cellSize > 0 ? this.width / this.scrollBar.cellSize : 0;
        if (tab < this.scrollBar.position || tab >= this.scrollBar.position + shown) {
            this.scrollBar.setPosition(tab);
        }
    }

    /** The region of the strip, in host coordinates; it reports the model's id. */
    public final Event2 createRegion() {
        return new Event2(this.selection.id, this.x, this.y, this.x + this.width, this.y + this.height, this.scrollBar, this.host);
    }

    /** Same as createRegion. */
    public final Event2 toEvent() {
        return this.createRegion();
    }

    /** Draws the tabs at the host's origin; the open one is raised and highlighted. */
    @Override
    public void render(ScreenRenderer g) {
        int originX = g.translateX;
        int originY = g.translateY;
        ScrollBar strip = this.scrollBar;
        strip.drawContents(g, originX + this.x, originY + this.y, this.width, this.height);
        int cell = strip.cellSize;
        for (int tab = 0; tab < this.pages.length; tab++) {
            if (!strip.isVisible(tab)) {
                continue;
            }
            boolean open = tab == this.selection.selected;
            boolean down = !open && tab == strip.pendingIndex;
            int top = open ? 0 : 3;
            ImageTools.drawScaledRect(g, open ? 78 : 76, 0, tab * cell, top, cell - 2, this.height - top);
            int shift = down ? 1 : 0;
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.selection.labels[tab], tab * cell + (cell - 2) / 2 + shift,
                    (this.height + top) / 2 + shift, 2, open ? -2560 : -1, -16777216);
        }
        this.setOrigin(g, 0, 0);
        g.setClipRegion(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        this.setOrigin(g, originX, originY);
        // arrows when the strip scrolls
        if (strip.maxPos > 0) {
            if (strip.current > 0) {
                Draw.drawIcon(g, 59, 0, this.x - 2, this.y + this.height / 2, 3);
            }
            if (strip.current < strip.maxPos - strip.cellSize) {
                Draw.drawIcon(g, 59, 0, this.x + this.width + 2, this.y + this.height / 2, 3);
            }
        }
    }
}
