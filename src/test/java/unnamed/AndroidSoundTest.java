package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * On the Android start: sounds play through the SoundPool, music through MediaPlayer, and the
 * music follows the activity's pause and resume (GameApp.pause/resume).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidSoundTest {

    /** The activity on an 800 x 480 surface, stepped to the login form. */
    static ActivityController<AndroidLauncher> start() throws Exception {
        System.setProperty(FileStore.DATA_DIR_PROPERTY, Files.createTempDirectory("android").toString());
        SoundManager.instance = null;
        ConfigStore.instance = null;
        Tooltip3.instance = null;
        // A returning player: the first-run language choice is made.
        Util.setLanguage(0);
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher activity = controller.get();
        activity.renderer.onSurfaceCreated(null, null);
        activity.renderer.onSurfaceChanged(null, 800, 480);
        for (int i = 0; i < 300 && !(Game.getInstance().screenManager instanceof Texts); i++) {
            activity.renderer.onDrawFrame(null);
            Thread.sleep(5);
        }
        return controller;
    }

    /** A finger down and up on the surface at the middle of the widget (screen units), with frames between. */
    static void tap(AndroidLauncher activity, ClippedWidget widget) {
        int unit = Game.getInstance().baseScale * GameApp.scale;
        float x = (widget.x + widget.width / 2) * unit, y = (widget.y + widget.height / 2) * unit;
        long now = SystemClock.uptimeMillis();
        activity.renderer.onDrawFrame(null);
        activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.renderer.onDrawFrame(null);
        activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        activity.renderer.onDrawFrame(null);
        activity.renderer.onDrawFrame(null);
    }

    @Test
    public void aButtonClicksThroughTheSoundPoolAndTheMusicPausesWithTheActivity() throws Exception {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<AndroidLauncher> controller = start();
        AndroidLauncher activity = controller.get();
        Texts form = (Texts) Game.getInstance().screenManager;
        tap(activity, form.loginButton);

        AndroidAudio audio = (AndroidAudio) GlobalServices.inputManager;
        assertTrue(shadowOf(audio.soundPool).wasPathPlayed(FileStore.getCacheDir() + "sound0.mp3"));
        // The start's music (track -2: music 14) is the last player made.
        MediaPlayer music = players.get(players.size() - 1);
        assertTrue(music.isPlaying());

        controller.pause();
        assertFalse(music.isPlaying());
        assertTrue("the game goes on updating in the background", activity.game.running);
        controller.resume();
        assertTrue(music.isPlaying());
        assertFalse(activity.game.running);
    }
}
