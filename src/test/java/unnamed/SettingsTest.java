package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The settings screen of the login form (SettingsScreen), its arr_config values and arr_sc. */
public class SettingsTest extends GameTestBase {


    @Before
    public void start() throws Exception {
        this.game = GameHarness.start();
    }

    /** Presses the login form's settings button; returns the screen it opened. */
    SettingsScreen open() throws Exception {
        Button settings = null;
        for (Object child : GameHarness.screen().children) {
            if (child instanceof Button && ((Button) child).commandId == Texts.CMD_SETTINGS) {
                settings = (Button) child;
            }
        }
        this.game.click(0, 0, settings);
        return (SettingsScreen) GameHarness.top();
    }

    /** Taps a tab of the screen's strip. */
    void tab(SettingsScreen s, int tab) throws Exception {
        int cell = s.menu.scroll.cellSize;
        this.game.click(s.x + s.menu.x + cell * tab + cell / 2, s.y + s.menu.y + ButtonMenu.STRIP_HEIGHT / 2);
    }

    @Test
    public void pickedDesktopResolutionIsAppliedAndStoredForTheNextStart() throws Exception {
        SettingsScreen s = this.open();
        this.tab(s, 2);
        assertEquals(2, s.menu.selection.selected);
        this.game.click(s.x, s.y, (MenuButton) s.menu.pages[2].elementAt(2));
        assertArrayEquals(new short[] {960, 640}, FileStore.loadResolution());
        assertEquals(960 / Game.getInstance().baseScale, Game.getInstance().screenWidth);
    }

    @Test
    public void resolutionChangeLaysTheShownScreensOutAgain() throws Exception {
        SettingsScreen s = this.open();
        this.tab(s, 2);
        Texts form = (Texts) GameHarness.screen();
        Game g = Game.getInstance();
        // 960x640, then back to 800x480: the login form's panel is centred on each new size, the
        // settings screen across and at the panel's top, and the form's bottom buttons stay on
        // the smaller one
        for (int size : new int[] {2, 1}) {
            this.game.click(s.x, s.y, (MenuButton) s.menu.pages[2].elementAt(size));
            this.game.step(2);
            assertEquals((g.screenWidth - s.width) / 2, s.x);
            assertEquals((g.screenWidth - Texts.PANEL_WIDTH) / 2, form.panelX);
            assertEquals((g.screenHeight - Texts.PANEL_HEIGHT) / 2, form.panelY);
            assertEquals(form.panelY, s.y);
        }
        assertEquals(400, g.screenWidth);
        for (Object child : form.children) {
            ClippedWidget w = (ClippedWidget) child;
            assertTrue(w.y + w.height <= g.screenHeight);
        }
    }

    @Test
    public void generalTabWritesTheConfigRecord() throws Exception {
        SettingsScreen s = this.open();
        this.tab(s, 0);
        this.game.click(s.x, s.y, s.musicCheck);
        // the text input drop-down: row 0 is the in-game keyboard
        ListPanel input = s.qualityPanel;
        this.game.click(s.x, s.y, input);
        this.game.click(s.x + input.x + input.cursor.x + 10, s.y + input.y + input.cursor.y + input.cursor.cellSize / 2);
        this.game.step(6);
        byte[] stored = FileStore.load("arr_config");
        assertEquals(0, stored[1]);
        assertEquals(0, stored[9]);
        // read back by the next session
        ConfigStore.instance = null;
        assertFalse(ConfigStore.get().isSet(1));
        assertEquals(0, ConfigStore.get().getValue(9));
    }

    @Test
    public void modeChangeIsStoredOnlyWhenConfirmed() throws Exception {
        SettingsScreen s = this.open();
        int stored = ConfigStore.get().getValue(2);
        int other = stored == 0 ? 1 : 0;
        this.tab(s, 1);
        this.game.click(s.x, s.y, s.modeButtons[other]);
        DialogScreen ask = (DialogScreen) GameHarness.top();
        this.game.click(ask.x, ask.y, (ClippedWidget) ask.children.elementAt(1));
        assertEquals(stored, ConfigStore.get().getValue(2));
        assertTrue(s.modeButtons[stored].selected);

        s = this.open();
        this.tab(s, 1);
        this.game.click(s.x, s.y, s.modeButtons[other]);
        ask = (DialogScreen) GameHarness.top();
        this.game.click(ask.x, ask.y, (ClippedWidget) ask.children.elementAt(0));
        assertEquals(other, ConfigStore.get().getValue(2));
        assertTrue(s.modeButtons[other].selected);
    }

    @Test
    public void firstRunAsksForTheDataSlotBeforeTheLoginForm() throws Exception {
        Util.setLanguage(-1);
        Game.getInstance().setScreen(Texts.createMainScreen());
        ScreenManager first = GameHarness.screen();
        this.game.step(2);
        SettingsScreen s = (SettingsScreen) GameHarness.top();
        assertEquals(1, s.menu.pages.length);
        this.game.click(s.x, s.y, (MenuButton) s.menu.pages[0].elementAt(1));
        assertEquals(1, Util.getLanguage());
        assertNotSame(first, GameHarness.screen());
        assertTrue(GameHarness.top() instanceof Texts);
    }

    @Test
    public void configRecordOfAnotherLengthFallsBackToDefaultsKeepingItsLeadingBytes() throws Exception {
        FileStore.save("arr_config", new byte[] {0, 0, 7});
        ConfigStore.instance = null;
        assertEquals(32, ConfigStore.get().data.length);
        assertEquals(7, ConfigStore.get().getValue(2));
        assertEquals(1, ConfigStore.get().getValue(3));
    }
}
