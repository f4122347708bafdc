package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop window itself, with a display (xvfb-run gives one) and the keys of a
 * user's keyboard (java.awt.Robot): the Swing text prompt gives the keyboard back to the game
 * window when it closes, and Ctrl+V pastes into a multi-line field; the window grows and
 * shrinks to the resolution chosen in the settings. The test JVM is headless, so the window runs
 * in a JVM of its own (main below), which prints what the fields hold and the window's sizes.
 */
public class WindowTest {

    static final Map<String, String> RESULTS = new HashMap<>();

    @BeforeClass
    public static void runTheWindow() throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process window = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=false",
                "-cp", classPath, WindowTest.class.getName()).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(window.getInputStream()))) {
            for (String line; (line = lines.readLine()) != null; ) {
                output.append(line).append('\n');
                if (line.startsWith("result ")) {
                    RESULTS.put(line.substring(7, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                }
            }
        }
        if (!window.waitFor(60, TimeUnit.SECONDS) || RESULTS.size() < 3) {
            throw new AssertionError("the window did not finish:\n" + output);
        }
    }

    @Test
    public void keysReachTheGameWindowAgainOnceTheTextPromptCloses() {
        assertEquals("aliceb", RESULTS.get("prompt"));
    }

    @Test
    public void ctrlVPastesAfterTheSpaceBeforeTheCaretOfAMultiLineField() {
        assertEquals("hen gap", RESULTS.get("paste"));
    }

    @Test
    public void theWindowTakesTheChosenResolutionBothWays() {
        assertEquals("960x640 800x480", RESULTS.get("window"));
    }

    static void waitFor(GameHarness game, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            game.step(1);
            Thread.sleep(10);
        }
    }

    static void key(Robot robot, int... keys) {
        for (int key : keys) {
            robot.keyPress(key);
        }
        for (int i = keys.length - 1; i >= 0; i--) {
            robot.keyRelease(keys[i]);
        }
    }

    /** The window: the three runs, one after the other, each on a new start. */
    public static void main(String[] args) throws Exception {
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        // The account field through the prompt of "Bàn phím máy" (config value 9 = 1): OK, then b.
        GameHarness game = GameHarness.start();
        waitFor(game, () -> focus.getFocusOwner() == game.window.panel);
        ConfigStore.get().setValue(9, 1);
        Texts form = (Texts) GameHarness.screen();
        game.click(0, 0, form.firstField);
        waitFor(game, () -> DialogHolder.dialog != null && focus.getFocusOwner() instanceof JTextField);
        for (int letter : new int[] {KeyEvent.VK_A, KeyEvent.VK_L, KeyEvent.VK_I, KeyEvent.VK_C, KeyEvent.VK_E}) {
            key(robot, letter);
        }
        robot.waitForIdle();
        JButton ok = find(DialogHolder.dialog.getContentPane(), JButton.class);
        SwingUtilities.invokeAndWait(ok::doClick);
        waitFor(game, () -> "alice".equals(Texts.getUserName(form)) && !DialogHolder.dialog.isShowing());
        waitFor(game, () -> focus.getFocusOwner() == game.window.panel);
        key(robot, KeyEvent.VK_B);
        robot.waitForIdle();
        waitFor(game, () -> !"alice".equals(Texts.getUserName(form)));
        System.out.println("result prompt=" + Texts.getUserName(form));
        game.window.frame.dispose();

        // A multi-line field typed into straight from the keys (config value 9 = 2): "hen ", then Ctrl+V.
        GameHarness again = GameHarness.start();
        waitFor(again, () -> focus.getFocusOwner() == again.window.panel);
        Texts form2 = (Texts) GameHarness.screen();
        MultiLineTextField box = form2.addEditBox(form2.panelX + 20, form2.panelY + 40, 120, "Lời nhắn", form2, 3);
        again.click(0, 0, box);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("gap"), null);
        key(robot, KeyEvent.VK_H);
        key(robot, KeyEvent.VK_E);
        key(robot, KeyEvent.VK_N);
        key(robot, KeyEvent.VK_SPACE);
        key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_V);
        robot.waitForIdle();
        waitFor(again, () -> box.getText().length() >= 7);
        System.out.println("result paste=" + box.getText());
        again.window.frame.dispose();

        // The settings' "Độ phân giải" tab: 960x640, then back to 800x480; the window's size after each.
        GameHarness third = GameHarness.start();
        third.pressButton(GameHarness.screen(), Texts.CMD_SETTINGS);
        SettingsScreen settings = (SettingsScreen) GameHarness.top();
        int cell = settings.menu.scroll.cellSize;
        third.click(settings.x + settings.menu.x + cell * 2 + cell / 2, settings.y + settings.menu.y + ButtonMenu.STRIP_HEIGHT / 2);
        String sizes = "";
        for (int size : new int[] {2, 1}) {
            int width = size == 2 ? 960 : 800;
            third.click(settings.x, settings.y, (MenuButton) settings.menu.pages[2].elementAt(size));
            waitFor(third, () -> third.window.frame.getWidth() == width);
            sizes += " " + third.window.frame.getWidth() + "x" + third.window.frame.getHeight();
        }
        System.out.println("result window=" + sizes.trim());
        System.exit(0);
    }

    static <T> T find(java.awt.Container container, Class<T> type) {
        for (java.awt.Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof java.awt.Container) {
                T found = find((java.awt.Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
