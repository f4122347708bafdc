package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/** Gacha and wheels: WheelScreen -10/-11, GachaScreen 171 (-85), GameScreen -85, EquipmentScreen -90. */
public class GachaWheelTest extends GameTestBase {

    GameServer.Running server;

    public GachaWheelTest() throws Exception {
        this.game = GameHarness.start();
    }

    void enter(String more) throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script(more, 0, 0));
    }

    /** count items (Item.readFrom) with ids 1.., tier = id % 3, quantity = id % 5 (the gacha's slot). */
    static String items(int count) {
        StringBuilder items = new StringBuilder();
        for (int id = 1; id <= count; id++) {
            items.append(" s:").append(id).append(" b:0 s:0 i:0 i:").append(id % 5).append(" b:0 b:0 b:").append(id % 3)
                    .append(" z:false l:-1 t:\"\" t:\"\"");
        }
        return items.toString();
    }

    @Test
    public void wheelFromTheSideMenuSpinsUntilTheServersSlotAndShowsTheReward() throws Exception {
        this.enter("""
                on 54
                  send -10 b:3 b:0 b:0 b:0 b:-1
                on -10
                  send -10 b:3 b:0 b:0 b:0 b:-1
                on -11
                  send -11 b:3 b:0 b:4 b:1 b:2
                """);
        ShopWorld.menu(this.game, 5);
        WheelScreen wheel = ShopWorld.top(this.game, WheelScreen.class);
        assertEquals(1, ShopWorld.sent(this.server, "-10").size());
        assertEquals(3, wheel.level);

        ShopWorld.press(this.game, wheel, 1001);
        assertTrue(wheel.animating);
        assertEquals(1, ShopWorld.sent(this.server, "-11").size());
        this.game.stepUntil(() -> !wheel.animating, 400);
        this.game.step(2);
        // Stopped inside the slot the server chose (2: 145-216 degrees, shifted by target).
        assertEquals(2, wheel.selectedIndex);
        assertTrue(wheel.angle <= wheel.slots[2].end);
        assertEquals(4, wheel.savedY);
        assertEquals(Strings.activeButtonText, wheel.dialogButton.label);
        // Reward amount 4: six reward items.
        assertEquals(164, wheel.items[0].id);
        assertEquals(218, wheel.items[5].id);
        assertNull(wheel.items[6]);
    }

    @Test
    public void finishedWheelDoesNotSpinAndAWheelWithoutLevelCannotBePressed() throws Exception {
        this.enter("");
        this.server.send("-10 b:2 b:0 b:1 b:2 b:-1");
        WheelScreen wheel = ShopWorld.top(this.game, WheelScreen.class);
        ShopWorld.press(this.game, wheel, 1001);
        assertFalse(wheel.animating);
        assertEquals(Strings.finishedButtonText, wheel.dialogButton.label);
        assertEquals(2, ShopWorld.sent(this.server, "-10").size() + ShopWorld.sent(this.server, "-11").size());

        this.server.send("-10 b:0 b:0 b:0 b:0 b:-1");
        this.game.step(5);
        assertTrue(wheel.dialogButton.disabled);
    }

    @Test
    public void gachaRollsOnceAndFiveTimesAndShowsTheServersResults() throws Exception {
        this.enter("""
                on -112/-85
                  send -112 b:-85 b:1 b:1 i:7 b:1 b:2
                """);
        this.server.send("-112 b:-85 b:0 i:15" + items(15) + " i:1028");
        GachaScreen gacha = ShopWorld.top(this.game, GachaScreen.class);
        assertEquals(15, gacha.items.length);

        ShopWorld.press(this.game, gacha, 100);
        this.game.stepUntil(() -> gacha.showingResults, 30);
        assertEquals(List.of(""), ShopWorld.sent(this.server, "-112/-85"));
        assertEquals(6, gacha.resultSlots[0]);
        assertTrue(gacha.items[6].selected);
        // Results shown: only the second roll-five button and the close button are offered.
        assertTrue(gacha.rollOnceButton.hidden);
        ShopWorld.press(this.game, gacha, 101);
        assertEquals(List.of("", "05"), ShopWorld.sent(this.server, "-112/-85"));
    }

    @Test
    public void spinDialogBlinksTheChosenItemAndAsksForThePrizeWhenTheSpinEnds() throws Exception {
        this.enter("");
        this.server.send("-112 b:-85 b:2 b:24" + items(24));
        GameScreen spin = ShopWorld.top(this.game, GameScreen.class);
        // The grid is six columns of four rows: the sixth cell of the first row is item 5.
        this.game.click(spin.x + spin.grid.x + 5 * 32 + 16, spin.y + spin.grid.y + 16);
        assertSame(spin.items[5], ((ContextMenu) spin.modalDialog).panel.item);

        ShopWorld.press(this.game, spin, 100);
        assertTrue(spin.spinSeconds > 0);
        // The spin's seconds have passed.
        spin.spinStart -= 5000;
        this.game.step(3);
        assertEquals(List.of(""), ShopWorld.sent(this.server, "-112/-85"));
        // The server's pick blinks; spinning again waits for the second button's reset.
        this.server.send("-112 b:-85 b:3 i:0 i:0 i:2");
        this.game.stepUntil(() -> spin.selectedTier == 2, 30);
        assertTrue(spin.btnPrimary.disabled);
        ShopWorld.press(this.game, spin, 101);
        assertFalse(spin.btnPrimary.disabled);
    }

    @Test
    public void prizeTableShowsNineItemsWithTheLastRowsTiersFixed() throws Exception {
        this.enter("");
        this.server.send("-112 b:-90" + items(9));
        EquipmentScreen prizes = ShopWorld.top(this.game, EquipmentScreen.class);
        assertEquals(9, prizes.items[8].id);
        assertEquals(14, prizes.items[8].tier);
        ScrollBar slot = prizes.slotGrids[2][1];
        this.game.click(prizes.x + slot.x + 15, prizes.y + slot.y + 15);
        assertEquals(7, prizes.selectedIndex);
    }
}
