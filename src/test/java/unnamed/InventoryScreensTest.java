package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ItemsWorld.item;

import org.junit.Test;

/**
 * From the desktop start: the quest item bag (ItemBagScreen, request 10) and the ring pick
 * (InventoryScreen, select 112), both opened by the server (50 and their request's code).
 */
public class InventoryScreensTest extends ItemsTestBase {

    @Test
    public void itemBagTakesItemsFromTheInventorySendsTheirPlacesAndGivesThemBackOnClose() throws Exception {
        // quest 0: bring 4 of item 20 (an item requirement, action type 10); the server sets it (12)
        String quest = "b:5 s:2" + ItemsWorld.row(20, "Lông sói", 24, 0) + ItemsWorld.row(21, "Da sói", 24, 0) + " b:24 s:1 t:\"Giao hàng\" s:0 s:0 s:0 s:0 s:0 b:1 b:10 s:0 s:0 s:0 s:0 s:0 s:20 s:4 t:\"\" t:\"\"";
        this.world = new ItemsWorld(item(20, 1, 501, 4, false) + item(21, 6, 502, 1, false), 2, quest,
                "  send 12 s:0 b:0\nlayout 10 b s s\n");
        this.world.game.stepUntil(() -> GameClient.getInstance2().currentItem() != null, 50);
        ItemBagScreen bag = (ItemBagScreen) this.world.openByServer(10);
        Item first = Avatar.getInstance().inventory[6];
        for (int index : new int[] {6, 1}) {
            this.world.tab(bag, bag.maxIndex());
            this.world.pressPanelButton(bag, this.world.tapBag(bag, index), Strings.addLabel);
        }
        assertSame(first, bag.slots[0]);
        assertNull(Avatar.getInstance().inventory[6]);
        this.world.tab(bag, 0);
        this.world.press(5002);
        this.world.game.stepUntil(() -> this.world.server.all("10").size() == 1, 50);
        assertEquals("2 6 1", this.world.server.all("10").get(0).fields);
        // closing the bag (back) gives the items back to their places
        this.world.back();
        assertTrue(GameHarness.top() instanceof GameClient);
        assertSame(first, Avatar.getInstance().inventory[6]);
        assertNull(bag.slots[0]);
    }

    @Test
    public void fillWithMoreItemsThanTheBagHoldsLeavesTheRestInTheInventory() throws Exception {
        String quest = "b:5 s:1" + ItemsWorld.row(20, "Lông sói", 24, 0) + " b:24 s:1 t:\"Giao hàng\" s:0 s:0 s:0 s:0 s:0 b:1 b:10 s:0 s:0 s:0 s:0 s:0 s:20 s:20 t:\"\" t:\"\"";
        StringBuilder bag = new StringBuilder();
        for (int index = 0; index < 17; index++) {
            bag.append(item(20, index, 501 + index, 1, false));
        }
        this.world = new ItemsWorld(bag.toString(), 17, quest, "  send 12 s:0 b:0\nlayout 10 b s s\n");
        this.world.game.stepUntil(() -> GameClient.getInstance2().currentItem() != null, 50);
        ItemBagScreen itemBag = (ItemBagScreen) this.world.openByServer(10);
        Item last = Avatar.getInstance().inventory[16];
        this.world.press(2002);
        assertNull(Avatar.getInstance().inventory[15]);
        // the bag has 16 places: the seventeenth item stays where it was
        assertSame(last, Avatar.getInstance().inventory[16]);
        assertEquals(16, itemBag.countItems(20));
    }

    @Test
    public void ringPickShowsTheWornRingsAndSelectingOneSendsItsPlace() throws Exception {
        String ring = " s:50 b:4 s:2 i:601 i:1 b:0 b:0 b:0 z:false l:-1 t:\"\" t:\"\"";
        this.world = new ItemsWorld("", 0, ring, 1, "", "layout 112 b\n");
        InventoryScreen rings = (InventoryScreen) this.world.openByServer(112);
        assertNull(this.world.tap(rings, rings.itemGrid, rings.itemGrid.cellCount, 0));
        ContextMenu menu = this.world.tap(rings, rings.itemGrid, rings.itemGrid.cellCount, 2);
        assertEquals(50, menu.panel.item.id);
        this.world.pressPanelButton(rings, menu, Strings.selectLabel);
        this.world.game.stepUntil(() -> this.world.server.all("112").size() == 1, 50);
        assertEquals("2", this.world.server.all("112").get(0).fields);
        assertEquals(-1, rings.itemGrid.selectedIndex);
    }

    @Test
    public void resourcePanelOffersATransferOfEachResource() throws Exception {
        this.world = new ItemsWorld("", 0, "", "");
        SpecialPanel panel = (SpecialPanel) this.world.openByServer(-46);
        ScrollBar gems = panel.slots[1];
        this.world.game.click(panel.x + gems.x + gems.width / 2, panel.y + gems.y + gems.height / 2);
        ChoicePopup popup = (ChoicePopup) panel.modalDialog;
        assertEquals(Strings.prefix + " " + Strings.upperLabels[0], popup.labels[0]);
        this.world.game.click(panel.x + popup.x + popup.scrollBar.x + 20, panel.y + popup.y + popup.scrollBar.y + 9);
        this.world.game.step(3);
        // the transfer dialog of that resource (kind 2) opens over the panel
        assertEquals(2, ((ResourceInfoPanel) GameHarness.top()).type);
    }
}
