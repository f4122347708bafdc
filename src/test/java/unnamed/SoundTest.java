package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 * Sound and music on the desktop start (the silent audio device records what it plays):
 * the shipped sounds load, buttons click, the character menu and each map have their music.
 */
public class SoundTest extends GameTestBase {

    /** A fresh sound manager on a fresh desktop start, stepped to the login form. */
    static GameHarness start() throws Exception {
        SoundManager.instance = null;
        return GameHarness.start();
    }

    @Test
    public void buttonsClickAndTheMenuAndTheMapPlayTheirMusic() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            this.game = start();
            this.game.serve(GameHarness.stub("sample"));
            SaveSlotMenu menu = this.game.login("alice", "secret");
            this.game.click(0, 0, menu.nameInput);
            this.game.type("Bob");
            this.game.click(0, 0, menu.loadButton);
            this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient, 300);
            this.game.step(2);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("missing resource"));
        SilentAudio audio = (SilentAudio) GlobalServices.inputManager;
        assertEquals(48, audio.samplesLoaded);
        // The log-in and create buttons clicked (sound 0); the character menu has track -1 (music
        // 0); map 0 has no track of its own, so the rotation starts (music 8).
        assertTrue(audio.played.toString(), audio.played.indexOf("sound0.mp3") >= 0);
        int menuMusic = audio.played.indexOf("music0.mp3");
        assertTrue(audio.played.toString(), menuMusic >= 0);
        assertTrue(audio.played.toString(), audio.played.indexOf("music8.mp3") > menuMusic);
        assertEquals(0, GameClient.getInstance2().musicTrack);
        assertSame(GameHarness.screen(), GameClient.getInstance2());
    }

    @Test
    public void aMapWithItsOwnTrackPlaysItAgainWithoutReloadingAndOtherMapsRotate() throws Exception {
        this.game = start();
        SilentAudio audio = (SilentAudio) GlobalServices.inputManager;
        GameClient world = GameClient.getInstance2();
        world.enterMap(59, 1, 10, 10);
        int loaded = audio.streamsLoaded;
        world.enterMap(59, 1, 10, 10);
        assertEquals(loaded, audio.streamsLoaded);
        for (int map = 1; map <= 6; map++) {
            world.enterMap(map, 1, 10, 10);
        }
        int last = audio.played.size();
        assertEquals("[music4.mp3, music4.mp3, music8.mp3, music9.mp3, music10.mp3, music11.mp3, music12.mp3, music8.mp3]",
                audio.played.subList(last - 8, last).toString());
    }

    @Test
    public void withSoundsOffAClickPlaysNothing() throws Exception {
        this.game = start();
        SilentAudio audio = (SilentAudio) GlobalServices.inputManager;
        SoundManager.getInstance().loadSounds(false);
        assertFalse(ConfigStore.get().isSet(0));
        Texts form = (Texts) GameHarness.screen();
        this.game.click(0, 0, form.loginButton);
        assertFalse(audio.played.toString(), audio.played.contains("sound0.mp3"));
    }
}
