package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The auto-play settings (side menu "auto", AutoPlayScreen), one arr_auto_ record per account. */
public class AutoPlayTest extends GameTestBase {


    @Before
    public void enter() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample"));
    }

    /** Opens the screen from the side menu (its first row). */
    AutoPlayScreen open() throws Exception {
        this.game.click(0, 0, GameClient.getInstance2().menuButton);
        this.game.step(10);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        this.game.click(menu.x + menu.list.x + 40, menu.y + menu.list.y + menu.list.cellSize / 2);
        AutoPlayScreen auto = (AutoPlayScreen) GameHarness.top();
        // it reopens the tab shown last
        this.tab(auto, 0);
        return auto;
    }

    void tab(AutoPlayScreen auto, int tab) throws Exception {
        int cell = auto.menu.scroll.cellSize;
        this.game.click(auto.x + auto.menu.x + cell * tab + cell / 2, auto.y + auto.menu.y + ButtonMenu.STRIP_HEIGHT / 2);
    }

    byte[] record() {
        return FileStore.load("arr_auto_" + Avatar.getInstance().userId);
    }

    @Test
    public void settingsAreSavedForTheAccountAndShownAgain() throws Exception {
        AutoPlayScreen auto = this.open();
        // HP potion on, at 30% (row 5 of its drop-down)
        this.game.click(auto.x, auto.y, auto.buttons[0][0]);
        ListPanel percent = auto.sliders[0];
        this.game.click(auto.x, auto.y, percent);
        this.game.step(10);
        ScrollBar rows = percent.cursor;
        this.game.click(auto.x + percent.x + rows.x + 10, auto.y + percent.y + rows.y + 5 * rows.cellSize - rows.current + rows.cellSize / 2);
        this.game.step(6);
        assertEquals("Bob", Avatar.getInstance().userId);
        assertEquals(0, this.record()[0]);
        assertEquals(5, this.record()[10]);
        assertEquals(30, auto.getPrimaryPercent());

        // a new screen (the next session) reads the record back
        this.game.click(auto.x, auto.y, auto.dialog);
        AutoPlayScreen.instance = null;
        auto = this.open();
        assertTrue(auto.buttons[0][0].checked);
        assertEquals(5, auto.sliders[0].model.selected);
    }

    @Test
    public void firstSkillBoxIsSavedLikeTheOthers() throws Exception {
        AutoPlayScreen auto = this.open();
        this.tab(auto, 2);
        assertTrue(auto.buttons[2][0].checked);
        this.game.click(auto.x, auto.y, auto.buttons[2][0]);
        this.game.click(auto.x, auto.y, auto.buttons[2][1]);
        assertEquals(-1, this.record()[20]);
        assertEquals(-1, this.record()[21]);
    }

    @Test
    public void nearAndFarTargetsExcludeEachOther() throws Exception {
        AutoPlayScreen auto = this.open();
        this.game.click(auto.x, auto.y, auto.buttons[0][8]);
        this.game.click(auto.x, auto.y, auto.buttons[0][5]);
        assertFalse(auto.buttons[0][8].checked);
        assertEquals(-1, this.record()[8]);
        assertEquals(0, this.record()[5]);
    }

    @Test
    public void settingsTabWritesTheConfigRecord() throws Exception {
        AutoPlayScreen auto = this.open();
        this.tab(auto, 3);
        // hide the names of other players (config 10), then the text input drop-down (config 9)
        this.game.click(auto.x, auto.y, auto.toggleD);
        ListPanel input = auto.selectors[2];
        this.game.click(auto.x, auto.y, input);
        this.game.step(10);
        ScrollBar rows = input.cursor;
        this.game.click(auto.x + input.x + rows.x + 10, auto.y + input.y + rows.y - rows.current + rows.cellSize / 2);
        this.game.step(6);
        byte[] stored = FileStore.load("arr_config");
        assertEquals(1, stored[10]);
        assertEquals(0, stored[9]);
    }
}
