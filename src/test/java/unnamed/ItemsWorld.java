package unnamed;

import unnamed.server.GameServer;

/**
 * The item tests' world: the shared harness logged in with a saved character whose bag
 * holds the given items, plus taps on the inventory panels and the item panel's buttons.
 */
final class ItemsWorld implements AutoCloseable {

    /** A bag item in Item.readFrom order: id, container 0, index, uid, quantity, no upgrade, bound, no expiry. */
    static String item(int id, int index, int uid, int quantity, boolean bound) {
        return item(id, index, uid, quantity, 0, bound, "");
    }

    static String item(int id, int index, int uid, int quantity, int upgrade, boolean bound, String effects) {
        return " s:" + id + " b:0 s:" + index + " i:" + uid + " i:" + quantity + " b:" + upgrade + " b:0 b:0 z:" + bound
                + " l:-1 t:\"" + effects + "\" t:\"\"";
    }

    /** An item table row (GameData ITEMS): id, name, type, level 0, any gender, tier, price. */
    static String row(int id, String name, int type, int tier) {
        return " s:" + id + " t:\"" + name + "\" t:\"\" b:" + type + " b:0 b:0 s:0 b:2 b:0 b:0 z:false s:0 i:0 b:" + tier + " i:100";
    }

    final GameHarness game;
    final GameServer.Running server;

    /**
     * Data tables (a map, a look, then the tags in data: e.g. "b:5 s:1" + row(...)), a saved
     * character whose bag (36 cells) holds count items, the map; more: further script lines.
     */
    ItemsWorld(String bag, int count, String data, String more) throws Exception {
        this(bag, count, "", 0, data, more);
    }

    /** The same, with ringCount items of rings (container 4, four places) worn. */
    ItemsWorld(String bag, int count, String rings, int ringCount, String data, String more) throws Exception {
        this(GameHarness.avatar("\"Lữ khách\"", "0", 10, 10).replace("s:36 s:0", "s:36 s:" + count + bag)
                .replace("s:4 s:0", "s:4 s:" + ringCount + rings), data, more);
    }

    /** The same with this character (GameHarness.avatar's fields, its containers as the test fills them). */
    ItemsWorld(String avatar, String data, String more) throws Exception {
        String script = """
                layout 60 s s
                layout 111 i
                layout 118 s i
                layout -56 s
                layout 108 z b s s s
                layout -112/-86 b s s
                layout -112/-48 b s
                """ + GameHarness.saved("Đồng cỏ", data, avatar) + more;
        this.game = GameHarness.start();
        this.server = this.game.load(script, "ann");
    }

    /** The server opens a screen (50, the code of the screen's request); returns it once on top and still. */
    ComponentHost openByServer(int code) throws Exception {
        this.server.send("50 i:" + code);
        this.game.stepUntil(() -> GameHarness.top() instanceof TeamPanel || GameHarness.top() instanceof InventoryScreen, 50);
        this.game.step(5);
        return GameHarness.top();
    }

    /** Taps cell index of a grid of a panel; returns the item menu that opens (or null). */
    ContextMenu tap(ComponentHost panel, ScrollBar grid, int columns, int index) throws InterruptedException {
        this.game.click(panel.x + grid.x + index % columns * grid.cellSize + grid.cellSize / 2,
                panel.y + grid.y + index / columns * grid.cellSize + grid.cellSize / 2);
        this.game.step(3);
        return panel.modalDialog instanceof ContextMenu ? (ContextMenu) panel.modalDialog : null;
    }

    /** Taps a bag cell on the inventory tab of a TeamPanel. */
    ContextMenu tapBag(TeamPanel panel, int index) throws InterruptedException {
        return this.tap(panel, panel.grids[0], panel.grids[0].columns, index);
    }

    /** Shows the full item panel (More) and presses its button with that label. */
    void pressPanelButton(ComponentHost panel, ContextMenu menu, String label) throws InterruptedException {
        if (!menu.changed) {
            this.game.click(panel.x + menu.x, panel.y + menu.y, menu.buttons[2]);
        }
        for (Button button : menu.panel.buttons) {
            if (button.label.equals(label)) {
                this.game.click(panel.x + menu.x, panel.y + menu.y, button);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Moves a bag item onto the screen's own page with the item panel's add. */
    void add(TeamPanel screen, int index) throws InterruptedException {
        this.tab(screen, screen.maxIndex());
        this.pressPanelButton(screen, this.tapBag(screen, index), Strings.addLabel);
        this.tab(screen, 0);
    }

    /** Presses the button with that command id among the children of the screen on top. */
    void press(int commandId) throws InterruptedException {
        this.game.pressButton(GameHarness.top(), commandId);
    }

    /** Taps the choice tab of a panel (0 = its own page, maxIndex() = the inventory). */
    void tab(Panel panel, int tab) throws InterruptedException {
        ScrollBar tabs = panel.scrollBar;
        this.game.click(panel.x + tabs.x + tab * tabs.cellSize + tabs.cellSize / 2, panel.y + tabs.y + tabs.height / 2);
        if (panel.choices.selected != tab) {
            throw new AssertionError("tab " + tab + " not selected: " + panel.choices.selected);
        }
    }

    /** The back key (Escape on the desktop): closes the screen on top. */
    void back() throws InterruptedException {
        this.game.back(3);
    }

    @Override
    public void close() throws Exception {
        this.game.close();
    }
}
