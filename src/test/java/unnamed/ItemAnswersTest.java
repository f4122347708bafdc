package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ItemsWorld.item;
import static unnamed.ItemsWorld.row;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * From the desktop start: the server's answers to the item requests change the bag and
 * the open screen (bag changes, the item screens' results), the avatar's buffs show on the HUD
 * and open their text, the home and soul screens open from 50, the quest bag opens without a quest.
 */
public class ItemAnswersTest extends ItemsTestBase {

    /** The bag change of a script line: n items at their places. */
    static String bag(String... items) {
        return " b:" + items.length + String.join("", items);
    }

    void until(String key, int count) throws InterruptedException {
        this.world.game.stepUntil(() -> this.world.server.all(key).size() == count, 50);
        this.world.game.step(3);
    }

    @Test
    public void useDiscardBindAndOpenChangeTheBagAsTheServerAnswers() throws Exception {
        this.world = new ItemsWorld(item(3, 0, 501, 1, false) + item(40, 3, 502, 1, false) + item(30, 4, 503, 1, false)
                + item(12, 8, 504, 1, false), 4, "b:5 s:4" + row(3, "Áo", 0, 0) + row(12, "Kiếm", 1, 0)
                + row(30, "Bình máu", 30, 0) + row(40, "Rương", 99, 0), """
                layout -3 i
                layout 36 i
                on 60
                  send 60 b:1 s:$2 b:0 s:$1 i:0 i:0 b:0 b:0 b:0 z:false l:-1 t:"" t:""
                on 111
                  send 111 b:1 s:3 b:0 s:$1 i:0 i:0 b:0 b:0 b:0 z:false l:-1 t:"" t:""
                on 36
                  send 36 b:1 s:12 b:0 s:$1 i:504 i:1 b:0 b:0 b:0 z:true l:-1 t:"" t:""
                on -3
                  send -3 b:2 s:40 b:0 s:$1 i:0 i:0 b:0 b:0 b:0 z:false l:-1 t:"" t:"" s:30 b:0 s:10 i:601 i:3 b:0 b:0 b:0 z:false l:-1 t:"" t:""
                """);
        this.world.game.click(0, 0, GameClient.getInstance2().bagButton);
        this.world.game.stepUntil(() -> GameHarness.top() instanceof MainScreen, 20);
        this.world.game.step(5);
        MainScreen bag = (MainScreen) GameHarness.top();
        Item[] inventory = Avatar.getInstance().inventory;
        // use: a single potion is sent at once (60) and the server empties its place
        ContextMenu menu = this.world.tapBag(bag, 4);
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.buttons[1]);
        this.until("60", 1);
        assertNull(inventory[4]);
        // discard (111, after asking)
        this.world.pressPanelButton(bag, this.world.tapBag(bag, 0), Strings.discardLabel);
        this.world.press(2006);
        this.until("111", 1);
        assertNull(inventory[0]);
        // bind (36, after asking): the sword comes back bound
        this.world.pressPanelButton(bag, this.world.tapBag(bag, 8), Strings.bindLabel);
        this.world.press(2002);
        this.until("36", 1);
        assertTrue(inventory[8].bound);
        // open (-3): the box goes, three potions arrive at place 10, as the bag shows them
        this.world.pressPanelButton(bag, this.world.tapBag(bag, 3), Strings.openLabel);
        this.until("-3", 1);
        assertNull(inventory[3]);
        assertEquals(30, inventory[10].id);
        assertEquals(3, inventory[10].quantity);
        assertEquals(30, this.world.tapBag(bag, 10).panel.item.id);
    }

    @Test
    public void soldDepositedAndStoredItemsLeaveTheirScreensAndDoNotComeBack() throws Exception {
        this.world = new ItemsWorld(item(3, 0, 501, 1, false) + item(3, 1, 502, 1, false) + item(8, 2, 503, 1, false)
                + item(310, 3, 504, 1, false), 4, SellScreenTest.TIERS, "");
        // sell (108): the list empties, the server's text shows over the slot, the bag gets the gold coin
        SellScreen sell = (SellScreen) this.world.openByServer(108);
        this.world.add(sell, 0);
        this.world.add(sell, 0);
        this.world.game.click(sell.x, sell.y, sell.modeButtons[0]);
        this.world.press(0);
        this.until("108", 1);
        this.world.server.send("108 t:\"Đã bán\"" + bag(item(3, 9, 601, 1, false)));
        this.world.game.step(3);
        assertNull(sell.sellItems[0]);
        assertEquals("Đã bán", ((StringListScreen) sell.popup).items[0]);
        assertEquals(3, Avatar.getInstance().inventory[9].id);
        this.world.back();
        assertNull(Avatar.getInstance().inventory[0]);
        assertNull(Avatar.getInstance().inventory[1]);
        // deposit (-112/-86): the slots empty, closing gives nothing back
        StorageScreen3 deposit = (StorageScreen3) this.world.openByServer(-86);
        this.world.add(deposit, 3);
        this.world.press(5002);
        this.until("-112/-86", 1);
        this.world.server.send("-112 b:-86 b:0");
        this.world.game.step(3);
        assertNull(deposit.slots8[0]);
        this.world.back();
        assertNull(Avatar.getInstance().inventory[3]);
        // store (-112/-48): the item sent leaves its slot
        StorageWindow store = (StorageWindow) this.world.openByServer(-48);
        this.world.add(store, 0);
        this.world.press(5002);
        this.until("-112/-48", 1);
        this.world.server.send("-112 b:-48 b:0");
        this.world.game.step(3);
        assertNull(store.slots3[0]);
        this.world.back();
        assertNull(Avatar.getInstance().inventory[2]);
    }

    @Test
    public void salvageShowsItsResultAndTheExchangeItsItemsOrItsLockWithACancel() throws Exception {
        String box = item(40, 1, 777, 2, false);
        this.world = new ItemsWorld(item(12, 0, 88, 1, 2, false, "") + box, 2,
                "b:5 s:4" + row(1, "Xu lớn", 32, 0) + row(12, "Kiếm", 1, 0) + row(30, "Bình máu", 30, 0) + row(40, "Rương", 99, 0)
                        + " b:30 b:3 t:\"weaponPoints\" s:3 i:0 i:30 i:60 t:\"weaponValues\" s:3 i:0 i:300 i:600"
                        + " t:\"itemValues\" s:2 i:10 i:100",
                "layout 105 b s\nlayout -51 b i\nlayout -52 b i\n");
        // salvage (105): the weapon stays at +0, coins come, the result stays (busy) until the tab changes
        StorageScreen2 salvage = (StorageScreen2) this.world.openByServer(105);
        this.world.add(salvage, 0);
        this.world.press(0);
        this.world.press(2001);
        this.until("105", 1);
        this.world.server.send("105 " + item(12, 0, 88, 1, 0, false, "").substring(1) + bag(item(1, 5, 602, 3, false)));
        this.world.game.step(2);
        assertTrue(salvage.busy);
        assertNotNull(salvage.popup);
        assertEquals(0, salvage.slots[0].upgrade);
        assertEquals(1, salvage.items[0].id);
        assertEquals(3, Avatar.getInstance().inventory[5].quantity);
        this.world.press(0);
        assertEquals(Strings.busyMessage, GameHarness.notice());
        this.world.tab(salvage, salvage.maxIndex());
        assertFalse(salvage.busy);
        this.world.back();
        assertEquals(0, Avatar.getInstance().inventory[0].upgrade);

        // exchange (-51): one box of two is used, the grid shows what it gave
        StorageScreen exchange = (StorageScreen) this.world.openByServer(-51);
        this.world.add(exchange, 0);
        this.world.press(0);
        this.world.press(2001);
        this.until("-51", 1);
        this.world.server.send("-51 z:false " + item(40, 1, 777, 1, false).substring(1) + bag(item(30, 7, 603, 2, false)));
        this.world.game.step(3);
        assertEquals(1, exchange.selectedItem[0].quantity);
        assertEquals(30, exchange.storageSlots[0].id);
        assertNotNull(exchange.popup);
        assertEquals(2, Avatar.getInstance().inventory[7].quantity);
        // the next one waits on the server (locked): the slot's remove asks for it back (-52)
        this.lock(exchange, 2);
        assertNull(exchange.storageSlots[0]);
        ScrollBar slot = exchange.buttons[0];
        this.world.game.click(exchange.x + slot.x + 15, exchange.y + slot.y + 15);
        this.world.game.step(3);
        this.world.pressPanelButton(exchange, (ContextMenu) exchange.modalDialog, Strings.removeLabel);
        this.until("-52", 1);
        assertEquals("0 777", this.world.server.all("-52").get(0).fields);
        this.world.server.send("-52" + bag(item(40, 1, 777, 1, false)));
        this.world.game.step(3);
        assertFalse(exchange.locked);
        assertNull(exchange.selectedItem[0]);
        assertEquals(40, Avatar.getInstance().inventory[1].id);
        // locked again, leaving the tab asks for the item back as well
        this.world.add(exchange, 0);
        this.lock(exchange, 3);
        this.world.tab(exchange, exchange.maxIndex());
        this.until("-52", 2);
        assertEquals("0 777", this.world.server.all("-52").get(1).fields);
    }

    /** Uses the exchange's box; the server's n-th -51 answer holds it (locked). */
    void lock(StorageScreen exchange, int n) throws Exception {
        this.world.press(0);
        this.world.press(2001);
        this.until("-51", n);
        this.world.server.send("-51 z:true " + item(40, 1, 777, 1, false).substring(1) + " b:0");
        this.world.game.step(3);
        assertTrue(exchange.locked);
    }

    @Test
    public void aBuffOfTheServerShowsOnTheHudAndATapOpensItsText() throws Exception {
        this.world = new ItemsWorld("", 0, "", """
                layout -61 s
                on -125/-127
                  send 69 b:1 s:5 i:0 l:2000 i:600000
                on -61
                  send -61 s:$1 t:"Sức mạnh" t:"Tăng sức đánh."
                """);
        this.world.game.step(3);
        Effect buff = (Effect) Avatar.getInstance().effects.elementAt(0);
        assertEquals(5, buff.type);
        assertEquals(600000, buff.durationMillis);
        this.world.game.click(buff.x + 6, buff.y + 6);
        ItemInfoPanel panel = null;
        for (Object child : GameClient.getInstance2().children) {
            panel = child instanceof ItemInfoPanel ? (ItemInfoPanel) child : panel;
        }
        assertSame(buff, panel.item);
        this.until("-61", 1);
        assertEquals("5", this.world.server.all("-61").get(0).fields);
        assertTrue(panel.lines[0].name.endsWith("Sức mạnh"));
    }

    @Test
    public void homeAndSoulScreensOpenFromTheServerAndTakeTheirItems() throws Exception {
        this.world = new ItemsWorld(item(330, 0, 501, 2, false) + item(340, 1, 502, 1, false) + item(341, 2, 503, 1, false), 3,
                "b:5 s:3" + row(330, "Hạt giống", 23, 0) + row(340, "Đá lửa", 26, 0) + row(341, "Đá băng", 26, 0), "");
        HomeScreen home = (HomeScreen) this.world.openByServer(-15);
        this.world.add(home, 0);
        assertEquals(330, home.materialSlots[0].id);
        assertNull(Avatar.getInstance().inventory[0]);
        this.world.back();
        SoulScreen soul = (SoulScreen) this.world.openByServer(-16);
        this.world.add(soul, 0);
        this.world.add(soul, 0);
        assertEquals(340, soul.slots[0].id);
        assertEquals(341, soul.slots[1].id);
    }

    @Test
    public void theQuestBagOpensWithoutAQuestAndHandsInWhatItHolds() throws Exception {
        this.world = new ItemsWorld(item(3, 0, 501, 1, false), 1, "", "layout 10 b s\n");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        ItemBagScreen bag;
        try {
            // no quest: the page draws its requirements (none) and the fill finds nothing
            bag = (ItemBagScreen) this.world.openByServer(10);
            this.world.press(2002);
            this.world.game.step(5);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Exception"));
        assertNull(bag.slots[0]);
        // the hand-in (10): the answer (the quest's fields, then a bag change) takes what the bag held
        this.world.add(bag, 0);
        this.world.press(5002);
        this.until("10", 1);
        assertEquals("1 0", this.world.server.all("10").get(0).fields);
        this.world.server.send("10 s:0 b:0 s:0 b:0");
        this.world.game.step(3);
        assertNull(bag.slots[0]);
        this.world.back();
        assertNull(Avatar.getInstance().inventory[0]);
    }
}
