package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/**
 * J10 from the desktop start with the sample village and the world script: the HUD (RadialMenu:
 * bars, the target's panel), the quest board (StationMenu: quest 0, defeat three slimes) and the
 * event guide with its travel (ScheduleScreen, opened by the HUD's event button, 50/92).
 */
public class WorldHudTest extends GameTestBase {

    GameServer.Running world() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample") + GameHarness.stub("world"));
        this.game.stepUntil(() -> GameClient.getInstance2().findMonster(3) != null, 20);
        return this.game.server;
    }

    static int pixel(int x, int y) {
        return ScreenImage.getFrame().getRGB(x * Game.getInstance().scale, y * Game.getInstance().scale);
    }

    @Test
    public void j10TheQuestBoardShowsTheStepAndATapOnItLeadsToItsMonsterWhichTheHudShows() throws Exception {
        GameServer.Running server = this.world();
        GameClient world = GameClient.getInstance2();
        StationMenu board = world.activeTarget;
        assertTrue(board.items[0].name.endsWith("Diệt thạch nhầy"));
        assertTrue(board.items[1].name.endsWith("Thạch nhầy 0/3 con"));
        // 12 with the step's progress
        server.send("12 s:0 b:0 s:1");
        this.game.stepUntil(() -> board.items[1].name.endsWith("Thạch nhầy 1/3 con"), 20);

        int panel = pixel(170, 6);
        this.game.click(board.x + 40, board.y + 20);
        // the nearest slime of the step becomes the target, and the avatar walks to where it roams
        Monster slime = world.findMonster(1);
        assertSame(slime, world.currentTarget);
        this.game.stepUntil(() -> server.all("64").size() == 1, 20);
        assertEquals("1 1", server.all("64").get(0).fields);
        Avatar avatar = Avatar.getInstance();
        this.game.stepUntil(() -> avatar.x == slime.originX && avatar.currentPath == null, 200);
        // the HUD's target panel: the slime's health bar where the sky was
        assertNotEquals(panel, pixel(170, 6));
    }

    /** Opens the guide with the HUD button and the notes of the event in row `row` of its third tab. */
    ScheduleScreen openEvent(int row) throws Exception {
        this.game.click(0, 0, GameClient.getInstance2().eventButton);
        this.game.stepUntil(() -> GameHarness.top() instanceof ScheduleScreen, 50);
        ScheduleScreen guide = (ScheduleScreen) GameHarness.top();
        assertEquals("92", this.game.server.all("50").get(0).fields);
        this.game.click(guide.x + 20 + 74 * 2 + 37, guide.y + 11);
        ScrollBar rows = guide.panels[2][0];
        int x = guide.x + rows.x + 40;
        int y = guide.y + rows.y + rows.height - 10;
        if (rows.cellSize * (row + 1) > rows.height) {
            // the list dragged up until the row shows
            this.game.press(x, y);
            for (int d = 10; d <= rows.cellSize * (row + 1) - rows.height + 20; d += 10) {
                this.game.drag(x, y - d);
            }
            this.game.release(x, y - rows.cellSize * (row + 1) + rows.height - 20);
            this.game.step(20);
        }
        this.game.click(x, guide.y + rows.y + rows.cellSize * row + rows.cellSize / 2 - rows.current);
        assertTrue(guide.notesPanelOpen);
        assertEquals(row, guide.selectedIndex);
        return guide;
    }

    void go(ScheduleScreen guide) throws InterruptedException {
        this.game.click(guide.x + guide.width - ScheduleScreen.GO_X + 30,
                guide.y + guide.getDefaultHeight() + guide.height - ScheduleScreen.GO_Y + 11);
    }

    @Test
    public void theEventGuidesGoButtonTravelsToTheEventsNpc() throws Exception {
        GameServer.Running server = this.world();
        ScheduleScreen guide = this.openEvent(2);
        this.go(guide);
        // NPC 32 is not on this map: the server is asked to take the player there (63)
        this.game.stepUntil(() -> server.all("63").size() == 1, 20);
        assertEquals("32", server.all("63").get(0).fields);
        assertTrue(GameClient.getInstance2().busy);
        assertNotNull(GameClient.getInstance2().loadingBar);
        assertTrue(!GameClient.getInstance2().stack.contains(guide));
    }

    @Test
    public void theArenaIsTravelledToOnlyWhileItsEventIsOpen() throws Exception {
        GameServer.Running server = this.world();
        TimeWindow arena = ScheduleScreen.specialEntry;
        int start = arena.startSeconds;
        int end = arena.endSeconds;
        try {
            arena.startSeconds = 0;
            arena.endSeconds = 0;
            ScheduleScreen guide = this.openEvent(11);
            this.go(guide);
            this.game.step(5);
            assertEquals(0, server.all("62").size());
            assertTrue(GameClient.getInstance2().stack.contains(guide));
            arena.endSeconds = 24 * 3600;
            this.go(guide);
            this.game.stepUntil(() -> server.all("62").size() == 1, 20);
            assertEquals("86 0 0", server.all("62").get(0).fields);
        } finally {
            arena.startSeconds = start;
            arena.endSeconds = end;
        }
    }
}
