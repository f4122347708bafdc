package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * On the desktop: a key bound on the auto-play screen's key tab (saved in "arr_keys" and
 * loaded into KeyInputHandler), the bound keys acting on the slot menu and in the world, Tab and
 * Enter on the login form.
 */
public class KeysTest extends GameTestBase {

    static final int KEY_Q = 45;
    static final int KEY_W = 51;
    static final int KEY_Z = 54;
    static final int KEY_H = 36;
    static final int RIGHT = 22;
    static final int TAB = 61;
    static final int ENTER = 66;

    /** World menu, auto-play, its key tab (the last one). */
    AutoPlayScreen openKeyTab() throws Exception {
        this.game = GameHarness.enterWorld(DialogsTest.WORLD);
        GameClient world = GameClient.getInstance2();
        this.game.click(0, 0, world.menuButton);
        this.game.step(10);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        // The side menu placed itself at the left edge; it is not centred.
        assertTrue(menu.x <= 0);
        int row = 0;
        while (menu.recipe.ids[row] != 12) {
            row++;
        }
        this.game.click(menu.x + menu.list.x + 30, menu.y + menu.list.y + row * menu.list.cellSize + menu.list.cellSize / 2);
        this.game.step(3);
        AutoPlayScreen screen = (AutoPlayScreen) GameHarness.top();
        ButtonMenu tabs = screen.menu;
        int cell = tabs.scroll.cellSize;
        this.game.click(screen.x + tabs.x + 4 * cell + cell / 2, screen.y + tabs.y + ButtonMenu.STRIP_HEIGHT / 2);
        assertEquals(4, screen.menu.current.index);
        return screen;
    }

    /** A click on a key row, the key, then Enter (which closes the keyboard). */
    void bind(AutoPlayScreen screen, int row, int key) throws Exception {
        this.game.click(screen.x + screen.itemList.x + 150, screen.y + screen.itemList.y + row * screen.itemList.cellSize + 10);
        assertNotNull(ImageTools.dialog);
        DialogsTest.key(this.game, key);
        DialogsTest.key(this.game, ENTER);
    }

    @Test
    public void keyBoundOnTheKeyTabIsSavedAndDrivesItsAction() throws Exception {
        AutoPlayScreen screen = this.openKeyTab();
        assertEquals(KEY_Q, FileStore.loadShorts()[0]);
        bind(screen, 0, KEY_Z);
        assertEquals(null, ImageTools.dialog);
        assertEquals(KEY_Z, FileStore.loadShorts()[0]);
        assertEquals(KEY_Z, screen.itemTypes[0]);
        // Z now runs the first skill (action 15), Q nothing.
        assertEquals(15, KeyInputHandler.getKeyAction(KEY_Z));
        assertEquals(Integer.MIN_VALUE, KeyInputHandler.getKeyAction(KEY_Q));

        DialogsTest.key(this.game, 111);
        GameClient world = GameClient.getInstance2();
        assertEquals(world, GameHarness.top());
        this.game.window.push(() -> this.game.window.handler.onKeyDown(KEY_Z));
        this.game.step(1);
        assertTrue(world.keyInput.held[15]);
        this.game.window.push(() -> this.game.window.handler.onKeyUp(KEY_Z));
        this.game.step(1);
        assertFalse(world.keyInput.held[15]);
    }

    @Test
    public void keyOfAnotherRowIsSwappedAndResetRestoresTheFirstDefaults() throws Exception {
        AutoPlayScreen screen = this.openKeyTab();
        short[] defaults = FileStore.loadShorts();
        // Q is the key of row 0: row 1 takes it, row 0 gets row 1's W, so no key runs two actions.
        bind(screen, 1, KEY_Q);
        short[] saved = FileStore.loadShorts();
        assertEquals(KEY_Q, saved[1]);
        assertEquals(KEY_W, saved[0]);
        assertEquals(16, KeyInputHandler.getKeyAction(KEY_Q));
        // Enter and Tab stay fixed, whatever is bound.
        assertEquals(-16, KeyInputHandler.getKeyAction(ENTER));

        this.game.click(screen.x, screen.y, screen.backButton);
        assertArrayEquals(defaults, FileStore.loadShorts());
        assertEquals(15, KeyInputHandler.getKeyAction(KEY_Q));
    }

    void key(int code, boolean down) throws InterruptedException {
        this.game.window.push(() -> {
            if (down) {
                this.game.window.handler.onKeyDown(code);
            } else {
                this.game.window.handler.onKeyUp(code);
            }
        });
        this.game.step(1);
    }

    @Test
    public void boundKeysToggleTheSlotMenuAndWalkTheAvatar() throws Exception {
        this.game = GameHarness.start();
        this.game.serve(LoginToWorldTest.SCRIPT.replace("SLOTS", "b:1 " + GameHarness.avatar("\"Lữ khách\"", "2", 10, 10)));
        SaveSlotMenu menu = this.game.login("carol", "pw");
        assertFalse(menu.selecting);
        // H, the key of row 12 (Input.keyPressed[12]), toggles browsing and creating there.
        key(KEY_H, true);
        key(KEY_H, false);
        assertTrue(menu.selecting);
        key(KEY_H, true);
        key(KEY_H, false);
        assertFalse(menu.selecting);

        this.game.click(0, 0, menu.loadButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        this.game.step(3);
        Avatar avatar = Avatar.getInstance();
        int x = avatar.x;
        // Right (bound to the move right) held walks right as the joystick does; let go, it stops.
        key(RIGHT, true);
        this.game.step(40);
        assertTrue("walked right: " + avatar.x, avatar.x > x + 30);
        key(RIGHT, false);
        this.game.step(30);
        int stopped = avatar.x;
        this.game.step(10);
        assertEquals(stopped, avatar.x);
    }

    @Test
    public void tabAndEnterMoveThroughTheLoginFormAndLogIn() throws Exception {
        this.game = GameHarness.start();
        this.game.serve(LoginToWorldTest.SCRIPT.replace("SLOTS", "b:0"));
        Texts form = (Texts) GameHarness.screen();
        assertTrue(form.firstField.active);
        DialogsTest.key(this.game, TAB);
        assertTrue(form.secondField.active);
        DialogsTest.key(this.game, TAB);
        assertTrue(form.firstField.active);
        this.game.type("alice");
        DialogsTest.key(this.game, ENTER);
        assertTrue(form.secondField.active);
        this.game.type("pw");
        this.game.click(0, 0, form.agreeBox);
        DialogsTest.key(this.game, ENTER);
        this.game.stepUntil(() -> !this.game.server.all("-127").isEmpty(), 300);
        assertEquals("\"alice\" \"pw\" 1 1 true", this.game.server.all("-127").get(0).fields);
    }
}
