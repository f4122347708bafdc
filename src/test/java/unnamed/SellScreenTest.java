package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ItemsWorld.item;

import org.junit.Test;

/**
 * Bulk sell from the desktop start: the server opens SellScreen (50/108), items go on the sell
 * list from the inventory tab (the item panel's add) or by auto fill, and sell sends 108.
 */
public class SellScreenTest extends ItemsTestBase {

    /** The sell tiers: every listed item of tier 0 adds 50; a sale needs a next tier above the total. */
    static final String TIERS = "b:30 b:2 t:\"tierValues\" s:3 i:50 i:100 i:400 t:\"tierCosts\" s:3 i:0 i:10 i:20";

    static String bag(int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            items.append(item(3, i, 500 + i, 1, false));
        }
        return items.toString();
    }

    @Test
    public void serverOpensTheSellScreenItemsAreListedAndSellSendsTheirPlaces() throws Exception {
        this.world = new ItemsWorld(bag(3), 3, TIERS, "");
        SellScreen sell = (SellScreen) this.world.openByServer(108);
        Item first = Avatar.getInstance().inventory[1];
        this.world.tab(sell, sell.maxIndex());
        ContextMenu menu = this.world.tapBag(sell, 1);
        this.world.pressPanelButton(sell, menu, Strings.addLabel);
        assertSame(first, sell.sellItems[0]);
        assertNull(Avatar.getInstance().inventory[1]);
        this.world.tab(sell, 0);
        // one item is not enough for a sale
        this.world.press(0);
        assertEquals(0, this.world.server.all("108").size());
        assertEquals(Strings.notEnoughItemsText, Tooltip3.getInstance().lines[0]);
        this.world.game.stepUntil(() -> Tooltip3.getInstance().current == null, 200);
        // gold for ordinary items (the screen opens on gems, for special items)
        this.world.game.click(sell.x, sell.y, sell.modeButtons[0]);
        assertEquals(0, sell.modeToggle.flags);
        this.world.press(2002);
        assertEquals(3, sell.itemCount);
        this.world.press(0);
        this.world.game.stepUntil(() -> this.world.server.all("108").size() == 1, 50);
        // mode (false: ordinary items), count, the bag places
        assertEquals("false 3 1 0 2", this.world.server.all("108").get(0).fields);
    }

    @Test
    public void autoFillOnAFullListKeepsTheItemsItCannotList() throws Exception {
        this.world = new ItemsWorld(bag(17), 17, TIERS, "");
        SellScreen sell = (SellScreen) this.world.openByServer(108);
        this.world.tab(sell, sell.maxIndex());
        this.world.pressPanelButton(sell, this.world.tapBag(sell, 0), Strings.addLabel);
        this.world.tab(sell, 0);
        this.world.game.click(sell.x, sell.y, sell.modeButtons[0]);
        this.world.press(2002);
        int listed = 0;
        for (Item item : sell.sellItems) {
            listed += item != null ? 1 : 0;
        }
        int left = 0;
        for (Item item : Avatar.getInstance().inventory) {
            left += item != null ? 1 : 0;
        }
        assertEquals(16, listed);
        assertEquals(1, left);
        // closing the screen puts the listed items back
        this.world.tab(sell, sell.maxIndex());
        this.world.press(0);
        this.world.game.step(3);
        assertTrue(Avatar.getInstance().inventory[5] != null);
    }
}
