package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/** The player market (ShopScreen): pages 101/100, buy 98, sell 99, cancel -19. */
public class MarketTest extends GameTestBase {

    GameServer.Running server;

    public MarketTest() throws Exception {
        this.game = GameHarness.start();
    }

    /** A listing (ShopScreen.readListing): item, title, price, end (far ahead), listing id. */
    static String listing(int item, String title, int price, long id) {
        return ShopWorld.item(item, 0, 0, 1) + " t:\"" + title + "\" i:" + price + " i:2000000000 l:" + id;
    }

    ShopScreen open(int gold, String more) throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script("layout 101 b b s\nlayout 98 l\nlayout -19 l\nlayout 99 s b i\n" + more, gold, 0,
                ShopWorld.item(2, 0, 4, 1)));
        ShopWorld.menu(this.game, 3);
        return ShopWorld.top(this.game, ShopScreen.class);
    }

    /** Taps list row i of the shown tab (its row button). */
    void row(ShopScreen shop, int i) throws Exception {
        Button b = shop.currentButtons[i];
        this.game.click(shop.x + shop.currentList.x + b.x + b.width / 2, shop.y + shop.currentList.y + b.y + b.height / 2);
    }

    void tab(ShopScreen shop, int i) throws Exception {
        Board strip = shop.tabBoard;
        this.game.click(shop.x + strip.x + i * strip.scrollBar.cellSize + 20, shop.y + strip.y + strip.height / 2);
    }

    @Test
    public void sideMenuOpensTheMarketWhoseListingIsBought() throws Exception {
        ShopScreen shop = this.open(1000, """
                on 101
                  send 101 s:0 b:2 L1 L2
                on 100
                  send 100 b:0 b:0
                """.replace("L1", listing(1, "Kiếm tốt", 500, 77)).replace("L2", listing(2, "Giáp", 900, 78)));
        this.game.stepUntil(() -> shop.items.length == 2, 50);
        assertEquals(List.of("0 0 0"), ShopWorld.sent(this.server, "101"));
        assertEquals(1, this.server.all("100").size());
        assertEquals("Kiếm tốt", shop.items[0].title);

        this.row(shop, 0);
        ShopWorld.accept(this.game);
        assertEquals(List.of("77"), ShopWorld.sent(this.server, "98"));
    }

    @Test
    public void listingDearerThanTheGoldIsNotOffered() throws Exception {
        ShopScreen shop = this.open(100, "on 101\n  send 101 s:0 b:1 " + listing(1, "Kiếm tốt", 500, 77) + "\n");
        this.game.stepUntil(() -> shop.items.length == 1, 50);
        this.row(shop, 0);
        this.game.step(3);
        assertEquals(Strings.errorNotEnoughGold, ShopWorld.notice());
        assertFalse(GameHarness.top() instanceof DialogScreen);
        assertEquals(0, ShopWorld.sent(this.server, "98").size());
    }

    @Test
    public void ownListingsPageByThirtyFiveAndCancelSendsTheIdOfTheRowOnThatPage() throws Exception {
        StringBuilder own = new StringBuilder();
        for (int i = 0; i < 37; i++) {
            own.append(' ').append(listing(1, "Kiếm " + i, 10, 1000 + i));
        }
        ShopScreen shop = this.open(1000, "on 100\n  send 100 b:0 b:37" + own + "\n");
        this.game.stepUntil(() -> GameClient.getInstance2().playerList.length == 37, 50);
        this.tab(shop, 2);
        assertEquals(2, shop.pageCount);
        ShopWorld.press(this.game, shop, 1013);
        ShopWorld.press(this.game, shop, 1013);
        assertEquals(1, shop.page2Index);
        this.row(shop, 1);
        ShopWorld.accept(this.game);
        assertEquals(List.of("1036"), ShopWorld.sent(this.server, "-19"));
    }

    @Test
    public void sellingNeedsAnItemAPositivePriceAndTheFee() throws Exception {
        ShopScreen shop = this.open(25, "");
        this.tab(shop, 1);
        ShopWorld.press(this.game, shop, 1010);
        assertEquals(Strings.errorNoSelection, ShopWorld.notice());

        // The press showed the bag: its item is offered (item panel "add").
        ShopWorld.pick(this.game, shop, 0, 120);
        assertTrue(shop.selectedCard != null && Avatar.getInstance().inventory[4] == null);
        this.tab(shop, 1);
        ShopWorld.press(this.game, shop, 1010);
        assertEquals(Strings.errorNoCharges, ShopWorld.notice());

        this.game.click(shop.x, shop.y, shop.amountField);
        this.game.type("40");
        shop.choicePopups[1].model.setSelected(2);
        ShopWorld.press(this.game, shop, 1010);
        assertEquals(Strings.errorNoCapacity, ShopWorld.notice());
        shop.choicePopups[1].model.setSelected(1);
        ShopWorld.press(this.game, shop, 1010);
        assertEquals(List.of("4 1 40"), ShopWorld.sent(this.server, "99"));
    }
}
