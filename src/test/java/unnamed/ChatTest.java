package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;

/**
 * A chat line typed on the world screen and sent (21), with the physical or the on-screen
 * keyboard, and the on-screen keyboard's emoticons, each drawn apart.
 */
public class ChatTest extends GameTestBase {

    GameClient world;

    @Before
    public void enter() throws Exception {
        // the stand-in server says every chat line back
        this.game = GameHarness.enterWorld(GameHarness.stub("sample") + "on 21\n  send 21 t:$1\n");
        this.world = GameClient.getInstance2();
    }

    /** HUD "Chat" brings the chat line in; a tap on it opens the text input of config 9. */
    void openChatLine() throws Exception {
        this.game.click(0, 0, this.world.chatButton);
        this.game.click(0, 0, this.world.chatLine);
    }

    void enter(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            this.game.window.push(() -> this.game.window.handler.onKeyDown(66));
        }
        this.game.step(10);
    }

    @Test
    public void typedLineIsSentOnEnterAndShownWhenTheServerSaysIt() throws Exception {
        this.openChatLine();
        this.game.type("xin chào");
        this.enter(1);
        assertEquals(1, this.game.server.all("21").size());
        assertEquals("\"xin chào\"", this.game.server.all("21").get(0).fields);
        assertEquals("", this.world.chatLine.getText());
        assertTrue(this.world.chatLog.contains("xin chào"));
    }

    @Test(timeout = 60000)
    public void lineMostlyInLettersTheFontsLackIsShown() throws Exception {
        // letters no font has, then Thai, which the fonts lack but the normalized form keeps
        for (String line : new String[] {"ok 你好你好你好你好你好你好你好你好你好你好", "ok สวัสดี"}) {
            this.game.server.send("21 t:\"" + line + "\"");
            this.game.stepUntil(() -> this.world.chatLog.contains(line), 50);
            this.game.step(10);
        }
    }

    @Test
    public void emptyLineSendsNothing() throws Exception {
        this.openChatLine();
        this.enter(2);
        assertEquals(0, this.game.server.all("21").size());
    }

    @Test
    public void onScreenKeyboardPlacesTonesAddsAnEmoticonAndSends() throws Exception {
        ConfigStore.get().setValue(9, 0);
        this.openChatLine();
        VietnameseKeyboard keys = (VietnameseKeyboard) GameHarness.top();
        // m a i, acute: two vowels ending the word take the tone on the first; then t o a n, acute:
        // on the second of two inside the word
        for (int key : new int[] {38, 21, 17, 5, 42, 14, 18, 21, 37, 5, 42}) {
            this.game.click(keys.x, keys.y, keys.keys[key]);
        }
        assertEquals("mái toán ", this.world.chatLine.getText());
        // the emoticon key opens the emoticon grid above it; its first cell types ":)"
        this.game.click(keys.x, keys.y, keys.keys[41]);
        ItemGridPanel2 emoticons = (ItemGridPanel2) keys.modalDialog;
        this.game.click(keys.x + emoticons.x + 10, keys.y + emoticons.y + 10);
        this.game.step(6);
        assertEquals("mái toán " + Token.list[0].code, this.world.chatLine.getText());
        // the enter key sends the line and closes the keyboard
        this.game.click(keys.x, keys.y, keys.keys[45]);
        this.game.step(3);
        assertEquals(1, this.game.server.all("21").size());
        assertEquals("\"mái toán :)\"", this.game.server.all("21").get(0).fields);
        assertEquals(-200, this.world.chatLine.y);
        assertTrue(GameHarness.top() == this.world);
    }

    @Test
    public void emoticonGridShowsEachEmoticonApart() throws Exception {
        ConfigStore.get().setValue(9, 0);
        this.openChatLine();
        VietnameseKeyboard keys = (VietnameseKeyboard) GameHarness.top();
        this.game.click(keys.x, keys.y, keys.keys[41]);
        ItemGridPanel2 emoticons = (ItemGridPanel2) keys.modalDialog;
        this.game.step(2);
        // the middle of each shown cell (four rows of five, 20 units each, the picture 2 in)
        int scale = Game.getInstance().scale;
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            int x = emoticons.getAbsoluteX() + i % 5 * 20 + 10;
            int y = emoticons.getAbsoluteY() + i / 5 * 20 + 10;
            colours.add(ScreenImage.getFrame().getRGB(x * scale, y * scale));
        }
        assertEquals(20, colours.size());
    }
}
