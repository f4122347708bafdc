package unnamed;

import java.util.Vector;

/**
 * Tabs that page the widgets of a screen. Each entry of the model (selection) is a tab; add(w, tab)
 * puts a widget on a tab's page, and only the selected page's widgets are children of the host.
 * <p>
 * Built with (model, host) it is a strip of tabs along the top of the host's content; built with
 * (model, hostWidth, orientation, y, width, height, cellSize, host) it is a column of tabs, width
 * wide and cellSize high each, at the left of the content (orientation 1).
 * <p>
 * The strip reports model.id through a region from createRegion(); the host reads the pressed tab
 * from the event's source (selectedIndex) and calls select. A disabled tab (disabled[tab]) is
 * drawn dimmed and cannot be selected; a badge (badges[tab]) marks a tab that wants attention.
 */
public class ButtonMenu extends TabPages {
    /** Height of the top strip. */
    public static final int STRIP_HEIGHT = 28;
    /** Widest tab of the top strip. */
    public static final int MAX_TAB_WIDTH = 85;

    /** The model, under the names the screens read. */
    public final ActionData data;
    public final ActionData tabState;
    public final ActionData current;
    public final ActionData menuChoice;
    /** y at construction (menus do not move), under the names the screens read. */
    public final int top;
    public final int scrollX;

    /** The tabs as a scrolling list: cellSize is the tab size, selectedIndex the pressed tab. */
    public final ScrollBar scroll;
    /** Where the host sits on the screen (kept each tick): the origin ServerSelectScreen draws its column from. */
    public final Element offset = new Element();
    public final boolean[] disabled;
    /** disabled, under the names the screens set. */
    public final boolean[] flags;
    public final boolean[] unlocked;
    public final boolean[] rowFlags;
    public final boolean[] badges;
    /** badges, under the name ServerSelectScreen reads. */
    public final boolean[] rowMarked;
    /** Each label split into its lines ('\n' or '|'). */
    public String[][] rowLabels;

    public ButtonMenu(ActionData model, ComponentHost host) {
        this(model, host, (byte) 0, 4, topOf(host), host.width - 8, STRIP_HEIGHT,
                Math.min(MAX_TAB_WIDTH, (host.width - 8) / Math.max(1, model.size())));
        // Across the top, the strip takes no width beside the page: its right edge is its left,
        // and its tabs span scroll.width.
        this.setSize(0, STRIP_HEIGHT);
    }

    public ButtonMenu(ActionData model, int hostWidth, int orientation, int y, int width, int height, int cellSize, ComponentHost host) {
        this(model, host, (byte) orientation, 4, y, width, height, cellSize);
    }

    private ButtonMenu(ActionData model, ComponentHost host, byte orientation, int x, int y, int width, int height, int cellSize) {
        super(model, host, orientation == 0 ? (byte) 0 : (byte) 1, x, y, width, height, cellSize);
        this.data = model;
        this.tabState = model;
        this.current = model;
        this.menuChoice = model;
        this.top = y;
        this.scrollX = y;
        int count = model.size();
        this.disabled = new boolean[count];
        this.flags = this.disabled;
        this.unlocked = this.disabled;
        this.rowFlags = this.disabled;
        this.badges = new boolean[count];
        this.rowMarked = this.badges;
        this.scroll = this.tabs;
        if (orientation != 0) {
            // A column's tabs (and so its region) end below its last tab, leaving the page beneath free.
            this.scroll.setSize(width, Math.min(height, count * cellSize));
        }
        this.splitLabels();
    }

    /** Top of the content of a menu screen, or 29 for other hosts. */
    private static int topOf(ComponentHost host) {
        return host instanceof BaseMenu ? ((BaseMenu) host).getDefaultHeight() : 29;
    }

    private void splitLabels() {
        int count = this.selection.size();
        this.rowLabels = new String[count][];
        for (int i = 0; i < count; i++) {
            String label = this.selection.labels[i] == null ? "" : this.selection.labels[i];
            this.rowLabels[i] = Util.split(label.replace('|', '\n'), "\n");
        }
    }

    /** Same as add. */
    public final void addItem(ClippedWidget widget, int tab) {
        this.add(widget, tab);
    }

    /** Same as add. */
    public final void addWidget(ClippedWidget widget, int tab) {
        this.add(widget, tab);
    }

    /** Same as add. */
    public final void attach(ClippedWidget widget, int tab) {
        this.add(widget, tab);
    }

    /** Same as select. */
    public final void selectTab(int tab) {
        this.select(tab);
    }

    /** Same as select. */
    public final void selectAt(int tab) {
        this.select(tab);
    }

    /** Same as select. */
    public final void selectIndex(int tab) {
        this.select(tab);
    }

    /** Same as select. */
    public final void setPage(int tab) {
        this.select(tab);
    }

    /** Same as select. */
    public final void setSelectedIndex(int tab) {
        this.select(tab);
    }

    /** Opens a tab: its page's widgets become the host's children. Disabled tabs are ignored. */
    @Override
    public final void select(int tab) {
        if (tab < 0 || tab >= this.pages.length || this.disabled[tab]) {
            return;
        }
        this.selection.setSelected(tab);
        for (int page = 0; page < this.pages.length; page++) {
            for (int i = 0; i < this.pages[page].size(); i++) {
                this.host.children.removeElement(this.pages[page].elementAt(i));
            }
        }
        for (int i = 0; i < this.pages[tab].size(); i++) {
            this.host.addChild((ClippedWidget) this.pages[tab].elementAt(i));
        }
        this.scroll.selectedIndex = -1;
        if (!this.scroll.isVisible(tab) || tab == this.scroll.position + this.visibleTabs()) {
            this.scroll.setPosition(tab);
        }
    }

    /** One tick: the scroll easing of the tabs, and offset follows the host. */
    @Override
    public final void startWorkers() {
        this.offset.set(this.host.x, this.host.y);
        super.startWorkers();
    }

    private int visibleTabs() {
        int span = this.scroll.orientation == 0 ? this.scroll.width : this.scroll.height;
        return this.scroll.cellSize > 0 ? span / this.scroll.cellSize : 0;
    }

    /**
     * Call after changing disabled or badges: re-reads the labels and, when the open tab was
     * disabled, opens the first tab that is not. An open tab that stays leaves the host's children
     * alone, so a strip the host does not show puts no page on it.
     */
    public final void refresh() {
        this.splitLabels();
        int tab = this.selection.selected;
        if (tab >= 0 && tab < this.disabled.length && this.disabled[tab]) {
            for (int i = 0; i < this.disabled.length; i++) {
                if (!this.disabled[i]) {
                    this.select(i);
                    return;
                }
            }
        }
    }

    /** Same as refresh. */
    public final void arrange() {
        this.refresh();
    }

    /** Same as refresh. */
    public final void build() {
        this.refresh();
    }

    /** Same as refresh. */
    public final void rebuild() {
        this.refresh();
    }

    /** Same as refresh. */
    public final void refreshTabs() {
        this.refresh();
    }

    /** Same as refresh. */
    public final void updateTab() {
        this.refresh();
    }

    /** Same as createRegion. */
    public final Event2 getEvent() {
        return this.createRegion();
    }

    /** Same as createRegion. */
    public final Event2 getEvents() {
        return this.createRegion();
    }

    /** Same as createRegion. */
    public final Event2 createEvent() {
        return this.createRegion();
    }

    /** Same as createRegion. */
    public final Event2 getTabButton() {
        return this.createRegion();
    }

    /** Same as createRegion. */
    public final Event2 getTabEvent() {
        return this.createRegion();
    }

    /** Same as createRegion. */
    public final Event2 getButton() {
        return this.createRegion();
    }

    /** Same as createRegion. */
    public final Event2 getItems() {
        return this.createRegion();
    }

    /** The region of the tabs, in host coordinates; it reports model.id to the host. */
    public final Event2 createRegion() {
        return new Event2(this.selection.id, this.x, this.y, this.x + this.scroll.width, this.y + this.scroll.height, this.scroll, this.host);
    }

    public final int getLeft() {
        return this.x;
    }

    public final int getRightEdge() {
        return this.x + this.width;
    }

    /** Same as getRightEdge. */
    public final int getRight() {
        return this.getRightEdge();
    }

    /** Same as getRightEdge. */
    public final int getWidth() {
        return this.getRightEdge();
    }

    /** Draws the frame of the page under the tabs (or beside them), filled with image fill. */
    public final void drawFrame(ScreenRenderer g, int fill) {
        if (this.scroll.orientation == 0) {
            this.drawFrameSized(g, this.x, this.y + this.height - 1, this.host.width - this.x * 2,
                    this.host.height - (this.y + this.height) - 4, fill, 55, 56);
        } else {
            this.drawFrameSized(g, this.getRightEdge() + 2, this.y, this.host.width - this.getRightEdge() - 6,
                    this.height, fill, 55, 56);
        }
    }

    /** The page frame and the tabs. */
    public final void render(ScreenRenderer g, int fill) {
        this.drawFrame(g, fill);
        this.render(g);
    }

    /** Same as render(g, fill). */
    public final void draw(ScreenRenderer g, int fill) {
        this.render(g, fill);
    }

    /** Same as render(g, fill). */
    public final void drawCenteredText(ScreenRenderer g, int fill) {
        this.render(g, fill);
    }

    /** Same as render(g, fill). */
    public final void drawMenu(ScreenRenderer g, int fill) {
        this.render(g, fill);
    }

    /** Same as render(g, fill). */
    public final void drawOverlay(ScreenRenderer g, int fill) {
        this.render(g, fill);
    }

    /** Same as render(g, fill). */
    public final void drawTabBackground(ScreenRenderer g, int fill) {
        this.render(g, fill);
    }

    /** Same as drawFrame. */
    public final void drawBackground(ScreenRenderer g, int fill) {
        this.drawFrame(g, fill);
    }

    /** Draws the tabs with the host's origin at (originX, originY). */
    public final void draw(ScreenRenderer g, int originX, int originY) {
        int savedX = g.translateX;
        int savedY = g.translateY;
        this.setOrigin(g, originX, originY);
        this.render(g);
        this.setOrigin(g, savedX, savedY);
    }

    /** Draws the tabs, at the host's origin. */
    @Override
    public void render(ScreenRenderer g) {
        int originX = g.translateX;
        int originY = g.translateY;
        ScrollBar list = this.scroll;
        list.drawContents(g, originX + this.x, originY + this.y, list.width, list.height);
        int cell = list.cellSize;
        boolean across = list.orientation == 0;
        for (int tab = 0; tab < this.pages.length; tab++) {
            if (!list.isVisible(tab)) {
                continue;
            }
            int tx = across ? tab * cell : 0;
            int ty = across ? 0 : tab * cell;
            int tw = across ? cell - 2 : list.width;
            int th = across ? list.height - 4 : cell - 2;
            boolean open = tab == this.selection.selected;
            boolean down = tab == list.pendingIndex && !open;
            ImageTools.drawScaledRect(g, open ? 78 : 76, 0, tx, ty + (across && !open ? 3 : 0), tw, th);
            int color = this.disabled[tab] ? -8355712 : (open ? -2560 : -1);
            String[] lines = this.rowLabels[tab];
            int textY = ty + th / 2 - (lines.length - 1) * 5 + (down ? 1 : 0);
            for (int line = 0; line < lines.length; line++) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, lines[line], tx + tw / 2 + (down ? 1 : 0), textY + line * 10, 2, color, -16777216);
            }
            if (this.badges[tab] && Game.getInstance().tick % 24 < 12) {
                Draw.drawIcon(g, 713, 0, tx + tw - 8, ty + 4, 3);
            }
        }
        this.setOrigin(g, 0, 0);
        g.setClipRegion(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        this.setOrigin(g, originX, originY);
    }
}
