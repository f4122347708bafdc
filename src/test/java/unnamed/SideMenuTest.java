package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;

/** The side menu of the world (HUD "Menu", ActionMenu) and where its rows lead. */
public class SideMenuTest extends GameTestBase {


    @Before
    public void enter() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample"));
    }

    /** Opens the menu from the HUD and taps the row of that action code; returns what is on top then. */
    ComponentHost tapRow(int action) throws Exception {
        this.game.click(0, 0, GameClient.getInstance2().menuButton);
        this.game.step(10);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        int row = 0;
        while (GameClient.MENU_ACTIONS[row] != action) {
            row++;
        }
        this.game.click(menu.x + menu.list.x + 40, menu.y + menu.list.y + menu.list.cellSize * row + menu.list.cellSize / 2);
        this.game.step(3);
        return GameHarness.top();
    }

    /** Presses the dialog's first (yes) or second (no) button. */
    void answer(DialogScreen dialog, int button) throws Exception {
        this.game.click(dialog.x, dialog.y, (ClippedWidget) dialog.children.elementAt(button));
        this.game.step(3);
    }

    /** The Back key (Escape) closes what is on top; returns whether the world is on top again. */
    boolean back() throws Exception {
        this.game.back(3);
        return GameHarness.top() == GameClient.getInstance2();
    }

    @Test
    public void menuRowsOpenHelpStatsSkillsAndShop() throws Exception {
        assertTrue(this.tapRow(0) instanceof HelpScreen);
        // the menu closed behind it
        assertTrue(this.back());
        assertTrue(this.tapRow(9) instanceof StatsScreen);
        assertTrue(this.back());
        assertTrue(this.tapRow(14) instanceof SkillScreen);
        assertTrue(this.back());
        assertTrue(this.tapRow(11) instanceof ShopScreen);
    }

    @Test
    public void everyMenuRowFitsTheList() throws Exception {
        this.game.click(0, 0, GameClient.getInstance2().menuButton);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        assertEquals(menu.recipe.labels.length, menu.list.cellCount);
        assertEquals(GameClient.MENU_ACTIONS.length, menu.recipe.labels.length);
    }

    @Test
    public void headerPictureAsksForTheCharacterAndOpensTheMap() throws Exception {
        this.game.click(0, 0, GameClient.getInstance2().menuButton);
        this.game.step(10);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        this.game.click(menu.x + 40, menu.y + 30);
        this.game.step(3);
        assertTrue(GameHarness.top() instanceof MapScreen);
        assertEquals(1, this.game.server.all("-95").size());
    }

    @Test
    public void clearCacheAsksFirstAndEmptiesTheCacheOnlyOnYes() throws Exception {
        File cached = new File(FileStore.getCacheDir(), "music.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        answer((DialogScreen) this.tapRow(1), 1);
        assertTrue(cached.exists());
        answer((DialogScreen) this.tapRow(1), 0);
        assertFalse(cached.exists());
    }

    @Test
    public void restartEndsTheSessionOnTheLoginFormWithNothingToGoBackTo() throws Exception {
        this.tapRow(13);
        this.game.stepUntil(() -> GameHarness.screen() instanceof Texts, 100);
        assertFalse(Notice.getInstance().isReady());
        assertNull(Game.getInstance().previousScreen);
    }

    @Test
    public void quitAsksFirstAndEndsTheProgramOnYes() throws Exception {
        answer((DialogScreen) this.tapRow(6), 1);
        assertTrue(this.game.window.running);
        answer((DialogScreen) this.tapRow(6), 0);
        assertFalse(this.game.window.running);
        assertFalse(Notice.getInstance().isReady());
    }
}
