package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity starts the game on its GL surface and draws the first screen. */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {

    @Test
    public void activityDrawsTheLoginScreen() throws Exception {
        System.setProperty("unnamed.data.dir", Files.createTempDirectory("android").toString());
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertEquals(DeviceInfo.DeviceType.Android, GlobalServices.sceneManager.getDeviceType());
        activity.renderer.onSurfaceCreated(null, null);
        activity.renderer.onSurfaceChanged(null, 800, 480);
        for (int i = 0; i < 60; i++) {
            activity.renderer.onDrawFrame(null);
        }
        assertTrue(Game.getInstance().screenManager instanceof Texts);
        BufferedImage frame = ScreenImage.getFrame();
        assertEquals(800, frame.getWidth());
        int lit = 0;
        for (int y = 0; y < frame.getHeight(); y += 4) {
            for (int x = 0; x < frame.getWidth(); x += 4) {
                if ((frame.getRGB(x, y) & 0xFFFFFF) != 0) {
                    lit++;
                }
            }
        }
        assertTrue("the login screen is drawn", lit > 1000);
    }
}
