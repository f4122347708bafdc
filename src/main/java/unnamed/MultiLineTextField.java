/*
 * An editable text field that wraps its text into lines no wider than width - 10 pixels. It tracks
 * the caret as a row and column within those lines and scrolls them through a ScrollBar showing
 * lineCount rows. insertText and deleteChar edit by joining the wrapped lines back into one
 * string, adding a space to any non-final line that lacks one, and computing a flat caret offset.
 * setTextWithCaret then re-wraps the string and walks the new lines to turn that offset back into
 * a row and column. While the text is empty, lines holds the wrapped initialText, which is drawn
 * as a dimmed placeholder when the field is inactive. handleKey reads typed characters first, then
 * raw key codes and arrow flags, and always re-wraps and clamps the caret in its finally block.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public final class MultiLineTextField extends TextField {
    public int lineCount;
    public int lineHeight;
    public String[] lines;

    public MultiLineTextField(int i, int i2, int i3, String str, ComponentHost componentHost, int i4, int i5) {
        super(i, i2, i3, str, componentHost, -11, 0);
        this.initialText = str;
        this.host = componentHost;
        this.commandId = -11;
        this.lineCount = i5;
        // A one-line field gets 18-pixel rows and taller fields get 14. For example, i5=3 gives a
        // height of 14*3+4 = 46.
        this.lineHeight = i5 == 1 ? 18 : 14;
        setPosition(i, i2);
        setSize(i3, (this.lineHeight * i5) + 4);
        // The scroll view starts 2 pixels down and shows exactly i5 rows.
        this.scrollBar = new ScrollBar((byte) 1, 0, 2, this.width, this.lineHeight * i5, this.lineHeight, i5);
        this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, str, this.width - 10);
        // Starts the field empty, which leaves lines holding the wrapped initialText as a
        // placeholder.
        setText("");
        this.dirty = true;
    }

    @Override
    public final void render(ScreenRenderer screenRenderer) {
        Draw.drawCell(screenRenderer, 0, 0, this.width, this.height, this.active);
        drawClipped(screenRenderer, this.scrollBar);
        // Real text is drawn in white. Empty text is drawn as the translucent placeholder only
        // while inactive, so an active empty field shows just the caret. Rows are skipped unless
        // scrollBar reports them visible.
        if (!this.text.equals("")) {
            for (int i = 0; i < this.lines.length; i++) {
                if (this.scrollBar.isVisible(i)) {
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, screenRenderer, this.lines[i], 6, (this.lineHeight * i) + 0 + (this.lineHeight / 2) + -1, 0, -1, -16777216);
                }
            }
        } else if (!this.active) {
            for (int i2 = 0; i2 < this.lines.length; i2++) {
                if (this.scrollBar.isVisible(i2)) {
                    TextRenderer.drawTextWithOffset(TextRenderer.STYLE_LARGE, screenRenderer, this.lines[i2], 6, (this.lineHeight * i2) + 0 + (this.lineHeight / 2) + -1, 0, -1432050524, 0);
                }
            }
        }
        // blinking caret
        if (this.active && Game.getInstance().tick % 20 > 15) {
            try {
                screenRenderer.setTintColor(11382189);
                String str = this.lines[this.caretRow];
                // Caret x is the measured width of the text before the caret, plus 6 to match the
                // text's left offset.
                screenRenderer.drawSprite(Math.max(0, TextRenderer.measureWidthCached(TextRenderer.STYLE_LARGE, str.substring(0, this.caretX))) + 1 + 5, (this.caretRow * this.lineHeight) + 0 + (this.lineHeight / 2) + -7 + -1, 1, 16);
            } catch (Exception e) {
            }
        }
        drawContent(screenRenderer);
    }

    @Override
    public final void handleInput(Event2 event2, int i, int i2) {
        try {
            // A click on an empty field only opens the input prompt. Otherwise the caret row comes
            // from the event source's selectedIndex, and the column comes from the click x.
            if (event2.id == -1001) {
                if (this.text.equals("")) {
                    ImageTools.showMessage(this, this.text, this.initialText, this.maxLength, this.inputType, false);
                    return;
                }
                int selectedRow = event2.source.selectedIndex;
                if (selectedRow < 0) {
                    return;
                }
                this.caretRow = selectedRow;
                int i3 = i - 5;
                String str = this.lines[this.caretRow];
                int i4 = 0;
                for (int i5 = 0; i5 < str.length(); i5++) {
                    // The value compared is the prefix measure plus half the character's measure,
                    // so a character is selected up to its midpoint. For example, with "ab" at 8
                    // pixels per character the midpoints are 4 and 12, and a click at 10 gives
                    // caretX 1.
                    int measureLines = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, str.substring(0, i5)) + (TextRenderer.measureLines(TextRenderer.STYLE_LARGE, "" + str.charAt(i5)) / 2);
                    if (i4 <= i3 && i3 <= measureLines) {
                        this.caretX = i5;
                        break;
                    } else if (i5 == str.length() - 1) {
                        // A click past the last midpoint puts the caret at the end of the row.
                        this.caretX = str.length();
                    }
                    i4 = measureLines;
                }
                ImageTools.showMessage(this, this.text, this.initialText, this.maxLength, this.inputType, false);
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public final void handleKey() {
        // 1: refresh text and caret afterwards, 2: also clear the pending key
        int state = 0;
        try {
            // readKey gives a typed character or Integer.MIN_VALUE. Typed input sets state 2, so
            // the finally block also clears the key.
            int typed = this.keyInput.readKey();
            if (typed != Integer.MIN_VALUE) {
                char c = (char) typed;
                state = 2;
                // Code 22 (Ctrl+V) pastes the clipboard text, which filterText cuts to maxLength,
                // and moves the caret to the end.
                if (typed == 22) {
                    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    if (systemClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                        insertText((String) systemClipboard.getData(DataFlavor.stringFlavor));
                        this.caretRow = this.lines.length - 1;
                        this.caretX = this.lines[this.caretRow].length();
                    }
                } else if (c == 127) {
                    deleteChar(false);
                } else if (c == '\b') {
                    deleteChar(true);
                } else if (this.text.length() < this.maxLength) {
                    insertText(String.valueOf(c));
                }
                return;
            }
            // With no typed character, the raw key code is used. State 1 re-wraps and clamps
            // without clearing the key.
            int key = this.keyInput.lastKey;
            if (key == Integer.MIN_VALUE) {
                return;
            }
            state = 1;
            if (key == 10) {
                // Enter notifies the host with commandId and clears the key right away.
                this.host.onCommandFrom(this.commandId, null, this);
                this.keyInput.clearKey();
            } else if (key == 127) {
                deleteChar(false);
                state = 2;
            } else if (key == 3) {
                this.caretRow = 0;
                this.caretX = 0;
                return;
            } else if (key == 132) {
                this.caretRow = this.lines.length - 1;
                this.caretX = this.lines[this.caretRow].length();
                return;
            }
            // Codes 8, -8 and 204 act as backspace.
            if (key == 8 || key == -8 || key == 204) {
                deleteChar(true);
                state = 2;
            }
            if (key >= 32) {
                if (this.text.length() < this.maxLength) {
                    insertText(String.valueOf((char) key));
                }
                state = 2;
            }
            // repeatKey is reset here and set again only when no arrow flag is pressed and the key
            // is not 19.
            this.repeatKey = Integer.MIN_VALUE;
            boolean[] pressed = this.keyInput.pressed;
            // Flags 4 and 6 move the caret left and right and wrap across rows. Left at column 0
            // goes to the end of the previous row, and right at a row end goes to the start of the
            // next.
            if (pressed[4]) {
                if (this.caretX > 0) {
                    this.caretX--;
                } else if (this.caretRow > 0) {
                    this.caretRow--;
                    this.caretX = this.lines[this.caretRow].length();
                }
            } else if (pressed[6]) {
                if (this.caretX < this.lines[this.caretRow].length()) {
                    this.caretX++;
                } else if (this.caretRow < this.lines.length - 1) {
                    this.caretRow++;
                    this.caretX = 0;
                }
            } else if (pressed[2]) {
                // Up and down change the row without bounds checks. clampCursor in the finally
                // block pulls the row back into range.
                this.caretRow--;
            } else if (pressed[8]) {
                this.caretRow++;
            } else if (key == 19) {
                deleteChar(true);
                state = 2;
            } else {
                this.repeatKey = key;
            }
        } catch (Exception e) {
        } finally {
            // This runs even after an exception, so the lines and caret are always re-synced once
            // a key was handled.
            if (state == 2) {
                setText(this.text);
                clampCursor();
                this.keyInput.clearKey();
            } else if (state == 1) {
                setText(this.text);
                clampCursor();
            }
        }
    }

    @Override
    public final void setText(String str) {
        // An empty string resets the column and scroll and shows the placeholder lines. caretRow
        // is left unchanged.
        if (str.equals("")) {
            this.caretX = 0;
            this.text = "";
            this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.initialText, this.width - 10);
            this.scrollBar.position = 0;
            this.scrollBar.clampPosition();
            return;
        }
        this.text = str;
        if (!str.equals("")) {
            this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.text, this.width - 10);
            // Scrolling to caretRow before updateScroll resizes the bar to the new line count.
            // clampPosition then keeps the position valid.
            this.scrollBar.position = this.caretRow;
            updateScroll();
            this.scrollBar.clampPosition();
            return;
        }
        this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.initialText, this.width - 10);
        this.scrollBar.position = 0;
        this.scrollBar.clampPosition();
    }

    /**
     * Replaces the text from the start of the caret row plus i up to the start of the row plus
     * caretX, then sets the column to i2. For example, with lines "hello" and "world", caretRow 1
     * and caretX 2, i=0 replaces text[6..8), which is "wo". An empty str clears the whole field.
     */
    @Override
    public final void replaceText(String str, int i, int i2) {
        if (str.equals("")) {
            this.caretX = 0;
            this.text = "";
            this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.initialText, this.width - 10);
            this.scrollBar.position = 0;
            this.scrollBar.clampPosition();
            return;
        }
        this.text = this.text.substring(0, getCaretIndex() + i) + str + this.text.substring(getCaretIndex() + this.caretX, this.text.length());
        if (!this.text.equals("")) {
            this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.text, this.width - 10);
            this.caretX = i2;
            // A column past the end of the row moves to the next row, minus the row length and one
            // separator. This happens for one row only.
            if (this.caretX > this.lines[this.caretRow].length()) {
                this.caretX -= this.lines[this.caretRow].length() + 1;
                this.caretRow++;
            }
            this.scrollBar.position = this.caretRow;
            updateScroll();
            this.scrollBar.clampPosition();
            return;
        }
        this.lines = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.initialText, this.width - 10);
        this.scrollBar.position = 0;
        this.scrollBar.clampPosition();
    }

    /**
     * z true is backspace and false is forward delete. Both rebuild the string from lines with the
     * same space padding and work out a flat caret offset.
     */
    @Override
    public final void deleteChar(boolean z) {
        try {
            String str = "";
            if (this.text.equals("")) {
                return;
            }
            if (!z) {
                String[] strArr = {""};
                if (this.text.length() > 0) {
                    strArr = this.lines;
                }
                int i2 = 0;
                for (int i3 = 0; i3 < strArr.length; i3++) {
                    String str2 = strArr[i3];
                    if (i3 < strArr.length - 1 && !str2.endsWith(" ")) {
                        str2 = str2 + " ";
                    }
                    if (this.caretRow == i3) {
                        // Forward delete removes the character at the caret. At the very end of
                        // the text the substring throws, the catch swallows it, and nothing
                        // changes.
                        str2 = str2.substring(0, this.caretX) + str2.substring(this.caretX + 1, str2.length());
                        i2 += this.caretX;
                    } else if (i3 < this.caretRow) {
                        i2 += str2.length();
                    }
                    str = str + str2;
                }
                setTextWithCaret(filterText(str), i2);
            } else {
                String[] strArr3 = {""};
                if (this.text.length() > 0) {
                    strArr3 = this.lines;
                }
                int i5 = 0;
                for (int i6 = 0; i6 < strArr3.length; i6++) {
                    String str4 = strArr3[i6];
                    if (i6 < strArr3.length - 1 && !str4.endsWith(" ")) {
                        str4 = str4 + " ";
                    }
                    if (this.caretRow == i6) {
                        if (this.caretX > 0) {
                            // Backspace removes the character before the caret. At column 0
                            // nothing is removed from the row, but the offset still drops by one,
                            // clamped at 0. For example, lines "ab " and "cd" with the caret at
                            // row 1, column 1 give "ab d" and offset 3.
                            str4 = str4.substring(0, this.caretX - 1) + str4.substring(this.caretX, str4.length());
                        }
                        i5 += this.caretX - 1;
                    } else if (i6 < this.caretRow) {
                        i5 += str4.length();
                    }
                    str = str + str4;
                }
                if (i5 < 0) {
                    i5 = 0;
                }
                setTextWithCaret(str, i5);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts one separator per line break. For example, lines "hello" and "world" with caretRow 1
     * give 6.
     */
    @Override
    public final int getCaretIndex() {
        int i = 0;
        for (int i2 = 0; i2 < this.caretRow; i2++) {
            i += this.lines[i2].length() + 1;
        }
        return i;
    }

    @Override
    public final void startWorkers() {
        this.scrollBar.update();
    }

    @Override
    public final void updateScroll() {
        // Keeps the bar's extra value and resets its row height and row count to match the current
        // lines.
        this.scrollBar.configure(this.scrollBar.extra, this.lineHeight, this.lines.length);
    }

    /**
     * Filters and stores the text, then walks the re-wrapped lines with the same space padding to
     * turn offset i back into a row and column. For example, lines "hello " and "world" with
     * offset 8 give row 1, column 2. An offset past the end leaves the caret at the end of the
     * last line.
     */
    public final void setTextWithCaret(String str, int i) {
        int i2 = i;
        setText(filterText(str));
        for (int i3 = 0; i3 < this.lines.length; i3++) {
            String str2 = this.lines[i3];
            if (i3 < this.lines.length - 1 && !str2.endsWith(" ")) {
                str2 = str2 + " ";
            }
            if (i2 < str2.length()) {
                this.caretRow = i3;
                this.caretX = i2;
                return;
            } else {
                i2 -= str2.length();
                this.caretRow = i3;
                this.caretX = str2.length();
            }
        }
    }

    public final void clampCursor() {
        // Keeps the row in 0..lines.length-1 and the column in 0..length of that row.
        if (this.caretRow <= 0 || this.lines == null) {
            this.caretRow = 0;
        }
        if (this.caretRow >= this.lines.length) {
            this.caretRow = this.lines.length - 1;
        }
        if (this.caretX <= 0) {
            this.caretX = 0;
        }
        if (this.caretX >= this.lines[this.caretRow].length()) {
            this.caretX = this.lines[this.caretRow].length();
        }
    }

    /**
     * Cuts the text to maxLength. For inputType 2 the text must parse as an int and is normalised,
     * so "007" becomes "7". A parse failure such as "12a" returns "", which clears the field.
     */
    public final String filterText(String str) {
        String str2 = "";
        if (str != null && str.length() > this.maxLength) {
            str = str.substring(0, this.maxLength);
        }
        if (this.inputType == 2) {
            try {
                str2 = "" + Integer.parseInt(str);
            } catch (Exception e) {
            }
        } else {
            str2 = str;
        }
        return str2;
    }

    public final void insertText(String str) {
        String str2 = "";
        // While the text is empty, lines holds the placeholder, so a single empty line is used
        // instead to keep the placeholder out of the result.
        String[] strArr = {""};
        if (this.text.length() > 0) {
            strArr = this.lines;
        }
        int i = 0;
        int i2 = 0;
        while (i2 < strArr.length) {
            String str3 = strArr[i2];
            if (i2 < strArr.length - 1 && !str3.endsWith(" ")) {
                str3 = str3 + " ";
            }
            if (this.caretRow == i2) {
                str3 = str3.substring(0, this.caretX) + str + str3.substring(this.caretX, str3.length());
                // The offset includes the inserted length, so the caret lands just after the new
                // text.
                i += this.caretX + str.length();
            } else if (i2 < this.caretRow) {
                i += str3.length();
            }
            i2++;
            str2 = str2 + str3;
        }
        setTextWithCaret(str2, i);
    }
}
