package unnamed;

import java.util.Vector;

/**
 * What the tab widgets (Board, ButtonMenu) share: each entry of the model (selection) is a tab
 * with a page of widgets, and only the open tab's widgets are children of the host. The tabs are
 * a scrolling list (tabs) whose taps reach the host through a region of the subclass's own
 * (createRegion); the host reads the pressed tab from the event's source and calls select.
 */
public abstract class TabPages extends ClippedWidget {
    public final ActionData selection;
    public final Vector[] pages;
    /** The tabs as a scrolling list: cellSize is the tab size, selectedIndex the pressed tab. */
    final ScrollBar tabs;

    TabPages(ActionData model, ComponentHost host, byte orientation, int x, int y, int width, int height, int cellSize) {
        this.host = host;
        this.selection = model;
        int count = model.size();
        this.pages = new Vector[count];
        for (int i = 0; i < count; i++) {
            this.pages[i] = new Vector();
        }
        this.setPosition(x, y);
        this.setSize(width, height);
        this.tabs = new ScrollBar(orientation, 0, 0, width, height, cellSize, count);
        if (model.selected < 0 || model.selected >= count) {
            model.setSelected(0);
        }
    }

    /** Opens a tab: its page's widgets become the host's children. */
    public abstract void select(int tab);

    /** Puts a widget on a tab's page; it is a child of the host only while that tab is open. */
    public final void add(ClippedWidget widget, int tab) {
        if (widget == null || tab < 0 || tab >= this.pages.length) {
            return;
        }
        this.pages[tab].addElement(widget);
        if (tab == this.selection.selected) {
            this.host.addChild(widget);
            this.addedToOpenTab(widget);
        } else {
            this.host.children.removeElement(widget);
        }
    }

    /** Called by add for a widget put on the open tab, after the host took it; nothing by default. */
    void addedToOpenTab(ClippedWidget widget) {
    }

    /** Taps on the tabs go to the host (see createRegion); the tabs have no regions of their own. */
    @Override
    public Vector getButtons() {
        return null;
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        if (event.source == this.tabs && event.source.selectedIndex >= 0) {
            this.select(event.source.selectedIndex);
        }
    }

    /** One tick: the scroll easing of the tabs. The host calls it, as the strip is not its child. */
    @Override
    public void startWorkers() {
        this.tabs.update();
    }

    /**
     * Same as startWorkers: screens written before the tick hook was settled call update() on their
     * tab strip every tick.
     */
    @Override
    public void update() {
        this.startWorkers();
    }
}
