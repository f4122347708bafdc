package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/**
 * From the desktop start: the quit question of the back key (a centred DialogScreen), the
 * notices (Tooltip3), the server's code prompts (pushConfirm, NameInputScreen) and its timed
 * action (ProgressDialog).
 */
public class DialogsTest extends GameTestBase {

    /** A 40 x 16 red PNG: the picture of a code prompt. */
    static final String PICTURE = "i:89 x:89504e470d0a1a0a0000000d4948445200000028000000100802000000ebb5aafa0000002049"
            + "44415478da6338212737208861d4e2518b472d1eb578d4e2518b472d86210010b48a1f06f271c50000000049454e44ae426082";

    static final String WORLD = LoginToWorldTest.SCRIPT.replace("SLOTS", "b:0")
            + "layout -123/-128 t\nlayout -123/-127 t\nlayout -112/-55 t\n";

    /** A key pressed and released through the window's input chain (engine key numbers). */
    static void key(GameHarness game, int code) throws InterruptedException {
        game.window.push(() -> game.window.handler.onKeyDown(code));
        game.window.push(() -> game.window.handler.onKeyUp(code));
        game.step(2);
    }

    @Test
    public void backKeyAsksInACentredDialogBeforeQuitting() throws Exception {
        this.game = GameHarness.start();
        Texts form = (Texts) GameHarness.screen();
        Tooltip3.getInstance().clear();
        // Logging in without an account name is refused with a notice near the bottom.
        this.game.click(0, 0, form.loginButton);
        this.game.step(1);
        assertEquals(Strings.loginEmptyUserText, Tooltip3.getInstance().current.label);
        assertTrue(Tooltip3.getInstance().y > Game.getInstance().screenHeight / 2);

        int scale = Game.getInstance().scale;
        int centreX = (Game.getInstance().screenWidth / 2 - 30) * scale;
        int centreY = (Game.getInstance().screenHeight / 2 + 46) * scale;
        int before = ScreenImage.getFrame().getRGB(centreX, centreY);
        key(this.game, 111);
        DialogScreen dialog = (DialogScreen) GameHarness.top();
        assertEquals(Strings.optionSix, dialog.baseText);
        // The dialog only sized itself (200 x 140); it opens in the middle of the screen.
        assertEquals((Game.getInstance().screenWidth - 200) / 2, dialog.x);
        assertEquals((Game.getInstance().screenHeight - 140) / 2, dialog.y);
        Button cancel = (Button) dialog.children.elementAt(1);
        // Drawn there: its accept button sits left of and below the middle of the screen.
        assertNotEquals(before, ScreenImage.getFrame().getRGB(centreX, centreY));

        this.game.click(dialog.x, dialog.y, cancel);
        assertSame(form, GameHarness.top());
        assertTrue(this.game.window.running);

        key(this.game, 111);
        dialog = (DialogScreen) GameHarness.top();
        this.game.click(dialog.x, dialog.y, (Button) dialog.children.elementAt(0));
        assertFalse(this.game.window.running);
    }

    @Test
    public void serverCodePromptsSendWhatIsTyped() throws Exception {
        this.game = GameHarness.enterWorld(WORLD);
        GameServer.Running server = this.game.server;

        // -123/-127: the code entry for an action on another player; OK answers -112/type.
        server.send("-123 b:-127 t:\"Carol\" b:-55 " + PICTURE);
        this.game.step(2);
        NameInputScreen entry = (NameInputScreen) GameHarness.top();
        assertEquals("Carol", entry.playerName);
        assertEquals(40, entry.icon.width);
        assertEquals((Game.getInstance().screenWidth - entry.width) / 2, entry.x);
        this.game.click(entry.x, entry.y, entry.inputField);
        this.game.type("98765");
        assertEquals("9876", entry.inputField.getText());
        this.game.click(entry.x, entry.y, (Button) entry.children.elementAt(0));
        this.game.step(5);
        assertEquals("\"9876\"", server.all("-112/-55").get(0).fields);
        key(this.game, 111);
        assertSame(GameClient.getInstance2(), GameHarness.top());

        // -123/-128: the code dialog; Enter sends the code (-128) and empties the field, back
        // sends -127.
        server.send("-123 b:-128 " + PICTURE);
        this.game.step(2);
        DialogScreen code = (DialogScreen) GameHarness.top();
        TextField field = code.findTextField();
        this.game.click(code.x, code.y, field);
        this.game.type("ab12");
        key(this.game, 66);
        this.game.step(5);
        assertEquals("\"ab12\"", server.all("-123/-128").get(0).fields);
        assertEquals("", field.getText());
        assertSame(code, GameHarness.top());
        this.game.click(code.x, code.y, (Button) code.children.elementAt(1));
        this.game.step(5);
        assertEquals(1, server.all("-123/-127").size());
    }

    @Test
    public void timedActionIsCancelledByATapAndEndedByTheServer() throws Exception {
        this.game = GameHarness.enterWorld(WORLD);
        GameServer.Running server = this.game.server;
        server.send("7 i:3000 t:\"Đào mỏ\"");
        this.game.step(2);
        ProgressDialog progress = (ProgressDialog) GameHarness.top();
        assertEquals("Đào mỏ", progress.label);
        // Placed by itself above the bottom edge, not centred.
        assertEquals(Game.getInstance().screenHeight - 40, progress.y);
        this.game.step(10);
        assertTrue(progress.elapsed > 0 && progress.elapsed < 3000);

        this.game.click(20, 20);
        this.game.step(3);
        assertEquals(1, server.all("7").size());
        server.send("7 i:0 t:\"\"");
        this.game.step(3);
        assertSame(GameClient.getInstance2(), GameHarness.top());
        // Ended by the server: no second cancel.
        assertEquals(1, server.all("7").size());
    }

    @Test
    public void noticesMergeCountsAndDropRepeats() throws Exception {
        this.game = GameHarness.start();
        ScreenManager form = GameHarness.screen();
        Tooltip3 notices = Tooltip3.getInstance();
        notices.clear();
        String got = Strings.countPrefix + " ";
        form.showNotice(got + "1.000 Vàng", -1);
        form.showNotice(got + "500 Vàng", -1);
        form.showNotice(got + "500 Vàng", -1);
        form.showNotice(got + "3 Mũi tên", -1);
        assertEquals(1, notices.queue.size());
        // Counts of the same thing add up, also after a merge wrote a grouped number.
        assertEquals(got + "2.000 Vàng, 3 Mũi tên", ((MenuEntry) notices.queue.elementAt(0)).label);
        // Contained in a queued notice: dropped; another colour: a notice of its own.
        form.showNotice("Mũi tên", -1);
        form.showNotice("Mũi tên", -65536);
        assertEquals(2, notices.queue.size());
        for (int i = 0; i < 20; i++) {
            form.showNotice("Thông báo số " + i, i);
        }
        assertEquals(16, notices.queue.size());
        // A warning scrolls in its own strip near the top (Tooltip2).
        form.showWarning(Strings.levelTooLowText, -2560);
        this.game.step(1);
        assertEquals(Strings.levelTooLowText, Tooltip2.getInstance().current.text);
        assertEquals(41, Tooltip2.getInstance().y);
    }
}
