package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/**
 * On the Android start: an alert notice vibrates the device, and a link the game opens goes
 * to the browser (ExternalLinkOpener), or, with no browser, shows as a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidServicesTest {

    @Test
    public void anAlertNoticeVibratesAndALinkOpensInTheBrowser() throws Exception {
        AndroidLauncher activity = AndroidSoundTest.start().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        Game.getInstance().screenManager.showNotice(Strings.alertMarker + " Boss!", -1);
        assertFalse(vibrator.isVibrating());
        activity.renderer.onDrawFrame(null);
        assertTrue(vibrator.isVibrating());
        assertEquals(AndroidLauncher.ALERT_VIBRATION_MILLIS, vibrator.getMilliseconds());
        // once per alert
        assertFalse(GameClient.getInstance2().inventory.vibrateEnabled);

        GameClient.getInstance2().openLink("http://127.0.0.1:8080/", 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8080/", intent.getDataString());
        assertFalse(noticeQueued("http://127.0.0.1:8080/"));
    }

    static boolean noticeQueued(String text) {
        for (Object entry : Tooltip3.getInstance().queue) {
            if (text.equals(((MenuEntry) entry).label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutABrowserTheLinkShowsAsANotice() throws Exception {
        AndroidLauncher activity = AndroidSoundTest.start().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GameClient.getInstance2().openLink("http://127.0.0.1:8080/", 0);
        assertTrue(noticeQueued("http://127.0.0.1:8080/"));
    }
}
