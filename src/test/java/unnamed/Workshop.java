package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import unnamed.server.GameServer;

/**
 * Shared by the workshop tests: a character with items in the bag, in the world of
 * the stand-in server, with the data tables the workshops read, and presses on screen widgets.
 */
final class Workshop {

    /** Item fields as Item.readFrom reads them: id, container, index, uid, quantity, upgrade, grade, tier, bound, expiry, effects, signature. */
    static String item(int id, int container, int index, int quantity, int upgrade, String effects) {
        return "s:" + id + " b:" + container + " s:" + index + " i:" + (1000 + index) + " i:" + quantity + " b:" + upgrade
                + " b:0 b:0 z:false l:-1 t:\"" + effects + "\" t:\"\"";
    }

    /** Data (a map, a look, the enhance tables: weapon costs 100 x level, values 100 + 10 x level) and a loaded character holding bag items. */
    static String script(String extra, String... bag) {
        String numbers = " b:30 b:2 t:\"weaponEnhanceCosts\" s:19" + " i:COST".repeat(19) + " t:\"weaponEnhanceValues\" s:19" + " i:VALUE".repeat(19);
        for (int i = 0; i < 19; i++) {
            numbers = numbers.replaceFirst("COST", String.valueOf(100 * i));
            numbers = numbers.replaceFirst("VALUE", String.valueOf(100 + 10 * i));
        }
        String avatar = GameHarness.avatar("\"Thợ rèn\"", "0", 10, 10)
                .replace("i:100 i:100 i:50 i:50 i:0", "i:100 i:100 i:50 i:50 i:5000")
                .replace("s:36 s:0", "s:36 s:" + bag.length + " " + String.join(" ", bag));
        return GameHarness.saved("Lò rèn", numbers + items(), avatar) + extra;
    }

    /**
     * The item table (GameData ITEMS): 0 hat, 1 sword (type 1), 2 iron ore (material, type 20,
     * worth 50), 3 pet (type 13), 4 pet food (type 31, worth 20), 5 gem (type 22), 6 ring (type 6),
     * 7 transfer stone (type 25), 171 quest ore, 353 wood, 658 crafting stone; level 45.
     */
    static String items() {
        int[][] rows = {{0, 0, 1}, {1, 1, 1}, {2, 20, 50}, {3, 13, 1}, {4, 31, 20}, {5, 22, 1}, {6, 6, 1}, {7, 25, 1},
            {171, 20, 1}, {353, 20, 1}, {658, 20, 1}};
        StringBuilder table = new StringBuilder(" b:5 s:" + rows.length);
        for (int[] row : rows) {
            table.append(" s:" + row[0] + " t:\"Vật " + row[0] + "\" t:\"\" b:" + row[1] + " b:0 b:0 s:45 b:2 b:0 b:0 z:false s:0 i:" + row[2] + " b:0 i:0");
        }
        return table.toString();
    }

    /** Starts the test's game (closed after the test), logs in and loads the character; returns in the world. */
    static GameServer.Running enter(GameTestBase test, String script) throws Exception {
        test.game = GameHarness.start();
        return test.game.load(script, "smith");
    }

    /** The server sends a packet; returns once the screen of that class is on top (or after 30 frames). */
    static ComponentHost open(GameHarness game, GameServer.Running server, String packet, Class screen) throws Exception {
        server.send(packet);
        game.stepUntil(() -> screen.isInstance(GameHarness.top()), 30);
        game.step(2);
        return GameHarness.top();
    }

    /** Presses tab i of the screen's tab row (ChoiceMenu). */
    static void tab(GameHarness game, ChoiceMenu screen, int i) throws Exception {
        ScrollBar row = screen.scrollBar;
        game.click(screen.x + row.x + i * row.cellSize + row.cellSize / 2, screen.y + row.y + row.height / 2);
    }

    /** Presses the child button of that command id on the screen. */
    static void press(GameHarness game, ComponentHost screen, int commandId) throws Exception {
        game.pressButton(screen, commandId);
    }

    /** Presses the middle of cell i of a grid (not scrolled) of the screen. */
    static void cell(GameHarness game, ComponentHost screen, SlotGrid grid, int i) throws Exception {
        int columns = Math.max(1, grid.columns);
        game.click(screen.x + grid.x + (i % columns) * grid.cellSize + grid.cellSize / 2,
                screen.y + grid.y + (i / columns) * grid.cellSize + grid.cellSize / 2);
    }

    /** On the inventory (last) tab: opens the item's cell and presses its button of that command id (add, remove ...). */
    static void pick(GameHarness game, TeamPanel screen, Item item, int commandId) throws Exception {
        tab(game, screen, screen.maxIndex());
        int i = java.util.Arrays.asList(screen.tiles).indexOf(item);
        assertTrue("not listed: " + item, i >= 0);
        cell(game, screen, screen.grids[0], i);
        ItemSlotPanel panel = ((ContextMenu) screen.modalDialog).panel;
        for (Button b : panel.buttons) {
            if (b.commandId == commandId) {
                game.click(screen.x + screen.modalDialog.x, screen.y + screen.modalDialog.y, b);
                return;
            }
        }
        throw new AssertionError("no item button " + commandId);
    }

    /** Picks the first count items of the bag one after the other (see pick). */
    static void pickFirst(GameHarness game, TeamPanel screen, Item[] bag, int count, int commandId) throws Exception {
        for (int i = 0; i < count; i++) {
            pick(game, screen, bag[i], commandId);
        }
    }

    /** The notice shown last (Tooltip3), or null. */
    static String notice() {
        return GameHarness.notice();
    }

    /** The fields of the last packet of that key the server received. */
    static String last(GameServer.Running server, String key) {
        java.util.List<GameServer.Received> all = server.all(key);
        return all.isEmpty() ? null : all.get(all.size() - 1).fields;
    }

    /** Taps the event centre's top tab and then its sub-tab. */
    static void subTab(GameHarness game, UpgradeScreen2 events, int tab, int sub) throws Exception {
        tab(game, events, tab);
        ButtonMenu subTabs = events.tabs[tab];
        game.click(events.x + subTabs.x + subTabs.scroll.cellSize * sub + subTabs.scroll.cellSize / 2, events.y + subTabs.y + subTabs.scroll.height / 2);
        assertEquals(sub, subTabs.data.selected);
    }

    /**
     * Taps "Thực hiện" on the building's cost row of the open buildings' page; returns the event
     * centre that the answer builds in place of the open one.
     */
    static UpgradeScreen2 upgrade(GameHarness game, UpgradeScreen2 events) throws Exception {
        ScrollBar list = events.listCursor;
        int row = 0;
        while (events.listRows[0][row].children == null) {
            row++;
        }
        game.click(events.x + list.x + 30, events.y + list.y + list.cellSize * row + 7);
        game.stepUntil(() -> GameHarness.top() instanceof UpgradeScreen2 && GameHarness.top() != events, 50);
        return (UpgradeScreen2) GameHarness.top();
    }
}
