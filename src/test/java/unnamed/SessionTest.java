package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import unnamed.server.GameServer;

/**
 * From the desktop start against the stand-in server: the connection lost in the
 * world ends on the end-of-session screen (TextInfoScreen) and the same account comes back with
 * its character by itself (SaveSlotMenu's automatic login); the server's message box
 * (MessageDialog, -121) and its buttons.
 */
public class SessionTest extends GameTestBase {

    static final String SAVED = GameHarness.saved("Đồng cỏ", "", GameHarness.avatar("\"Lữ khách\"", "2", 10, 10));

    @Test
    public void lostConnectionEndsTheSessionAndLoggingInAgainLoadsTheSameCharacter() throws Exception {
        this.game = GameHarness.start();
        this.game.load(SAVED, "lan");
        // The stand-in server stops while the player is in the world.
        this.game.server.close();
        this.game.stepUntil(() -> GameHarness.top() instanceof DialogScreen, 200);
        DialogScreen notice = (DialogScreen) GameHarness.top();
        assertEquals(Strings.connectionFailedText, notice.baseText);
        this.game.pressButton(notice, 10008);
        this.game.stepUntil(() -> GameHarness.top() instanceof TextInfoScreen, 20);
        TextInfoScreen info = (TextInfoScreen) GameHarness.top();
        assertArrayEquals(new String[] {Strings.connectionFailedText}, info.lines);
        this.game.pressButton(info, 1001);
        this.game.stepUntil(() -> GameHarness.screen() instanceof Texts, 20);
        assertFalse(GameClient2.restartRequested);
        // A login while the server is still down: the spinner runs out, and the form is back.
        this.game.click(0, 0, ((Texts) GameHarness.screen()).loginButton);
        this.game.stepUntil(() -> GameHarness.top() instanceof LoadingScreen, 20);
        this.game.stepUntil(() -> GameHarness.top() instanceof Texts, 3000);

        // The server runs again: the same account's login (the form keeps it) brings its
        // character back unpicked.
        GameServer.Running again = this.game.serve(SAVED);
        this.game.click(0, 0, ((Texts) GameHarness.screen()).loginButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        assertEquals(1, again.all("-125/-127").size());
        assertEquals("Lữ khách", Avatar.getInstance().nameText);
        assertEquals(2, Game.connectState);
    }

    @Test
    public void serverMessageBoxButtonsAnswerAsTheirCasesSay() throws Exception {
        this.game = GameHarness.start();
        // The login is answered with a box whose button (10006) sends -125/-122; that is answered
        // with the save slots.
        GameServer.Running server = this.game.serve(SAVED.replace("on -127\n", "on -125/-122\n")
                + "on -127\n  send -121 t:\"Tài khoản đang mở nơi khác.\\\\nĐóng nơi đó?\" s:10006 b:0\n");
        Texts form = (Texts) GameHarness.screen();
        this.game.click(0, 0, form.firstField);
        this.game.type("mai");
        this.game.click(0, 0, form.secondField);
        this.game.type("pw");
        this.game.click(0, 0, form.loginButton);
        this.game.stepUntil(() -> GameHarness.top() instanceof MessageDialog, 300);
        MessageDialog box = (MessageDialog) GameHarness.top();
        assertArrayEquals(new String[] {"Tài khoản đang mở nơi khác.", "Đóng nơi đó?"}, box.lines);
        assertSame(form, box.child);
        this.game.pressButton(box, 10006);
        this.game.stepUntil(() -> GameHarness.screen() instanceof SaveSlotMenu, 300);
        assertEquals(1, server.all("-125/-122").size());
        this.game.step(2);
        this.game.click(0, 0, ((SaveSlotMenu) GameHarness.screen()).loadButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);

        // 10002 sends the box's command back.
        server.send("-121 t:\"Nhận quà?\" s:10002 b:5");
        this.game.stepUntil(() -> GameHarness.top() instanceof MessageDialog, 50);
        this.game.pressButton(GameHarness.top(), 10002);
        this.game.stepUntil(() -> server.all("-125/5").size() == 1, 50);
        assertSame(GameClient.getInstance2(), GameHarness.top());
        // 2112 closes it and goes on to the screen it was opened over.
        server.send("-121 t:\"Chào.\" s:2112 b:0");
        this.game.stepUntil(() -> GameHarness.top() instanceof MessageDialog, 50);
        MessageDialog hello = (MessageDialog) GameHarness.top();
        assertSame(GameClient.getInstance2(), hello.child);
        this.game.pressButton(hello, 2112);
        assertSame(GameClient.getInstance2(), GameHarness.top());
        // 10008: the connection-lost notice waits under an open box and shows when it closes.
        server.send("-121 t:\"Máy chủ bảo trì.\" s:10008 b:0");
        this.game.stepUntil(() -> GameHarness.top() instanceof MessageDialog, 50);
        server.close();
        this.game.stepUntil(() -> Notice.getInstance().isPending(), 200);
        this.game.step(3);
        assertTrue(GameHarness.top() instanceof MessageDialog);
        this.game.pressButton(GameHarness.top(), 10008);
        assertTrue(GameHarness.top() instanceof DialogScreen);
        assertEquals(Strings.connectionFailedText, ((DialogScreen) GameHarness.top()).baseText);
        assertTrue(Game.getInstance().noticeOpened);
    }
}
