package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/** Shop buy: the server's shop lists (ItemGridPanel, ItemCollectionScreen), the buy panel (ShopItemPanel 121), MessageScreen. */
public class ShopBuyTest extends GameTestBase {

    GameServer.Running server;

    public ShopBuyTest() throws Exception {
        this.game = GameHarness.start();
    }

    void enter(int balance, String more) throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script("layout 121 s s\nlayout 50 i\nlayout 51 i i\n" + more, 0, balance));
    }

    /** Taps the middle of a shop cell (its button in the grid, not scrolled). */
    void cell(ComponentHost screen, SlotGrid grid, Button button) throws Exception {
        this.game.click(screen.x + grid.x + button.x + button.width / 2, screen.y + grid.y + button.y + button.height / 2);
    }

    @Test
    public void shopListFromTheServerOpensAndItsGoodIsBoughtTwice() throws Exception {
        this.enter(1000, "on 50\n  send 50 i:3 t:\"Tạp hóa\" s:1 " + ShopWorld.good(2, 2, 150, -1) + "\n");
        // The server's shop list (e.g. after talking to a trader): tab 0 of a basic shop.
        this.server.send("50 i:5 t:\"Tạp hóa\" s:2 " + ShopWorld.good(1, 2, 100, -1) + " " + ShopWorld.good(3, 0, 5, -1));
        ItemGridPanel shop = ShopWorld.top(this.game, ItemGridPanel.class);
        assertEquals(2, shop.items[0].length);
        assertEquals("Kiếm", shop.items[0][0].getName());

        // Tab 1 asks the server for its list (code 3) and shows it.
        this.game.click(shop.x + shop.tabBoard.x + 90, shop.y + shop.tabBoard.y + 10);
        this.game.stepUntil(() -> shop.items[1] != null, 50);
        assertEquals(List.of("3"), ShopWorld.sent(this.server, "50"));
        this.game.click(shop.x + shop.tabBoard.x + 10, shop.y + shop.tabBoard.y + 10);

        this.cell(shop, shop.grids[0], shop.itemButtons[0][0]);
        ShopItemPanel panel = ShopWorld.top(this.game, ShopItemPanel.class);
        ShopWorld.press(this.game, panel, 1002);
        ShopWorld.press(this.game, panel, 1003);
        assertEquals(200L, panel.price);
        assertEquals(List.of("1 2"), ShopWorld.sent(this.server, "121"));
    }

    @Test
    public void pagedShopListOpensOnItsPageAndAnotherPageIsAskedFor() throws Exception {
        this.enter(1000, "");
        this.server.send("51 i:9 i:2 t:\"Lò rèn\" s:1 " + ShopWorld.good(1, 2, 100, -1));
        ItemGridPanel shop = ShopWorld.top(this.game, ItemGridPanel.class);
        assertEquals(1, shop.tabBoard.selection.selected);
        assertEquals(1, shop.items[1].length);
        this.game.click(shop.x + shop.tabBoard.x + 3 * shop.tabBoard.scrollBar.cellSize + 10, shop.y + shop.tabBoard.y + 10);
        assertEquals(List.of("9 4"), ShopWorld.sent(this.server, "51"));
    }

    @Test
    public void quantityStaysWithinOneAndNineHundredNinetyNine() throws Exception {
        this.enter(1000, "");
        Item good = new Item(1);
        good.currency2 = 1;
        ShopItemPanel panel = new ShopItemPanel(GameHarness.screen(), good, (byte) 6);
        GameHarness.screen().push(panel);
        ShopWorld.press(this.game, panel, 1001);
        assertEquals(1, panel.quantitySpinner.getValue());
        panel.quantitySpinner.setText("998");
        ShopWorld.press(this.game, panel, 1002);
        ShopWorld.press(this.game, panel, 1002);
        assertEquals(999, panel.quantitySpinner.getValue());
        ShopWorld.press(this.game, panel, 1003);
        assertEquals(List.of("1 999"), ShopWorld.sent(this.server, "121"));
    }

    @Test
    public void goodBeyondTheBalanceBlinksTheWarningAndIsNotBought() throws Exception {
        this.enter(150, "");
        this.server.send("50 i:5 t:\"Tạp hóa\" s:1 " + ShopWorld.good(1, 2, 100, -1));
        ItemGridPanel shop = ShopWorld.top(this.game, ItemGridPanel.class);
        this.cell(shop, shop.grids[0], shop.itemButtons[0][0]);
        ShopItemPanel panel = ShopWorld.top(this.game, ShopItemPanel.class);
        ShopWorld.press(this.game, panel, 1002);
        ShopWorld.press(this.game, panel, 1003);
        assertFalse(panel.affordable);
        assertTrue(panel.cooldown > 40);
        assertEquals(0, ShopWorld.sent(this.server, "121").size());
    }

    @Test
    public void collectionOpensOnItsFirstTabAndItsGroupTabBuysABundleOutright() throws Exception {
        String bundle = " b:2 " + ShopWorld.item(1, 0, 0, 1) + " " + ShopWorld.item(3, 0, 0, 5) + " z:false";
        this.enter(1000, "on 50\n  send 50 i:39 s:1 " + ShopWorld.good(2, 2, 300, -1) + bundle + " l:-1 l:-1\n");
        this.server.send("50 i:6 s:1 " + ShopWorld.good(1, 2, 100, -1) + " l:-1 l:-1");
        ItemCollectionScreen shop = ShopWorld.top(this.game, ItemCollectionScreen.class);
        assertEquals(1, shop.items[0].length);

        ScrollBar strip = shop.tabs.scroll;
        this.game.click(shop.x + shop.tabs.x + strip.x + 4 * strip.cellSize + strip.cellSize / 2, shop.y + shop.tabs.y + strip.y + strip.height / 2);
        this.game.stepUntil(() -> shop.items[4] != null, 50);
        assertEquals(List.of("39"), ShopWorld.sent(this.server, "50"));
        assertEquals(2, shop.groups[0].items.length);
        this.cell(shop, shop.panels[4], shop.itemButtons[4][0]);
        assertNull(GameHarness.top() instanceof ShopItemPanel ? "panel" : null);
        assertEquals(List.of("2 1"), ShopWorld.sent(this.server, "121"));
    }

    @Test
    public void serverMessageOffersTheShopAndClosingItAnswers() throws Exception {
        this.enter(1000, "layout -89\n");
        this.server.send("-89 t:\"Bạn cần thêm bình máu\"");
        MessageScreen message = ShopWorld.top(this.game, MessageScreen.class);
        ShopWorld.press(this.game, message, 100);
        assertEquals(1, ShopWorld.sent(this.server, "-89").size());

        this.server.send("-89 t:\"Bạn cần thêm bình máu\"");
        message = ShopWorld.top(this.game, MessageScreen.class);
        ShopWorld.press(this.game, message, 101);
        ShopItemPanel panel = ShopWorld.top(this.game, ShopItemPanel.class);
        assertEquals(300, panel.item.id);
        assertEquals(578, panel.item.getPrice());
    }
}
