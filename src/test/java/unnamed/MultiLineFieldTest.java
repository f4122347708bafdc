package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * On the desktop: a multi-line field (ComponentHost.addEditBox, as the mail and clan message
 * screens make it) typed into through the window's input chain: the text wraps at word breaks,
 * the bound movement keys move the caret across rows, Backspace deletes before it.
 */
public class MultiLineFieldTest extends GameTestBase {

    MultiLineTextField box(int inputType) throws Exception {
        this.game = GameHarness.start();
        Texts form = (Texts) GameHarness.screen();
        MultiLineTextField box = form.addEditBox(form.panelX + 20, form.panelY + 40, 120, "Lời nhắn", form, 3);
        box.inputType = inputType;
        box.maxLength = 41;
        this.game.click(0, 0, box);
        return box;
    }

    @Test
    public void typedTextWrapsAndTheCaretMovesAcrossRows() throws Exception {
        MultiLineTextField box = box(0);
        this.game.type("mot hai ba bon nam sau bay tam chin muoi");
        assertArrayEquals(new String[] {"mot hai ba bon nam sau", "bay tam chin muoi"}, box.lines);
        assertEquals(1, box.caretRow);
        // Up (an arrow key, bound to the move-up action) goes to the row above, Left one back.
        DialogsTest.key(this.game, 19);
        DialogsTest.key(this.game, 21);
        assertEquals(0, box.caretRow);
        assertEquals(16, box.caretX);
        this.game.type("X");
        assertEquals("mot hai ba bon nXam sau bay tam chin muoi", box.getText());
        this.game.type("\b\b");
        assertEquals("mot hai ba bon am sau bay tam chin muoi", box.getText());
        assertEquals(15, box.caretX);
        // Full at maxLength: more letters are not taken.
        this.game.type("xyz");
        assertEquals(41, box.getText().length());
    }

    @Test
    public void numberFieldKeepsOnlyANumber() throws Exception {
        MultiLineTextField box = box(2);
        this.game.type("007");
        assertEquals("7", box.getText());
        this.game.type("a");
        assertEquals("", box.getText());
    }
}
