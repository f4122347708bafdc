package unnamed;

import java.util.List;
import unnamed.server.GameServer;

/**
 * Shared by the shop, trade and mail tests: the shared harness logged in
 * with a saved character (gold, the four balances, bag items) in the stand-in server's world, a
 * small item table, and taps on screens.
 */
final class ShopWorld {

    /** An item in Item.readFrom order: id, container, index, uid, quantity, no upgrade, not bound, no expiry. */
    static String item(int id, int container, int index, int quantity) {
        return "s:" + id + " b:" + container + " s:" + index + " i:" + (500 + index) + " i:" + quantity
                + " b:0 b:0 b:0 z:false l:-1 t:\"\" t:\"\"";
    }

    /** A shop good (ItemGridPanel.readGoods): the item, currency, unit price, stock, offer size. */
    static String good(int id, int currency, int price, int stock) {
        return item(id, 0, 0, 1) + " b:" + currency + " i:" + price + " i:" + stock + " i:10";
    }

    /** Item table (GameData ITEMS): 1 "Kiếm", 2 "Giáp", 3 "Bình máu"; one region (GameData REGIONS). */
    static final String ITEMS = " b:5 s:4" + row(0, "") + row(1, "Kiếm") + row(2, "Giáp") + row(3, "Bình máu") + " b:50 b:1 t:\"Rừng xanh\"";

    static String row(int id, String name) {
        return " s:" + id + " t:\"" + name + "\" t:\"\" b:1 b:0 b:0 s:0 b:2 b:0 b:0 z:false s:0 i:0 b:0 i:0";
    }

    /** The world (data, saved character with gold and balances 0-3 and the bag items) and more script lines. */
    static String script(String more, int gold, int balance, String... bag) {
        String avatar = GameHarness.avatar("\"Lữ khách\"", "0", 10, 10)
                .replace("i:50 i:50 i:0 i:0 i:0 i:0 i:0", "i:50 i:50 i:" + gold + (" i:" + balance).repeat(4))
                .replace("s:36 s:0", "s:36 s:" + bag.length + " " + String.join(" ", bag));
        return GameHarness.saved("Chợ", ITEMS, avatar) + more;
    }

    /** The started game, against that script, logs in and loads the character; returns in the world. */
    static GameServer.Running enter(GameHarness game, String script) throws Exception {
        return game.load(script, "erin");
    }

    /** Waits until a screen of that class is on top (and two frames more); returns it. */
    static <T> T top(GameHarness game, Class<T> screen) throws Exception {
        game.stepUntil(() -> screen.isInstance(GameHarness.top()), 60);
        game.step(2);
        return screen.cast(GameHarness.top());
    }

    /** Opens the world's side menu and taps its row (GameClient.MENU_ACTIONS order). */
    static void menu(GameHarness game, int row) throws Exception {
        game.click(0, 0, GameClient.getInstance2().menuButton);
        ActionMenu menu = top(game, ActionMenu.class);
        game.step(10);
        game.click(menu.x + menu.list.x + 20, menu.y + menu.list.y + menu.list.cellSize * row + menu.list.cellSize / 2);
    }

    /** Presses the child button with that command id of the screen (or of the popup at hostX, hostY). */
    static void press(GameHarness game, ComponentHost screen, int commandId) throws Exception {
        game.pressButton(screen, commandId);
    }

    /** On the inventory (last) page of a TeamPanel: taps cell i (the i-th item it lists) and presses the item panel's button of that command id. */
    static void pick(GameHarness game, TeamPanel screen, int i, int commandId) throws Exception {
        ScrollBar row = screen.scrollBar;
        game.click(screen.x + row.x + screen.maxIndex() * row.cellSize + row.cellSize / 2, screen.y + row.y + row.height / 2);
        SlotGrid grid = screen.grids[0];
        game.click(screen.x + grid.x + i % grid.columns * grid.cellSize + grid.cellSize / 2,
                screen.y + grid.y + i / grid.columns * grid.cellSize + grid.cellSize / 2);
        ContextMenu menu = (ContextMenu) screen.modalDialog;
        if (!menu.changed) {
            // The full item panel ("more").
            game.click(screen.x + menu.x, screen.y + menu.y, menu.buttons[2]);
        }
        ItemSlotPanel panel = menu.panel;
        for (Button b : panel.buttons) {
            if (b.commandId == commandId) {
                game.click(screen.x + screen.modalDialog.x, screen.y + screen.modalDialog.y, b);
                return;
            }
        }
        throw new AssertionError("no item button " + commandId);
    }

    /** Presses "OK" on the confirmation on top. */
    static void accept(GameHarness game) throws Exception {
        DialogScreen dialog = top(game, DialogScreen.class);
        game.click(dialog.x, dialog.y, (Button) dialog.children.elementAt(dialog.children.size() - 2));
    }

    /** The notice shown last (Tooltip3), or null. */
    static String notice() {
        return GameHarness.notice();
    }

    /** The fields of every received packet of that key, oldest first, after a short wait for the network. */
    static List<String> sent(GameServer.Running server, String key) throws InterruptedException {
        Thread.sleep(100);
        return server.all(key).stream().map(r -> r.fields).toList();
    }
}
