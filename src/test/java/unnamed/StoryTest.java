package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * A story sequence from the server (-112/-123) over the world: TextScreen builds the
 * prompts (TextPrompt) that MessageDialog3 reveals and steps through; at the end the world is
 * shown again.
 */
public class StoryTest extends GameTestBase {

    /** The world script, with a title table (GameData.TITLES) in the data. */
    static final String WORLD = LoginToWorldTest.SCRIPT.replace("SLOTS", "b:0")
            .replace("\non -127", " b:31 b:1 t:\"Hiệp khách\"\non -127");

    static final String STORY = "t:\"Hồi 1\" t:\"Ngày xưa có một $ tên #.\\\\n-1@Ta sẽ đi.\"";

    @Test
    public void storyFromTheServerIsToldAndTheWorldComesBack() throws Exception {
        this.game = GameHarness.enterWorld(WORLD);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            this.game.server.send("-112 b:-123 b:0 " + STORY);
            this.game.stepUntil(() -> GameHarness.screen() instanceof TextScreen, 20);
            TextScreen story = (TextScreen) GameHarness.screen();
            MessageDialog3 dialog = (MessageDialog3) story.current;
            assertEquals(3, dialog.messages.size());
            TextPrompt told = (TextPrompt) dialog.messages.elementAt(1);
            assertEquals("Ngày xưa có một " + ColorCodes.getBlueCode() + "Hiệp khách" + ColorCodes.getWhiteCode() + " tên "
                    + ColorCodes.getGreenCode2() + "Bob" + ColorCodes.getWhiteCode() + ".", told.wrappedLines.elementAt(0));
            TextPrompt said = (TextPrompt) dialog.messages.elementAt(2);
            assertEquals(1, said.kind);
            assertEquals("Bob", said.title);

            // The box slides in, then the title is revealed a few letters a frame.
            this.game.step(30);
            assertEquals(0, dialog.currentIndex);
            int taps = 0;
            while (GameHarness.screen() == story && taps++ < 10) {
                // Where the decline button of an offer would be: the taps go to the story.
                this.game.click(Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight - 18);
                this.game.step(15);
            }
            this.game.step(5);
            assertSame(GameClient.getInstance2(), GameHarness.screen());
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Exception"));
        // Mode 0: the end is reported; nothing was declined on the way (the unused buttons are hidden).
        assertEquals(1, this.game.server.all("-112/-123").size());
        assertEquals(0, this.game.server.all("10").size());
    }

    @Test
    public void storyTellsATitleThatHoldsADollarSign() throws Exception {
        this.game = GameHarness.enterWorld(WORLD.replace("Hiệp khách", "Hiệp $1"));
        this.game.server.send("-112 b:-123 b:0 " + STORY);
        this.game.stepUntil(() -> GameHarness.screen() instanceof TextScreen, 20);
        MessageDialog3 dialog = (MessageDialog3) GameHarness.screen().current;
        TextPrompt told = (TextPrompt) dialog.messages.elementAt(1);
        assertTrue(((String) told.wrappedLines.elementAt(0)).contains("Hiệp $1"));
    }

    @Test
    public void shippedScriptTellsAStoryWithTheTitleAndACharacterSpeaker() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample"));
        this.game.server.send("-112 b:-123 b:1 t:\"\" t:\"Chào $.\\\\n0@Chào cháu.\"");
        this.game.stepUntil(() -> GameHarness.screen() instanceof TextScreen, 20);
        MessageDialog3 dialog = (MessageDialog3) GameHarness.screen().current;
        assertEquals("Chào " + ColorCodes.getBlueCode() + "Tân thủ" + ColorCodes.getWhiteCode() + ".",
                ((TextPrompt) dialog.messages.elementAt(1)).wrappedLines.elementAt(0));
        TextPrompt said = (TextPrompt) dialog.messages.elementAt(2);
        assertEquals("Trưởng làng", said.title);
        assertSame(Game.getInstance().characters[0].frames[0], said.region);
        for (int taps = 0; GameHarness.screen() instanceof TextScreen && taps < 10; taps++) {
            this.game.click(Game.getInstance().screenWidth / 2, 100);
            this.game.step(15);
        }
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient, 30);
    }

    @Test
    public void storyOfAnotherModeEndsWithoutAReport() throws Exception {
        this.game = GameHarness.enterWorld(WORLD);
        String line = "Gió thổi qua làng, mây bay trên núi, và con đường dài dẫn tới thành phía bắc xa xôi.";
        this.game.server.send("-112 b:-123 b:1 t:\"\" t:\"" + line + "\"");
        this.game.stepUntil(() -> GameHarness.screen() instanceof TextScreen, 20);
        MessageDialog3 dialog = (MessageDialog3) GameHarness.screen().current;
        // An empty title still makes a first, empty prompt, which is skipped.
        assertEquals(2, dialog.messages.size());
        this.game.stepUntil(() -> dialog.currentIndex == 1, 60);
        TextPrompt prompt = (TextPrompt) dialog.messages.elementAt(1);
        assertTrue(prompt.wrappedLines.size() > 1);
        // A tap while the text is still being revealed shows it whole; the next one ends.
        this.game.click(Game.getInstance().screenWidth / 2, 100);
        assertEquals(1, dialog.currentIndex);
        assertEquals(prompt.wrappedLines.size(), dialog.lineIndex);
        this.game.click(Game.getInstance().screenWidth / 2, 100);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient, 60);
        assertEquals(0, this.game.server.all("-112/-123").size());
    }
}
