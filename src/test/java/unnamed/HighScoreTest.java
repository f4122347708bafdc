package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From the desktop start: the server's high scores (-112/-87) open HighScoreScreen; its
 * buttons open the gold exchange (StatsDialog, -112/-89 amount and tier price) and the rename
 * form (RenameDialog, -112/-88 amount of gold), or clear the list (-112/-87); a result (-112/-83) opens
 * ResultScreen, whose button claims it (-112/-83).
 */
public class HighScoreTest extends PeopleWorld {

    static final String LAYOUTS = "layout -112/-89 i i\nlayout -112/-88 i\n";
    /** The list: the exchange button enabled (clear disabled), two records. */
    static final String SCORES = "z:false b:2 t:\"Bob\" i:900 i:30 i:1 t:\"Lữ khách\" i:700 i:41 i:1";

    HighScoreScreen openScores(String more) throws Exception {
        this.enter(avatar(null), "", LAYOUTS + more);
        this.server.send("-112 b:-87 " + SCORES);
        this.game.stepUntil(() -> GameHarness.top() instanceof HighScoreScreen, 50);
        this.game.step(2);
        return (HighScoreScreen) GameHarness.top();
    }

    @Test
    public void highScoresOpenAndTheGoldExchangeSendsAmountAndTierPrice() throws Exception {
        HighScoreScreen scores = this.openScores("on -112/-89\n  send -112 b:-89 z:false b:1 t:\"Bob\" i:950 i:30 i:1\n");
        assertEquals(2, scores.records.size());
        assertEquals(2, scores.scrollList.cellCount);
        assertFalse(scores.backButton.disabled);
        assertTrue(scores.clearButton.disabled);
        this.press(100);
        StatsDialog exchange = (StatsDialog) GameHarness.top();
        this.game.click(exchange.x, exchange.y, exchange.amountField);
        this.game.type("3");
        // Tier 3 of the drop-down: its price step is 300.
        ListPanel tiers = exchange.recipeList;
        this.game.click(exchange.x + tiers.x + 20, exchange.y + tiers.y + 8);
        assertTrue(tiers.expanded);
        this.game.click(exchange.x + tiers.x + tiers.cursor.x + 20, exchange.y + tiers.y + tiers.cursor.y + 2 * tiers.cursor.cellSize + tiers.cursor.cellSize / 2);
        this.game.step(6);
        assertEquals(2, tiers.model.selectedIndex);
        this.press(100);
        assertEquals("3 300", this.received("-112/-89", 1));
        // The reply, the new list, closes the form and fills the list under it.
        this.game.stepUntil(() -> GameHarness.top() instanceof HighScoreScreen, 50);
        assertFalse(GameHarness.screen().stack.contains(exchange));
        assertEquals(1, ((HighScoreScreen) GameHarness.top()).records.size());
    }

    @Test
    public void formsStackOverTheListAndBackReturnsToIt() throws Exception {
        HighScoreScreen scores = this.openScores("");
        for (int button : new int[] {100, 101}) {
            this.press(button);
            ComponentHost form = GameHarness.top();
            assertTrue(form instanceof StatsDialog || form instanceof RenameDialog);
            assertTrue(GameHarness.screen().stack.contains(scores));
            this.back();
            assertSame(scores, GameHarness.top());
        }
    }

    @Test
    public void goldFormSendsItsAmountAndClearIsOnlyOfferedWhenTheListSaysSo() throws Exception {
        this.openScores("on -112/-88\n  send -112 b:-88 z:true b:0\n");
        this.press(101);
        RenameDialog rename = (RenameDialog) GameHarness.top();
        this.game.click(rename.x, rename.y, rename.nameInput);
        this.game.type("250");
        this.press(100);
        assertEquals("250", this.received("-112/-88", 1));
        this.game.stepUntil(() -> GameHarness.top() instanceof HighScoreScreen, 50);
        HighScoreScreen list = (HighScoreScreen) GameHarness.top();
        // The reply's flag disables the exchange and enables clear.
        assertTrue(list.backButton.disabled);
        assertFalse(list.clearButton.disabled);
        this.game.click(list.x, list.y, list.clearButton);
        assertEquals("", this.received("-112/-87", 1));
    }

    @Test
    public void resultShowsTheScoreAndItsButtonClaimsIt() throws Exception {
        this.enter(avatar(null), "", "");
        this.server.send("-112 b:-83 i:1250");
        this.game.stepUntil(() -> GameHarness.top() instanceof ResultScreen, 50);
        ResultScreen result = (ResultScreen) GameHarness.top();
        assertEquals(1250, result.score);
        this.press(1000);
        this.received("-112/-83", 1);
    }
}
