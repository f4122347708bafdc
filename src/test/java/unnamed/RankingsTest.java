package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From the desktop start: the side menu's ranking entry (bare 54) opens RankingScreen; the
 * server opens the scoreboard (50/-22), the ranking lists and events (50/-57), the page lists
 * (50/-54), the channel grid (50/-7) and the records (-112/-40); their rows send -92, -22, -57,
 * -54/-55, -7, -40 and -14.
 */
public class RankingsTest extends PeopleWorld {

    static final String LAYOUTS = "layout -112/-92 t\nlayout -22 b b\nlayout -7 b\nlayout -54 b b\nlayout -112/-40 s\nlayout -112/-14 b\n";

    @Test
    public void sideMenuRankingEntryAsks54AndARowButtonSendsItsLabel() throws Exception {
        this.enter(avatar(null), "", LAYOUTS + "on 54\n  send 54 i:2 t:\"Bãi A\" i:50 i:10 i:3 i:20 t:\"A\" t:\"Bãi B\" i:80 i:20 i:7 i:20 t:\"B\"\n");
        this.game.click(0, 0, GameClient.getInstance2().menuButton);
        this.game.step(10);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        this.game.click(menu.x + menu.list.x + 40, menu.y + menu.list.y + 5 * menu.list.cellSize + menu.list.cellSize / 2);
        assertEquals("", this.received("54", 1));
        this.game.stepUntil(() -> GameHarness.top() instanceof RankingScreen, 50);
        RankingScreen ranking = (RankingScreen) GameHarness.top();
        assertEquals(2, ranking.stats.length);
        assertEquals("10%", ranking.stats[0].gainPercent);
        this.game.click(ranking.x + ranking.listLayout.x, ranking.y + ranking.listLayout.y, ranking.itemButtons[1]);
        assertEquals("\"B\"", this.received("-112/-92", 1));
        this.game.step(2);
        assertFalse(GameHarness.screen().stack.contains(ranking));
    }

    @Test
    public void channelGridSendsTheTappedChannelButNotTheCurrentOne() throws Exception {
        this.enter(avatar(null), "", LAYOUTS);
        GridScreen grid = this.serverOpens("50 i:-7", GridScreen.class);
        assertEquals(1, GameClient.getInstance2().health);
        SlotGrid cells = grid.grid;
        this.game.click(grid.x + cells.x + cells.cellSize + 16, grid.y + cells.y + 16);
        this.game.step(3);
        assertEquals(0, this.server.all("-7").size());
        assertFalse(GameClient.paused);
        this.game.click(grid.x + cells.x + cells.cellSize + 16, grid.y + cells.y + cells.cellSize + 16);
        assertEquals("4", this.received("-7", 1));
        assertTrue(GameClient.paused);
    }

    @Test
    public void scoreboardOffersNoMenuOnTheOwnRowAndPairsOfferAChallenge() throws Exception {
        this.enter(avatar(null), "", LAYOUTS + "on -22\n  send -22 i:300 b:0 s:2 t:\"Lữ khách\" s:12 i:900 t:\"S1\" t:\"Bob\" s:9 i:700 t:\"S1\"\n");
        ScoreboardScreen board = this.serverOpens("50 i:-22", ScoreboardScreen.class);
        assertEquals("0 0", this.received("-22", 1));
        // The period list shows on tab 0 (highlighted hides it).
        assertFalse(board.submitButton.highlighted);
        this.game.stepUntil(() -> board.entries.length == 2, 50);
        ScrollBar list = board.list;
        this.game.click(board.x + list.x + 70, board.y + list.y + 9);
        assertNull(board.modalDialog);
        this.game.click(board.x + list.x + 70, board.y + list.y + list.cellSize + 9);
        assertEquals(Strings.whisperOptionText, ((ChoicePopup) board.modalDialog).labels[2]);
        board.removeChild(board.modalDialog);
        // Paired results (mode 3): a tap between the names offers only the challenge (-112/-14).
        this.server.send("-22 i:60 b:3 s:1 t:\"Bob\" t:\"Cara\" b:1 i:3 i:1");
        this.game.stepUntil(() -> board.mode == 3, 50);
        this.game.click(board.x + list.x + 160, board.y + list.y + 9);
        ChoicePopup menu = (ChoicePopup) board.modalDialog;
        assertEquals(1, menu.labels.length);
        this.pick(board, 0);
        assertEquals("0", this.received("-112/-14", 1));
    }

    @Test
    public void historyTabsAskByTabAndEventsGroupTheirItemsByCaption() throws Exception {
        HistoryScreen.selectedTab = 0;
        HistoryScreen.savedSelections = new int[3];
        String item = " s:5 b:0 s:0 i:1 i:1 b:0 b:0 b:0 z:false l:-1 t:\"\" t:\"\"";
        this.enter(avatar(null), "", LAYOUTS + "on -112/-57\n  send -112 b:-57 i:1 t:\"Đua top\" t:\"Hạng 1\\\\nHạng 2\" i:-1 i:-1 i:3 t:\"A\"" + item
                + " t:\"B\"" + item + " t:\"A \"" + item + "\n");
        HistoryScreen history = this.serverOpens("50 i:-57", HistoryScreen.class);
        this.received("-22", 1);
        this.server.send("-22 z:true s:1 t:\"Bob\" t:\"S1\" i:4 l:1000 s:0 i:0");
        this.game.stepUntil(() -> history.records.length == 1, 50);
        // Tab 1 sends its selection + 6.
        ScrollBar tabs = history.scrollBar;
        this.game.click(history.x + tabs.x + tabs.cellSize + 30, history.y + tabs.y + 12);
        assertEquals(1, history.choices.mode);
        assertEquals(6, this.received("-22", 2).charAt(0) - '0');
        // The event tab asks with -112/-57; captions A, B, A make two groups.
        this.game.click(history.x + tabs.x + 3 * tabs.cellSize + 30, history.y + tabs.y + 12);
        this.received("-112/-57", 1);
        this.game.stepUntil(() -> history.entries != null, 50);
        assertEquals(2, history.entries[0].entries.size());
        assertEquals(2, ((java.util.Vector) history.entries[0].history.get(0)).size());
        this.game.click(history.x + history.listBoxes[0].x + 40, history.y + history.listBoxes[0].y + 13);
        assertTrue(history.detailOpen);
        assertEquals(3, history.choices.mode);
    }

    @Test
    public void pageListAsksForItsRecordsAndForTheDocumentOnce() throws Exception {
        String item = " s:5 b:0 s:0 i:1 i:1 b:0 b:0 b:0 z:false l:-1 t:\"\" t:\"\"";
        this.enter(avatar(null), "", LAYOUTS + "on -54\n  send -54 s:1 t:\"Bob\" l:5000 b:1 t:\"Đang chơi\"\n"
                + "on -112/-55\n  send -112 b:-55 t:\"Tuần lễ vàng\" t:\"Quà\" i:-1 i:-1 b:1 t:\"Top 1\"" + item + "\n");
        PageListScreen.selectedPage = 0;
        PageListScreen pages = this.serverOpens("50 i:-54", PageListScreen.class);
        assertEquals("0 0", this.received("-54", 1));
        this.game.stepUntil(() -> pages.visibleRecords.length == 1 && pages.document != null, 50);
        assertEquals("Bob", pages.visibleRecords[0].name);
        assertEquals(1, pages.panels[0][0].cellCount);
        this.game.click(pages.x + pages.list.x + pages.list.scrollBar.cellSize + 20, pages.y + pages.list.y + 10);
        assertEquals(1, pages.list.state.index);
        this.game.step(3);
        assertEquals(1, this.server.all("-112/-55").size());
        assertEquals("Tuần lễ vàng", pages.document.tags[0]);
    }

    @Test
    public void pageListReopenedOnTheDocumentTabBeforeTheDocumentCameStillSwitchesTabs() throws Exception {
        this.enter(avatar(null), "", LAYOUTS + "on -54\n  send -54 s:1 t:\"Bob\" l:5000 b:1 t:\"Đang chơi\"\n");
        PageListScreen.selectedPage = 0;
        PageListScreen first = this.serverOpens("50 i:-54", PageListScreen.class);
        this.game.click(first.x + first.list.x + first.list.scrollBar.cellSize + 20, first.y + first.list.y + 10);
        assertEquals(1, first.list.state.index);
        this.back();
        this.game.stepUntil(() -> !(GameHarness.top() instanceof PageListScreen), 50);
        PageListScreen pages = this.serverOpens("50 i:-54", PageListScreen.class);
        assertEquals(1, pages.list.state.index);
        this.game.click(pages.x + pages.list.x + 20, pages.y + pages.list.y + 10);
        assertEquals(0, pages.list.state.index);
        assertEquals("0 0", this.received("-54", 2));
    }

    @Test
    public void recordsRowAsksForThatRecordByItsRank() throws Exception {
        this.enter(avatar(null), "", LAYOUTS);
        RecordsScreen records = this.serverOpens("-112 b:-40 s:2 s:7 t:\"Bob\" t:\"Cara\" b:3 s:9 t:\"Dan\" t:\"Bob\" b:1", RecordsScreen.class);
        assertEquals(2, records.entries.length);
        this.game.click(records.x + records.list.x + 100, records.y + records.list.y + records.list.cellSize + 11);
        this.pick(records, 0);
        assertEquals("9", this.received("-112/-40", 1));
    }
}
