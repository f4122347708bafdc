package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/** Enhance (EnhanceScreen 107), split effects (ItemCombineScreen -47), fuse (PuzzleScreen -50), transfer (MenuScreen2 104). */
public class EnhanceTest extends GameTestBase {

    @Test
    public void serverOpensTheForgeAndASwordIsEnhancedWithOre() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout 107 b s s b s s
                on 107
                  send 107 b:1 ITEM
                """.replace("ITEM", Workshop.item(1, 0, 0, 1, 3, "")),
                Workshop.item(1, 0, 0, 1, 2, ""), Workshop.item(2, 0, 1, 3, 0, ""), Workshop.item(2, 0, 2, 2, 0, "")));
        Avatar avatar = Avatar.getInstance();
        Item sword = avatar.inventory[0];

        EnhanceScreen forge = (EnhanceScreen) Workshop.open(this.game, server, "50 i:107", EnhanceScreen.class);
        Workshop.pick(this.game, forge, sword, 112);
        assertSame(sword, forge.inputs[0]);
        assertNull(avatar.inventory[0]);
        Workshop.tab(this.game, forge, 0);
        Workshop.press(this.game, forge, 2002);
        // Level 3 needs 130 points at a cost of 300; the ore (5 x 50) is 192 %.
        assertEquals(300, forge.cost);
        assertEquals(192, forge.progress);
        Workshop.press(this.game, forge, 0);
        this.game.stepUntil(() -> forge.resultType != 0, 50);

        assertEquals("0 0 -1 2 1 2", Workshop.last(server, "107"));
        assertEquals(3, forge.inputs[0].upgrade);
        assertNull(forge.storage[0]);
        assertEquals(1, forge.resultType);
        // Closing gives the enhanced sword back to its cell; the ore was used up.
        forge.onExit();
        assertEquals(3, avatar.inventory[0].upgrade);
        assertNull(avatar.inventory[1]);
    }

    @Test
    public void enhanceAutoFillLeavesOreThatFindsNoFreeSlotInTheBag() throws Exception {
        String[] bag = new String[17];
        for (int i = 0; i < bag.length; i++) {
            bag[i] = Workshop.item(2, 0, i, 1, 0, "");
        }
        GameServer.Running server = Workshop.enter(this, Workshop.script("", bag));
        Item[] inventory = Avatar.getInstance().inventory;
        EnhanceScreen forge = (EnhanceScreen) Workshop.open(this.game, server, "50 i:107", EnhanceScreen.class);
        Workshop.press(this.game, forge, 2002);
        Workshop.press(this.game, forge, 2002);
        // Sixteen slots: on the second fill the 17th ore stays in the bag instead of vanishing.
        assertTrue(java.util.Arrays.stream(forge.storage).allMatch(java.util.Objects::nonNull));
        assertEquals(2, inventory[16].id);
        // Without an item to enhance nothing is sent.
        Workshop.press(this.game, forge, 0);
        assertEquals(0, server.all("107").size());
    }

    @Test
    public void splittingEffectsSendsTheItemAndShowsTheItemsMadeUntilTheTabChanges() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -47 b s s
                on -47
                  send -47 SWORD b:1 GEM
                """.replace("SWORD", Workshop.item(1, 0, 0, 1, 0, "")).replace("GEM", Workshop.item(5, 0, 1, 1, 0, "")),
                Workshop.item(1, 0, 0, 1, 0, "299,0,5,2")).replace("b:30 b:2", "b:30 b:3 t:\"levelCosts\" s:4 i:10 i:20 i:30 i:40"));
        // The socket effect's definition (the server's effect texts): category 8.
        server.send("-62 s:1 s:299 t:\"Khảm\" t:\"\" b:8 b:0 i:0 t:\"\"");
        Item sword = Avatar.getInstance().inventory[0];
        ItemCombineScreen split = (ItemCombineScreen) Workshop.open(this.game, server, "50 i:-47", ItemCombineScreen.class);
        Workshop.pick(this.game, split, sword, 147);
        Workshop.tab(this.game, split, 0);
        // The gem at level 2 costs 10 + 20 + 30.
        assertEquals(60, split.cost);
        assertEquals(5, split.resultItems[0].id);
        Workshop.press(this.game, split, 0);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> split.locked, 50);

        assertEquals("0 0 -1", Workshop.last(server, "-47"));
        assertEquals("", split.inputSlots[0].extraData);
        assertEquals(5, Avatar.getInstance().inventory[1].id);
        assertEquals(5, split.resultItems[0].id);
        Workshop.press(this.game, split, 0);
        assertEquals(Strings.busyNotice, Workshop.notice());
        Workshop.tab(this.game, split, split.maxIndex());
        assertTrue(!split.locked);
    }

    @Test
    public void fusingSendsTheFilledCellsAndShowsTheFusedItem() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -50 b b s b s
                on -50
                  send -50 RING
                """.replace("RING", Workshop.item(6, 0, 3, 1, 1, "")),
                Workshop.item(6, 0, 0, 1, 0, ""), Workshop.item(6, 0, 1, 1, 0, "")));
        Item[] bag = Avatar.getInstance().inventory.clone();
        PuzzleScreen fusion = (PuzzleScreen) Workshop.open(this.game, server, "50 i:-50", PuzzleScreen.class);
        Workshop.pick(this.game, fusion, bag[0], 176);
        Workshop.pick(this.game, fusion, bag[1], 176);
        Workshop.tab(this.game, fusion, 0);
        assertSame(bag[0], fusion.chosen[0]);
        assertEquals(1, fusion.selected.count);
        Workshop.press(this.game, fusion, 0);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> fusion.busy, 50);

        // Cells of the chosen item's container go to the front, each before the one found earlier.
        assertEquals("2 0 1 0 0", Workshop.last(server, "-50"));
        assertNull(fusion.cells[0]);
        assertEquals(1, fusion.selected.upgrade);
        assertEquals(6, Avatar.getInstance().inventory[3].id);
    }

    @Test
    public void transferAboveLevelTenNeedsTheHighStoneAndIsDoneOnce() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout 104 b s b s s
                on 104
                  send 104 LOW HIGH
                """.replace("LOW", Workshop.item(1, 0, 0, 1, 0, "")).replace("HIGH", Workshop.item(1, 0, 1, 1, 8, "")),
                Workshop.item(1, 0, 0, 1, 12, ""), Workshop.item(1, 0, 1, 1, 0, ""), Workshop.item(7, 0, 2, 1, 0, "")));
        Item[] bag = Avatar.getInstance().inventory.clone();
        MenuScreen2 transfer = (MenuScreen2) Workshop.open(this.game, server, "50 i:104", MenuScreen2.class);
        Workshop.pickFirst(this.game, transfer, bag, 3, 116);
        Workshop.tab(this.game, transfer, 0);
        Workshop.press(this.game, transfer, 0);
        assertEquals(Strings.MATERIAL_ABOVE_10_NOTICE, Workshop.notice());

        bag[0].upgrade = 8;
        Workshop.press(this.game, transfer, 0);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> transfer.completed, 50);
        assertEquals("0 0 0 1 2", Workshop.last(server, "104"));
        assertEquals(8, transfer.items[1].upgrade);
        assertNull(transfer.items[2]);
        Workshop.press(this.game, transfer, 0);
        assertEquals(Strings.ALREADY_DONE_NOTICE, Workshop.notice());
        assertEquals(1, server.all("104").size());
    }
}
