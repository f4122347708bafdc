package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ItemsWorld.item;
import static unnamed.ItemsWorld.row;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * From the desktop start: the server opens the storage screens (50 and the code of their
 * request); items go into their slots from the inventory tab (the item panel's add) and their
 * buttons send deposit (-86), store (-48), open box (-51) and salvage (105).
 */
public class StorageScreensTest extends ItemsTestBase {

    @Test
    public void serverOpensTheDepositScreenAndSaveSendsThePlacesOfTheStoredItems() throws Exception {
        this.world = new ItemsWorld(item(310, 2, 501, 1, false) + item(310, 5, 502, 1, false), 2, "", "");
        StorageScreen3 storage = (StorageScreen3) this.world.openByServer(-86);
        Item first = Avatar.getInstance().inventory[5];
        this.world.add(storage, 5);
        this.world.add(storage, 2);
        assertSame(first, storage.slots8[0]);
        assertNull(Avatar.getInstance().inventory[5]);
        this.world.press(5002);
        this.world.game.stepUntil(() -> this.world.server.all("-112/-86").size() == 1, 50);
        assertEquals("2 5 2", this.world.server.all("-112/-86").get(0).fields);
    }

    @Test
    public void storageWindowTakesUnboundItemsOnlyAndStoresTheFirst() throws Exception {
        this.world = new ItemsWorld(item(7, 0, 501, 1, true) + item(8, 3, 502, 1, false), 2, "", "");
        StorageWindow window = (StorageWindow) this.world.openByServer(-48);
        this.world.tab(window, window.maxIndex());
        // the inventory tab lists the unbound item only (the bound one is drawn covered, not offered)
        assertEquals(8, window.tiles[0].id);
        assertNull(window.tiles[1]);
        this.world.add(window, 0);
        assertEquals(8, window.slots3[0].id);
        this.world.press(5002);
        this.world.game.stepUntil(() -> this.world.server.all("-112/-48").size() == 1, 50);
        // container 0 (the bag), index 3
        assertEquals("0 3", this.world.server.all("-112/-48").get(0).fields);
    }

    @Test
    public void openingABoxNeedsABoxInTheSlotAndAsksFirst() throws Exception {
        this.world = new ItemsWorld(item(40, 1, 777, 1, false), 1, "b:5 s:1" + row(40, "Rương", 99, 0),
                "layout -51 b i\n");
        StorageScreen box = (StorageScreen) this.world.openByServer(-51);
        this.world.press(0);
        assertEquals(0, this.world.server.all("-51").size());
        assertEquals(Strings.selectItemText, Tooltip3.getInstance().lines[0]);
        this.world.game.stepUntil(() -> Tooltip3.getInstance().current == null, 200);
        this.world.add(box, 0);
        assertEquals(40, box.selectedItem[0].id);
        this.world.press(0);
        assertTrue(GameHarness.top() instanceof DialogScreen);
        this.world.press(2001);
        this.world.game.stepUntil(() -> this.world.server.all("-51").size() == 1, 50);
        // container, uid
        assertEquals("0 777", this.world.server.all("-51").get(0).fields);
    }

    @Test
    public void aBoxTakenFromTheWornItemsGoesBackToItsOwnPlaceAndABagOfThirtyShows() throws Exception {
        // a bag of 30 places (a grid of 4 rows of 9), two boxes worn at places 0 and 2
        this.world = new ItemsWorld(GameHarness.avatar("\"Lữ khách\"", "0", 10, 10).replace("s:36 s:0 s:16 s:0",
                "s:30 s:0 s:16 s:2" + item(40, 0, 701, 1, false) + item(40, 2, 702, 1, false)), "b:5 s:1" + row(40, "Rương", 99, 0), "");
        StorageScreen box = (StorageScreen) this.world.openByServer(-51);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            this.world.tab(box, box.maxIndex());
            this.world.game.step(3);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Exception"));
        // the equipment tab: the first box goes into the slot, then the second takes its place
        Item[] worn = Avatar.getInstance().equipSlots;
        Item first = worn[0];
        Item second = worn[2];
        this.world.tab(box, 1);
        this.world.pressPanelButton(box, this.world.tap(box, box.slots2[0][0], 1, 0), Strings.addLabel);
        assertSame(first, box.selectedItem[0]);
        this.world.pressPanelButton(box, this.world.tap(box, box.slots2[0][0], 1, 1), Strings.addLabel);
        assertSame(second, box.selectedItem[0]);
        assertSame(first, worn[0]);
        assertNull(worn[2]);
    }

    @Test
    public void salvageShowsAThirdOfTheUpgradeValueInCoinsAndSendsTheItem() throws Exception {
        // weapon (type 1) at +2: points 30 + 60, value 300 + 600; a third is paid in coins 10 and 100
        this.world = new ItemsWorld(item(12, 0, 88, 1, 2, false, ""), 1,
                "b:5 s:3" + row(0, "Xu nhỏ", 32, 0) + row(1, "Xu lớn", 32, 0) + row(12, "Kiếm", 1, 0)
                        + " b:30 b:3 t:\"weaponPoints\" s:3 i:0 i:30 i:60 t:\"weaponValues\" s:3 i:0 i:300 i:600"
                        + " t:\"itemValues\" s:2 i:10 i:100",
                "layout 105 b s\n");
        StorageScreen2 salvage = (StorageScreen2) this.world.openByServer(105);
        this.world.add(salvage, 0);
        assertEquals(12, salvage.slots[0].id);
        // 900 / 3 = 300: three coins of 100; 90 / 3 = 30 points
        assertEquals(30, salvage.score);
        assertEquals(1, salvage.items[0].id);
        assertEquals(1, salvage.items[2].id);
        assertNull(salvage.items[3]);
        this.world.press(0);
        this.world.press(2001);
        this.world.game.stepUntil(() -> this.world.server.all("105").size() == 1, 50);
        assertEquals("0 88", this.world.server.all("105").get(0).fields);
    }
}
