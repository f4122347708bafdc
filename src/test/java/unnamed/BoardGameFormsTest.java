package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From the desktop start: the side menu's board entry (bare 72) opens the board game
 * (SelectionScreen), whose spin stops on the server's cell (72/74, options -24); the bag's ring
 * slot asks with ConfirmDialog (-26); the forms the server opens with 50 (SettingsScreen2 -28,
 * NameEntryScreen/ConfirmDialog2 -110, PurchaseScreen -106, MessageDialog2 -33) send their fields.
 */
public class BoardGameFormsTest extends PeopleWorld {

    static final String LAYOUTS = "layout 74 b\nlayout -24 b b\nlayout -112/-26 b z\nlayout -112/-28 b z\n"
            + "layout -112/-110 t\nlayout -112/-106 t t\nlayout -33 t s\n";
    /** Board payouts (5 rows of 8) and an item row (id 566, so ids up to it have rows). */
    static final String BOARD_TABLES = " b:43 b:5" + " b:8 i:1 i:2 i:3 i:4 i:5 i:6 i:7 i:8".repeat(5)
            + " b:5 s:1 s:566 t:\"Vé\" t:\"\" b:0 b:0 b:0 s:1 b:2 b:0 b:0 z:false s:0 i:0 b:0 i:0";

    @Test
    public void sideMenuBoardEntryAsks72AndTheSpinStopsOnTheServersCell() throws Exception {
        this.enter(avatar(null), BOARD_TABLES, LAYOUTS + "on 72\n  send 72 z:false b:-1 b:-1 b:0\n");
        this.game.click(0, 0, GameClient.getInstance2().menuButton);
        this.game.step(10);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        this.game.click(menu.x + menu.list.x + 40, menu.y + menu.list.y + 4 * menu.list.cellSize + menu.list.cellSize / 2);
        this.received("72", 1);
        assertEquals(0, this.server.all("72").get(0).data.length);
        this.game.stepUntil(() -> GameHarness.top() instanceof SelectionScreen, 50);
        SelectionScreen board = (SelectionScreen) GameHarness.top();
        this.game.step(5);
        // No result yet: pick an amount and spin (72 amount); buy and claim are closed.
        assertTrue(board.buttonB.disabled);
        this.game.click(board.x, board.y, board.buttons[2]);
        this.press(1001);
        this.received("72", 2);
        assertEquals(2, this.server.all("72").get(1).data[0]);
        // The server's spin (72: no spin pending, result row 7 of kind 1, stop on cell 5).
        this.server.send("72 z:false b:7 b:1 b:5");
        this.game.stepUntil(() -> board.inRound, 50);
        // Input is ignored while the board spins.
        this.press(1001);
        this.game.step(2);
        assertEquals(2, this.server.all("72").size());
        this.game.stepUntil(() -> !board.inRound, 800);
        assertEquals(5, board.selectedCell);
        this.game.step(5);
        assertEquals(7, board.selectedRow);
        assertEquals(1, board.selectedKind);
        // A prize row (6 and up) is claimed (74 1); no new spin meanwhile.
        assertTrue(board.confirmButton.disabled);
        this.press(1003);
        assertEquals("1", this.received("74", 1));
    }

    @Test
    public void boardOptionsTabSendsBothListChoices() throws Exception {
        this.enter(avatar(null), BOARD_TABLES, LAYOUTS);
        SelectionScreen board = this.serverOpens("72 z:false b:-1 b:-1 b:0", SelectionScreen.class);
        ScrollBar tabs = board.scrollBar;
        this.game.click(board.x + tabs.x + tabs.cellSize + 20, board.y + tabs.y + 12);
        assertEquals(1, board.choices.selected);
        this.game.step(3);
        assertTrue(GameHarness.screen().stack.contains(board));
        this.press(200);
        assertEquals("0 0", this.received("-24", 1));
    }

    @Test
    public void ringSlotOfTheBagAsksAndSendsTheChosenOption() throws Exception {
        this.enter(avatar(null), BOARD_TABLES, LAYOUTS);
        this.game.click(0, 0, GameClient.getInstance2().bagButton);
        this.game.stepUntil(() -> GameHarness.top() instanceof MainScreen, 20);
        MainScreen bag = (MainScreen) GameHarness.top();
        SlotGrid rings = bag.grids[1];
        this.game.click(bag.x + rings.x + 14, bag.y + rings.y + 14);
        ConfirmDialog ask = (ConfirmDialog) GameHarness.top();
        assertEquals(0, ask.slotIndex);
        // The second choice, then OK: -26 slot, true; the dialog closes.
        MenuButton second = null;
        for (Object child : ask.children) {
            if (child instanceof MenuButton) {
                second = (MenuButton) child;
            }
        }
        this.game.click(ask.x, ask.y, second);
        assertEquals(1, ask.choiceGroup.flags);
        this.press(1001);
        assertEquals("0 true", this.received("-112/-26", 1));
        this.game.step(2);
        assertFalse(GameHarness.screen().stack.contains(ask));
    }

    @Test
    public void formsTheServerOpensSendTheirFields() throws Exception {
        this.enter(avatar(null), BOARD_TABLES, LAYOUTS);
        SettingsScreen2 choice = this.serverOpens("50 i:-28 b:3", SettingsScreen2.class);
        this.press(1001);
        assertEquals("3 false", this.received("-112/-28", 1));
        this.game.step(2);
        assertFalse(GameHarness.screen().stack.contains(choice));

        NameEntryScreen name = this.serverOpens("50 i:-110 b:0", NameEntryScreen.class);
        this.game.click(name.x, name.y, name.nameField);
        this.game.type("Neo");
        this.press(1001);
        assertEquals("\"Neo\"", this.received("-112/-110", 1));
        assertTrue(this.serverOpens("50 i:-110 b:1", Object.class) instanceof ConfirmDialog2);
        this.back();

        PurchaseScreen card = this.serverOpens("50 i:-106", PurchaseScreen.class);
        this.game.click(card.x, card.y, card.longInputField);
        this.game.type("12345");
        // The first commit disables the second (3 character) field: it takes no input.
        this.game.click(card.x, card.y, card.shortInputField);
        this.game.type("678");
        this.press(100);
        assertEquals("\"12345\" \"\"", this.received("-112/-106", 1));

        // The server's prompt: its value goes back with the typed text (-33).
        MessageDialog2 prompt = this.serverOpens("50 i:-33 t:\"Mã quà?\" b:0 s:300 s:7", MessageDialog2.class);
        this.game.click(prompt.x, prompt.y, prompt.input);
        this.game.type("ABC");
        this.press(300);
        assertEquals("\"ABC\" 7", this.received("-33", 1));
    }
}
