package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/**
 * From the desktop start: the level comes from the server's level table, the crafting
 * window's help button sits beside its tier button and its next-step line reads the server's names,
 * the split lists the gems of the item table, the shipped scripts open every workshop and the event
 * centre from the world (again after it was closed), the event centre shows the level of its answer and
 * its spin button on the wheel alone, and the equipment page's cells and tabs take their own taps.
 */
public class WorkshopWorldTest extends GameTestBase {

    /** 60 levels of 100 experience each (GameData NUMBERS, levelThresholds), and the gem level costs. */
    static final String LEVELS = " t:\"levelThresholds\" s:60" + " i:100".repeat(60) + " t:\"levelCosts\" s:4 i:10 i:20 i:30 i:40";

    /** A workshop world (Workshop.script) whose character has that much experience, with the level table. */
    GameServer.Running enter(long experience, String extra, String... bag) throws Exception {
        String script = Workshop.script(extra, bag).replace("b:30 b:2", "b:30 b:4" + LEVELS)
                .replace(" b:0 l:0 b:1 b:0 ", " b:0 l:" + experience + " b:1 b:0 ");
        return Workshop.enter(this, script);
    }

    @Test
    public void theLevelOfTheServersTableLetsTheTierBeRaised() throws Exception {
        GameServer.Running server = this.enter(4500, "on -112/-69\n  send -112 b:-69 b:1\n");
        assertEquals(45, Avatar.getInstance().computeLevel());
        CraftingWindow window = (CraftingWindow) Workshop.open(this.game, server, "50 i:87 b:0", CraftingWindow.class);
        Workshop.press(this.game, window, 1004);
        // level 45 passes the check of 40: the price is asked, then the tier request goes out
        assertTrue(GameHarness.top() instanceof DialogScreen);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> window.tier == 1, 50);
        assertEquals(1, server.all("-112/-69").size());
    }

    @Test
    public void theHelpButtonLeavesTheTierButtonFreeAndFillsTheRecipesMaterials() throws Exception {
        // item 171 is a material (type 20); the recipes are the table's type 32 rows: 353 here
        GameServer.Running server = this.enter(0, "", Workshop.item(353, 0, 3, 1, 0, ""), Workshop.item(353, 0, 5, 1, 0, ""));
        server.send("-113 b:5 s:1 s:353 t:\"Gỗ\" t:\"\" b:32 b:0 b:0 s:0 b:2 b:0 b:0 z:false s:0 i:0 b:0 i:0");
        this.game.step(3);
        CraftingWindow window = (CraftingWindow) Workshop.open(this.game, server, "50 i:87 b:0", CraftingWindow.class);
        // the left edge of the tier button ("Chế tạo") is the tier button's: level 0 is too low
        Button tier = window.okButton2;
        this.game.click(window.x + tier.x, window.y + tier.y + tier.height / 2);
        assertEquals(Strings.NOTICE_LEVEL_40, Workshop.notice());
        // the help button fills the slots with the bag's items of the recipe
        this.game.click(window.x, window.y, window.helpButton);
        assertEquals(353, window.inventorySlots[0].id);
        assertEquals(353, window.inventorySlots[1].id);
    }

    @Test
    public void theShippedSwordWithItsStonesShowsWhatTheNextStepNeeds() throws Exception {
        this.enterTheShippedWorld();
        CraftingWindow window = (CraftingWindow) Workshop.open(this.game, this.game.server, "50 i:87 b:0", CraftingWindow.class);
        Workshop.pick(this.game, window, Avatar.getInstance().inventory[2], 145);
        Workshop.tab(this.game, window, 0);
        // help puts in the two stones (2 units): the gem stays at step 2, so the red line says what step 3 needs
        this.game.click(window.x, window.y, window.helpButton);
        assertEquals(2, window.recipeState[2]);
        int scale = Game.getInstance().scale, red = 0;
        for (int y = window.y + window.contentY + 116; y < window.y + window.contentY + 128; y++) {
            for (int x = window.x + 150; x < window.x + window.width; x++) {
                red += ScreenImage.getFrame().getRGB(x * scale, y * scale) == 0xFFFF0000 ? 1 : 0;
            }
        }
        assertTrue(red > 20);
        // craft gains no step: the line blinks and nothing is sent
        Workshop.press(this.game, window, 0);
        assertTrue(window.cooldown > 0);
        assertTrue(this.game.server.all("-46").isEmpty());
    }

    @Test
    public void theSplitListsTheGemsByTheirItemNamesAndSendsTheOneChosen() throws Exception {
        GameServer.Running server = this.enter(0, "layout -47 b s s\n", Workshop.item(1, 0, 0, 1, 0, "299,0,5,2;299,0,6,1"));
        server.send("-62 s:1 s:299 t:\"Khảm\" t:\"\" b:8 b:0 i:0 t:\"\"");
        Item sword = Avatar.getInstance().inventory[0];
        ItemCombineScreen split = (ItemCombineScreen) Workshop.open(this.game, server, "50 i:-47", ItemCombineScreen.class);
        Workshop.pick(this.game, split, sword, 147);
        Workshop.tab(this.game, split, 0);
        ListPanel gems = split.dropdown;
        assertEquals("Vật 5", gems.data.labels[1]);
        assertEquals("Vật 6", gems.data.labels[2]);
        this.game.click(split.x + gems.x + 20, split.y + gems.y + 8);
        this.game.click(split.x + gems.x + gems.cursor.x + 20, split.y + gems.y + gems.cursor.y + 2 * gems.cursor.cellSize + gems.cursor.cellSize / 2);
        this.game.step(6);
        Workshop.press(this.game, split, 0);
        Workshop.press(this.game, GameHarness.top(), 2001);
        this.game.stepUntil(() -> !server.all("-47").isEmpty(), 50);
        // container, index, the gem chosen (item 6)
        assertEquals("0 0 6", Workshop.last(server, "-47"));
    }

    @Test
    public void theShippedScriptsOpenEveryWorkshopFromTheVillagesCraftsmen() throws Exception {
        this.enterTheShippedWorld();
        this.game.stepUntil(() -> this.npc(115) != null, 100);
        Class[] screens = {CraftMenu.class, CraftScreen.class, CraftingPanel.class, CraftingWindow.class, ProductionPanel.class,
            ProductionPanel.class, ProductionPanel.class, ForgeScreen.class, EnhanceScreen.class, ItemCombineScreen.class,
            PuzzleScreen.class, MenuScreen2.class, UpgradeScreen.class, HomeScreen.class, SoulScreen.class};
        for (int i = 0; i < screens.length; i++) {
            Monster craftsman = this.npc(101 + i);
            Game g = Game.getInstance();
            // beyond the screen: walk that way on the ground, between two craftsmen (180 + 100 k)
            for (int walks = 0; craftsman.x - g.cameraX > g.screenWidth - 20 || craftsman.x - g.cameraX < 20; walks++) {
                assertTrue(walks < 10);
                // (the move cursor takes the taps at the bottom left)
                int spot = craftsman.x > g.cameraX ? 180 + 100 * Math.floorDiv(g.cameraX + g.screenWidth - 20 - 180, 100)
                        : 180 + 100 * Math.floorDiv(g.cameraX + 60 - 180 + 99, 100);
                this.game.click(spot - g.cameraX, 231 - g.cameraY);
                this.game.stepUntil(() -> Math.abs(Avatar.getInstance().x - spot) < 6, 300);
                this.game.step(10);
            }
            this.tap(craftsman, screens[i]);
            this.game.back(3);
            this.game.stepUntil(() -> GameHarness.top() instanceof GameClient, 20);
        }
    }

    /** Starts the game in the shipped world: sample, world and items joined. */
    void enterTheShippedWorld() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample") + GameHarness.stub("world") + GameHarness.stub("items"));
    }

    /** Taps the craftsman (on the screen) and waits for his screen. */
    void tap(Monster craftsman, Class screen) throws Exception {
        Game g = Game.getInstance();
        this.game.click(craftsman.x - g.cameraX, craftsman.y - 8 - g.cameraY);
        this.game.stepUntil(() -> screen.isInstance(GameHarness.top()), 50);
    }

    /** Enters the shipped world and taps the craftsman; returns his screen. */
    ComponentHost openFromTheWorld(int number, Class screen) throws Exception {
        this.enterTheShippedWorld();
        this.game.stepUntil(() -> this.npc(number) != null, 100);
        this.tap(this.npc(number), screen);
        this.game.step(2);
        return GameHarness.top();
    }

    @Test
    public void theEventCentresBuildingListLiesInItsPanelAndItsButtonRaisesTheLevelItShows() throws Exception {
        UpgradeScreen2 events = (UpgradeScreen2) this.openFromTheWorld(116, UpgradeScreen2.class);
        Workshop.subTab(this.game, events, 0, 3);
        // the list, its cost icon (66 right of the button) and "Thực hiện" are inside the 306 wide panel
        ScrollBar list = events.listCursor;
        assertTrue(list.x > 0 && list.x + list.width <= events.width);
        assertTrue(list.x + 4 + 66 + 28 <= events.width);
        UpgradeScreen2 answered = Workshop.upgrade(this.game, events);
        assertEquals("0", Workshop.last(this.game.server, "-112/-13"));
        // the answer's level 1 is shown, on the buildings' page still
        assertTrue(answered.listRows[0][0].name.endsWith("- Tường thành 1/3"));
        assertEquals(0, answered.choices.selected);
        assertEquals(3, answered.tabs[0].data.selected);
    }

    @Test
    public void theWheelsSpinButtonShowsOnTheWheelAloneAfterABuildingsAnswer() throws Exception {
        UpgradeScreen2 events = (UpgradeScreen2) this.openFromTheWorld(116, UpgradeScreen2.class);
        // the wheel, then the buildings, whose button is answered
        Workshop.subTab(this.game, events, 1, 1);
        Workshop.subTab(this.game, events, 0, 3);
        UpgradeScreen2 answered = Workshop.upgrade(this.game, events);
        assertFalse(answered.children.contains(answered.spinButton));
        this.game.click(answered.x, answered.y, answered.spinButton);
        this.game.step(5);
        assertFalse(answered.spinning);
        assertTrue(this.game.server.all("-112/-60").isEmpty());
    }

    @Test
    public void theEventCentresWheelHasAVisibleSpinButtonInItsPanelThatSpins() throws Exception {
        UpgradeScreen2 events = (UpgradeScreen2) this.openFromTheWorld(116, UpgradeScreen2.class);
        Workshop.subTab(this.game, events, 1, 1);
        Button spin = events.spinButton;
        assertFalse(Draw.isImageMissing(spin.style));
        assertTrue(spin.x > 0 && spin.x + spin.width < events.width && spin.y + spin.height < events.height);
        this.game.click(events.x, events.y, spin);
        assertTrue(events.spinning);
        this.game.stepUntil(() -> !this.game.server.all("-112/-60").isEmpty(), 20);
    }

    @Test
    public void aClosedWorkshopOpensAgainWhenItsCraftsmanIsTappedAgain() throws Exception {
        this.openFromTheWorld(101, CraftMenu.class);
        this.game.back(3);
        this.game.stepUntil(() -> GameHarness.top() instanceof GameClient, 20);
        this.tap(this.npc(101), CraftMenu.class);
        assertEquals(2, this.game.server.all("64").size());
    }

    @Test
    public void theEquipmentPagesLeftCellsAndItsColumnTabsTakeTheirOwnTaps() throws Exception {
        CraftMenu refine = (CraftMenu) this.openFromTheWorld(101, CraftMenu.class);
        Workshop.tab(this.game, refine, 1);
        ButtonMenu column = refine.tabs;
        // "Thời trang" where the cells leave it showing, then "Trang bị"
        this.game.click(refine.x + column.x + 6, refine.y + column.y + column.scroll.cellSize * 3 / 2);
        assertEquals(1, column.selection.value);
        this.game.click(refine.x + column.x + column.scroll.width / 2, refine.y + column.y + column.scroll.cellSize / 2);
        assertEquals(0, column.selection.value);
        // Mũ, Áo, Quần, Giày, Găng: their left edge, middle and right edge
        SlotGrid cells = refine.slots2[0][0];
        for (int row = 0; row < 5; row++) {
            for (int x : new int[] {1, cells.cellSize / 2, cells.cellSize - 2}) {
                this.game.click(refine.x + cells.x + x, refine.y + cells.y + row * cells.cellSize + cells.cellSize / 2);
                assertEquals(row, cells.selectedIndex);
            }
        }
        assertEquals(0, column.selection.value);
    }

    Monster npc(int number) {
        for (Object o : GameClient.getInstance2().objects) {
            if (o instanceof Monster && ((Monster) o).tickCounter == number) {
                return (Monster) o;
            }
        }
        return null;
    }
}
