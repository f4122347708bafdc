package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The Android start's input: a tap on a text field opens the native prompt
 * (DialogHolder.currentPanel, the default text input there); OK puts its text in the field on the
 * game thread, Cancel leaves it; with the in-game keyboard instead, a hardware key types what it
 * types, whatever it is bound to. The back key asks before quitting and closes that question.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidInputTest {

    AndroidLauncher activity;

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            this.activity.renderer.onDrawFrame(null);
        }
    }

    /** A finger down and up on the middle of the widget (GameApp pixels = screen units * scale). */
    AlertDialog tap(ClippedWidget widget) {
        int k = Game.getInstance().baseScale * GameApp.scale;
        float x = (widget.getAbsoluteX() + widget.width / 2) * k;
        float y = (widget.getAbsoluteY() + widget.height / 2) * k;
        long t = SystemClock.uptimeMillis();
        this.activity.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        this.activity.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ((AndroidInputPanel) DialogHolder.currentPanel).dialog;
    }

    /** The activity, stepped to the login form. */
    Texts start() throws Exception {
        System.setProperty(FileStore.DATA_DIR_PROPERTY, Files.createTempDirectory("android").toString());
        Util.setLanguage(0);
        this.activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        this.activity.renderer.onSurfaceCreated(null, null);
        this.activity.renderer.onSurfaceChanged(null, 800, 480);
        for (int i = 0; i < 200 && !(Game.getInstance().screenManager instanceof Texts); i++) {
            frames(1);
            Thread.sleep(5);
        }
        frames(2);
        return (Texts) Game.getInstance().screenManager;
    }

    @Test
    public void nativePromptFillsTheTappedField() throws Exception {
        Texts form = start();

        AlertDialog prompt = tap(form.firstField);
        assertTrue(prompt.isShowing());
        AndroidInputPanel panel = (AndroidInputPanel) DialogHolder.currentPanel;
        panel.edit.setText("alice");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // The answer waits for the game thread's next frame.
        assertEquals("", Texts.getUserName(form));
        frames(1);
        assertEquals("alice", Texts.getUserName(form));

        // The prompt starts with the field's text; Cancel changes nothing.
        prompt = tap(form.firstField);
        assertEquals("alice", panel.edit.getText().toString());
        panel.edit.setText("bob");
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        frames(2);
        assertEquals("alice", Texts.getUserName(form));
    }

    /** Keys of a hardware keyboard: down and up, each with its character. */
    void keys(String text) {
        for (char c : text.toCharArray()) {
            int code = c >= 'a' && c <= 'z' ? KeyEvent.KEYCODE_A + c - 'a' : KeyEvent.KEYCODE_0 + c - '0';
            this.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            this.activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        frames(2);
    }

    @Test
    public void keysBoundToAnActionTypeIntoTheFieldOfTheOnScreenKeyboard() throws Exception {
        Texts form = start();
        // the in-game keyboard (config value 9 = 0) instead of the prompt
        ConfigStore.get().setValue(9, 0);
        tap(form.firstField);
        VietnameseKeyboard keyboard = (VietnameseKeyboard) Game.getInstance().screenManager.current;
        // T is bound to the fifth skill (action 19), which deletes in a field
        keys("secret1");
        assertEquals("secret1", Texts.getUserName(form));
        // the keyboard's own t
        tap(keyboard.keys[14]);
        assertEquals("secret1t", Texts.getUserName(form));
    }

    @Test
    public void backKeyAsksBeforeQuittingAndClosesTheQuestion() throws Exception {
        Texts form = start();
        assertTrue(this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        this.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
        assertTrue(form.current instanceof DialogScreen);
        assertEquals(Strings.optionSix, ((DialogScreen) form.current).baseText);
        assertFalse(this.activity.isFinishing());
        this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(2);
        assertSame(form, form.current);
    }
}
