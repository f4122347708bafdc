package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Test;

/**
 * The desktop start (headless: no window, frames stepped by hand) shows the loading screen,
 * then draws the login form, and a click and typed keys reach the password field.
 */
public class DesktopStartTest {

    @Test
    public void desktopStartDrawsTheLoginForm() throws Exception {
        System.setProperty(FileStore.DATA_DIR_PROPERTY, Files.createTempDirectory("desktop").toString());
        // A returning player: the first-run choice (the settings screen over the form) is made.
        Util.setLanguage(0);
        short[] size = FileStore.loadResolution();
        DesktopWindow window = new DesktopWindow("unnamed", size[0], size[1], new File(FileStore.getBasePath()));
        assertNull(window.frame);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            window.start(new GameCanvasInput());
            window.step();
            assertTrue(Game.getInstance().screenManager instanceof LoadingManager);
            int tick = Game.getInstance().tick;
            for (int i = 0; i < 100 && !(Game.getInstance().screenManager instanceof Texts); i++) {
                window.step();
                Thread.sleep(20);
            }
            window.step();
            assertTrue(Game.getInstance().tick > tick + 1);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Exception"));

        Texts form = (Texts) Game.getInstance().screenManager;
        assertSame(form, form.current);
        BufferedImage frame = ScreenImage.getFrame();
        assertEquals(size[0], frame.getWidth());
        int scale = Game.getInstance().scale;
        int panel = frame.getRGB((form.panelX + Texts.PANEL_WIDTH / 2) * scale, (form.panelY + 130) * scale);
        int field = frame.getRGB((form.firstField.x + 60) * scale, (form.firstField.y + 4) * scale);
        Button login = form.loginButton;
        int button = frame.getRGB((login.x + 3) * scale, (login.y + 3) * scale);
        assertNotEquals(frame.getRGB(2, 2), panel);
        assertNotEquals(panel, field);
        assertNotEquals(panel, button);
        // The button's label: light pixels on the dark button.
        int light = 0;
        for (int y = login.y * scale; y < (login.y + login.height) * scale; y++) {
            for (int x = login.x * scale; x < (login.x + login.width) * scale; x++) {
                int rgb = frame.getRGB(x, y);
                if ((rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) > 200 && (rgb & 255) > 200) {
                    light++;
                }
            }
        }
        assertTrue("label drawn on the login button", light > 20);

        // A click on the password field (through the input chain, in window pixels), then keys.
        int x = (form.secondField.x + 20) * Game.getInstance().baseScale;
        int y = (form.secondField.y + 8) * Game.getInstance().baseScale;
        window.push(() -> window.handler.onSwipe(x, y, 0, 0));
        window.push(() -> window.handler.onDragArea(x, y, 0, 0));
        for (char c : "abc".toCharArray()) {
            window.push(() -> window.handler.onCharTyped(c));
        }
        window.step();
        window.step();
        assertTrue(form.secondField.active);
        assertFalse(form.firstField.active);
        assertEquals("abc", Texts.getPassword(form));
    }
}
