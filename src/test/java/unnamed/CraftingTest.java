package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/** Crafting (CraftMenu 106, CraftScreen -18, CraftingPanel -38, CraftingWindow -46/-69, ProductionPanel, ForgeScreen -53). */
public class CraftingTest extends GameTestBase {

    @Test
    public void forgeStripOpensCraftingAtTheServersTierAndAGemIsSocketed() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout 50 i
                layout -46 b s b s s
                on 50
                  send 50 i:87 b:1
                on -46
                  send -46 ITEM
                """.replace("ITEM", Workshop.item(1, 0, 0, 1, 0, "299,0,5,1")),
                Workshop.item(1, 0, 0, 1, 0, ""), Workshop.item(5, 0, 1, 1, 0, ""), Workshop.item(5, 0, 2, 1, 0, ""))
                // the gem levels' costs: the two gems raise the socket to level 2 (Item.computeOutcome)
                .replace("b:30 b:2", "b:30 b:3 t:\"levelCosts\" s:4 i:0 i:1 i:1 i:1"));
        EnhanceScreen forge = (EnhanceScreen) Workshop.open(this.game, server, "50 i:107", EnhanceScreen.class);
        // Entry 2 of the forge's switcher strip.
        Board strip = forge.listWidget;
        this.game.click(forge.x + strip.x + 2 * 85 + 42, forge.y + strip.y + strip.height / 2);
        this.game.stepUntil(() -> GameHarness.top() instanceof CraftingWindow && ((CraftingWindow) GameHarness.top()).tier == 1, 30);
        assertEquals("87", Workshop.last(server, "50"));
        CraftingWindow window = (CraftingWindow) GameHarness.top();
        assertEquals(1, GameHarness.screen().stack.size() - GameHarness.screen().stack.indexOf(window));

        Item sword = Avatar.getInstance().inventory[0];
        Item[] bag = Avatar.getInstance().inventory.clone();
        Workshop.pickFirst(this.game, window, bag, 3, 145);
        assertSame(sword, window.selectedSlots[0]);
        Workshop.tab(this.game, window, 0);
        Workshop.press(this.game, window, 0);
        this.game.stepUntil(() -> window.inventorySlots[0] == null, 50);

        assertEquals("0 0 2 1 2", Workshop.last(server, "-46"));
        assertEquals("299,0,5,1", window.selectedSlots[0].extraData);
        assertNull(Avatar.getInstance().inventory[1]);
        window.onExit();
        assertEquals("299,0,5,1", Avatar.getInstance().inventory[0].extraData);
    }

    @Test
    public void recipeFillKeepsTheItemsThatFindNoSlotInTheBag() throws Exception {
        String[] stones = new String[17];
        for (int i = 0; i < stones.length; i++) {
            stones[i] = Workshop.item(658, 0, i, 1, 0, "");
        }
        // Item 658 is the only recipe (type 32).
        GameServer.Running server = Workshop.enter(this, Workshop.script("", stones)
                .replace("s:658 t:\"Vật 658\" t:\"\" b:20", "s:658 t:\"Vật 658\" t:\"\" b:32"));
        CraftingWindow window = (CraftingWindow) Workshop.open(this.game, server, "50 i:87 b:1", CraftingWindow.class);
        Item last = Avatar.getInstance().inventory[16];
        Workshop.tab(this.game, window, 0);
        Workshop.press(this.game, window, 2002);
        for (Item slot : window.inventorySlots) {
            assertEquals(658, slot.id);
        }
        assertNull(Avatar.getInstance().inventory[15]);
        assertSame(last, Avatar.getInstance().inventory[16]);
    }

    @Test
    public void craftMenuRefusesAMaxedEffectThenFeedsTheOtherWithTheBag() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout 106 b b s b s s
                on 106
                  send 106 PET
                """.replace("PET", Workshop.item(3, 0, 0, 1, 0, "10,5;11,4")),
                Workshop.item(3, 0, 0, 1, 0, "10,5;11,3"), Workshop.item(4, 0, 1, 1, 0, ""), Workshop.item(4, 0, 2, 1, 0, "")));
        server.send("-62 s:2 s:10 t:\"Sức mạnh\" t:\"+#\" b:1 b:0 i:5 s:11 t:\"Nhanh nhẹn\" t:\"+#\" b:1 b:0 i:9 t:\"\"");
        Item[] bag = Avatar.getInstance().inventory.clone();
        CraftMenu craft = (CraftMenu) Workshop.open(this.game, server, "50 i:106", CraftMenu.class);
        Workshop.pickFirst(this.game, craft, bag, 3, 118);
        Workshop.tab(this.game, craft, 0);
        Workshop.press(this.game, craft, 0);
        assertEquals(Strings.effectMaxedNotice, Workshop.notice());
        assertEquals(0, server.all("106").size());

        this.game.click(craft.x, craft.y, craft.actionButtons[1]);
        assertEquals(1, craft.selector.flags);
        Workshop.press(this.game, craft, 0);
        this.game.stepUntil(() -> craft.bagItems[0] == null, 50);
        assertEquals("1 0 1000 2 1001 1002", Workshop.last(server, "106"));
        assertEquals(4, craft.handSlots[0].getEffects()[1].values[1]);
    }

    @Test
    public void forgeSendsTheGridAndTheItemMadeGoesToTheBag() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -112/-53 b s s
                on -112/-53
                  send -112 b:-53 b:1 MADE
                """.replace("MADE", Workshop.item(1, 0, 5, 1, 0, "")),
                Workshop.item(171, 0, 0, 2, 0, ""), Workshop.item(171, 0, 1, 3, 0, "")));
        Item[] bag = Avatar.getInstance().inventory.clone();
        ForgeScreen forge = (ForgeScreen) Workshop.open(this.game, server, "50 i:-53", ForgeScreen.class);
        Workshop.pick(this.game, forge, bag[0], 155);
        Workshop.pick(this.game, forge, bag[1], 155);
        Workshop.tab(this.game, forge, 0);
        Workshop.press(this.game, forge, 5002);
        this.game.stepUntil(() -> forge.items[0] == null, 50);
        assertEquals("2 0 1", Workshop.last(server, "-112/-53"));
        assertEquals(1, Avatar.getInstance().inventory[5].id);
        assertNull(Avatar.getInstance().inventory[0]);
    }

    @Test
    public void productionRequestFollowsTheForgeType() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -34 b b b s
                layout -20 b b s
                on -34
                  send -34 b:1 MADE
                """.replace("MADE", Workshop.item(6, 0, 7, 1, 0, "")),
                Workshop.item(1, 0, 0, 1, 0, "148,2"), Workshop.item(1, 0, 1, 1, 0, "148,1")));
        Item[] bag = Avatar.getInstance().inventory.clone();
        // Divine forge (60): the type goes with the units.
        ProductionPanel divine = (ProductionPanel) Workshop.open(this.game, server, "50 i:-34 b:60", ProductionPanel.class);
        Workshop.pick(this.game, divine, bag[0], 135);
        Workshop.tab(this.game, divine, 0);
        Workshop.press(this.game, divine, 5002);
        this.game.stepUntil(() -> divine.units[0] == null, 50);
        assertEquals("60 1 0 0", Workshop.last(server, "-34"));
        assertEquals(6, Avatar.getInstance().inventory[7].id);
        divine.onExit();
        // Refining (78) sends -20 without a type.
        ProductionPanel refine = (ProductionPanel) Workshop.open(this.game, server, "50 i:-20 b:78", ProductionPanel.class);
        Workshop.pick(this.game, refine, bag[1], 135);
        Workshop.tab(this.game, refine, 0);
        Workshop.press(this.game, refine, 5002);
        this.game.stepUntil(() -> !server.all("-20").isEmpty(), 50);
        assertEquals("1 0 1", Workshop.last(server, "-20"));
    }

    @Test
    public void craftingPanelShowsTheResultAndResetTakesItForAnotherRound() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -112/-39 b s
                layout -112/-38 b s s b
                on -112/-38
                  send -112 b:-38 MADE
                """.replace("MADE", Workshop.item(1, 0, 0, 1, 1, "")),
                Workshop.item(1, 0, 0, 1, 0, ""), Workshop.item(658, 0, 1, 1, 0, "")));
        Item sword = Avatar.getInstance().inventory[0];
        CraftingPanel panel = (CraftingPanel) Workshop.open(this.game, server, "50 i:-38", CraftingPanel.class);
        Workshop.pick(this.game, panel, sword, 165);
        this.game.stepUntil(() -> !server.all("-112/-39").isEmpty(), 20);
        assertEquals("0 1000", Workshop.last(server, "-112/-39"));
        Workshop.tab(this.game, panel, 0);
        Workshop.press(this.game, panel, 102);
        assertEquals(658, panel.craftSlots[2].id);
        Workshop.press(this.game, panel, 100);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> panel.busy, 50);
        assertEquals("0 1000 1001 0", Workshop.last(server, "-112/-38"));
        assertEquals(1, panel.craftSlots[1].upgrade);
        Workshop.press(this.game, panel, 101);
        assertEquals(1, panel.craftSlots[0].upgrade);
        assertTrue(!panel.busy);
    }

    @Test
    public void craftScreenConfirmsThenShowsWhatTheGearGave() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -112/-18 b s
                on -112/-18
                  send -112 b:-18 SWORD b:1 WOOD
                """.replace("SWORD", Workshop.item(1, 0, 0, 1, 0, "")).replace("WOOD", Workshop.item(353, 0, 4, 350, 0, "")),
                Workshop.item(1, 0, 0, 1, 0, "170,1")));
        Item sword = Avatar.getInstance().inventory[0];
        CraftScreen craft = (CraftScreen) Workshop.open(this.game, server, "50 i:-18", CraftScreen.class);
        Workshop.pick(this.game, craft, sword, 170);
        Workshop.tab(this.game, craft, 0);
        // Level 45 gear with the wood bonus gives 350 wood.
        assertEquals(353, craft.inventorySlots[0].id);
        assertEquals(350, craft.inventorySlots[0].getQuantity());
        Workshop.press(this.game, craft, 0);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> craft.resetPending, 50);
        assertEquals("0 0", Workshop.last(server, "-112/-18"));
        assertEquals("", craft.equipSlots[0].extraData);
        assertEquals(350, Avatar.getInstance().inventory[4].getQuantity());
        this.game.step(3);
        assertEquals(353, craft.inventorySlots[0].id);
    }
}
