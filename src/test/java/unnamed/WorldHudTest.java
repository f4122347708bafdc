package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/**
 * From the desktop start with the sample village and the world script: the HUD (RadialMenu:
 * bars, the target's panel), the quest board (StationMenu: quest 0, defeat three slimes) and the
 * event guide with its travel (ScheduleScreen, opened by the HUD's event button, 50/92); the HUD
 * laid out at the size chosen on the login form.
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

    @Test
    public void theHudSitsAtTheEdgesOfTheSizeChosenOnTheLoginFormAndTakesTapsThere() throws Exception {
        this.game = GameHarness.start();
        this.game.serve(GameHarness.stub("sample") + GameHarness.stub("world"));
        // 960x640 on the login form, then 800x480 once "Đổi nhân vật" (menu row 8) brought the form back
        for (int size : new int[] {2, 1}) {
            this.game.pressButton(GameHarness.screen(), Texts.CMD_SETTINGS);
            SettingsScreen settings = (SettingsScreen) GameHarness.top();
            int cell = settings.menu.scroll.cellSize;
            this.game.click(settings.x + settings.menu.x + cell * 2 + cell / 2, settings.y + settings.menu.y + ButtonMenu.STRIP_HEIGHT / 2);
            this.game.click(settings.x, settings.y, (MenuButton) settings.menu.pages[2].elementAt(size));
            this.game.back(3);
            this.game.createAndEnter();
            GameClient world = GameClient.getInstance2();
            int w = Game.getInstance().screenWidth;
            int h = Game.getInstance().screenHeight;
            assertEquals(size == 2 ? 480 : 400, w);
            assertEquals(w - 64, world.menuButton.x);
            for (Button button : new Button[] {world.chatButton, world.bagButton, world.eventButton, world.friendsButton, world.menuButton}) {
                assertEquals(h - 26, button.y);
            }
            MapCursor cursor = world.moveCursor;
            assertEquals(h - GameClient.HEADER_HEIGHT - cursor.baseHeight - 8, cursor.y);
            assertEquals(w - 114, world.activeTarget.x);
            // each takes its taps there: the board targets the quest's slime, the cursor's handle follows
            // the finger, the bag opens, and the menu changes the character
            this.game.stepUntil(() -> world.findMonster(1) != null, 20);
            this.game.click(world.activeTarget.x + 40, world.activeTarget.y + 20);
            assertSame(world.findMonster(1), world.currentTarget);
            this.game.press(cursor.x + cursor.width / 2, cursor.y + cursor.height / 2);
            this.game.drag(cursor.x + cursor.width / 2 + 10, cursor.y + cursor.height / 2);
            assertEquals(cursor.width / 2 + 10, cursor.marker.x);
            this.game.release(cursor.x + cursor.width / 2 + 10, cursor.y + cursor.height / 2);
            this.game.click(0, 0, world.bagButton);
            assertTrue(GameHarness.top() instanceof MainScreen);
            this.game.back(3);
            ShopWorld.menu(this.game, 8);
            this.game.stepUntil(() -> GameHarness.screen() instanceof Texts, 100);
        }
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
