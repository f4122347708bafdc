package unnamed;

import java.util.Vector;

/**
 * A one-line text box. A tap opens the text input for it (the in-game keyboard or the native
 * prompt, see ImageTools.showMessage); while it is the active child of its host, typed keys edit
 * the text at the caret. Enter reports commandId to the host through onCommandFrom (-11, the
 * default, moves the focus to the next field).
 * <p>
 * caretX is the caret inside the row that starts at getCaretIndex(); a one-line field has a single
 * row starting at 0, MultiLineTextField has wrapped rows. While the text is empty, initialText is
 * shown dimmed as a hint. inputType 2 takes digits only, and getValue reads the number.
 */
public class TextField extends ClippedWidget {
    /** Height of a one-line field. */
    public static final int HEIGHT = 22;
    /** No value: the minValue / maxValue that leave a number unclamped. */
    public static final int NO_MIN = Integer.MIN_VALUE;
    public static final int NO_MAX = Integer.MAX_VALUE;

    public String text = "";
    public String initialText;
    public int maxLength = 255;
    public int inputType;
    public int commandId;
    public int minValue = NO_MIN;
    public int maxValue = NO_MAX;
    public int caretRow;
    public int caretX;
    /** First character drawn, so that the caret stays inside the box. */
    public int viewStart;
    /** The text changed since the last draw. */
    public boolean dirty;
    /** Set by the in-game keyboard while it edits this field. */
    public boolean changed;
    /** A full field is emptied by the next key instead of ignoring it. */
    public boolean clearOnFull;
    /** The chat line: Enter sends the text as chat instead of reporting commandId. */
    public boolean alternate;
    /** A key press is taken as a key binding: the text becomes the key code. */
    public boolean captureKeys;
    public boolean readOnly;
    /** The last key that the field did not use, Integer.MIN_VALUE for none. */
    public int repeatKey = Integer.MIN_VALUE;
    /** The rows of a multi-line field; null for one line. */
    public ScrollBar scrollBar;

    public TextField(int x, int y, int width, String initialText, ComponentHost host, int commandId, int inputType) {
        this.host = host;
        this.initialText = initialText == null ? "" : initialText;
        this.commandId = commandId;
        this.inputType = inputType;
        this.setPosition(x, y);
        this.setSize(width, HEIGHT);
    }

    public final String getText() {
        return this.text;
    }

    /** Replaces the text (cut to maxLength) and puts the caret at its end. */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (text.length() > this.maxLength) {
            text = text.substring(0, this.maxLength);
        }
        this.text = text;
        this.caretRow = 0;
        this.caretX = text.length();
        this.dirty = true;
    }

    /**
     * The number in the field. An empty field, or one whose digits are no int, throws a
     * NumberFormatException: the forms that send the number show their notice for it.
     */
    public final int getValue() {
        return Integer.parseInt(this.text.trim());
    }

    /** The number in the field, or otherwise when it holds none (getValue). */
    public final int getValue(int otherwise) {
        return this.hasValue() ? this.getValue() : otherwise;
    }

    /** True when the field holds a number that getValue reads. */
    public final boolean hasValue() {
        try {
            this.getValue();
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Shows value, kept within minValue and maxValue. */
    public final void setValue(int value) {
        if (value < this.minValue) {
            value = this.minValue;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        this.setText(String.valueOf(value));
    }

    /** The hint shown dimmed while the field is empty. */
    public final void setHint(String hint) {
        this.initialText = hint == null ? "" : hint;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Offset in text where the caret's row starts: 0 for a one-line field. */
    public int getCaretIndex() {
        return 0;
    }

    /**
     * Replaces the text from getCaretIndex() + start up to the caret with str, then puts the caret
     * at newCaret in its row. The keyboard types a character c with replaceText("" + c, caretX,
     * caretX + 1).
     */
    public void replaceText(String str, int start, int newCaret) {
        int rowStart = this.getCaretIndex();
        int from = Math.max(0, Math.min(this.text.length(), rowStart + start));
        int to = Math.max(from, Math.min(this.text.length(), rowStart + this.caretX));
        String result = this.text.substring(0, from) + str + this.text.substring(to);
        if (result.length() > this.maxLength) {
            return;
        }
        if (this.inputType == 2 && !isDigits(result)) {
            return;
        }
        this.text = result;
        this.caretX = Math.max(0, Math.min(result.length() - rowStart, newCaret));
        this.dirty = true;
        this.updateScroll();
    }

    /** Inserts str at the caret and moves the caret after it. */
    public void insertText(String str) {
        this.replaceText(str, this.caretX, this.caretX + str.length());
    }

    /** Deletes the character before the caret (backwards) or after it. */
    public void deleteChar(boolean backwards) {
        int at = this.getCaretIndex() + this.caretX;
        if (backwards) {
            if (at <= 0) {
                return;
            }
            this.text = this.text.substring(0, at - 1) + this.text.substring(at);
            this.caretX--;
        } else {
            if (at >= this.text.length()) {
                return;
            }
            this.text = this.text.substring(0, at) + this.text.substring(at + 1);
        }
        this.dirty = true;
        this.updateScroll();
    }

    /** Keeps the caret inside the visible part of the text. */
    public void updateScroll() {
        if (this.caretX < this.viewStart) {
            this.viewStart = this.caretX;
        }
        int room = this.width - 12;
        String text = this.shownText();
        while (this.viewStart < this.caretX
                && TextRenderer.measureLines(TextRenderer.STYLE_LARGE, text.substring(this.viewStart, this.caretX)) > room) {
            this.viewStart++;
        }
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < '0' || c > '9') && !(i == 0 && c == '-')) {
                return false;
            }
        }
        return true;
    }

    /**
     * The text field that keys go to (ComponentHost.forwardKeyPress): the first active one of the
     * current screen, or null.
     */
    public static TextField focused() {
        ScreenManager manager = Game.getInstance().screenManager;
        ComponentHost screen = manager == null ? null : manager.current;
        for (int i = 0; screen != null && i < screen.children.size(); i++) {
            Object child = screen.children.elementAt(i);
            if (child instanceof TextField && ((TextField) child).active) {
                return (TextField) child;
            }
        }
        return null;
    }

    /**
     * True for a platform key that types a character (digits, letters, space, punctuation, the
     * number pad): the character follows its key down (onCharTyped).
     */
    public static boolean typesCharacter(int keyCode) {
        return keyCode >= 7 && keyCode <= 18 || keyCode >= 29 && keyCode <= 56 || keyCode == 62
                || keyCode >= 68 && keyCode <= 77 || keyCode == 81 || keyCode >= 144 && keyCode <= 163 && keyCode != 160;
    }

    /** Opens the text input for this field. */
    public final void openInput() {
        if (!this.readOnly) {
            ImageTools.showMessage(this, this.text, this.initialText, this.maxLength, this.inputType, false);
        }
    }

    /**
     * Applies the keys that the host forwarded while this field is active: a typed character, or
     * Enter, Delete, Backspace, Home (3), End (132), left and right.
     */
    public void handleKey() {
        KeyInput input = this.keyInput;
        int typed = input.readKey();
        if (typed != Integer.MIN_VALUE) {
            char c = (char) typed;
            if (this.captureKeys) {
                this.setText(String.valueOf(typed));
            } else if (c == 127) {
                this.deleteChar(false);
            } else if (c == '\b') {
                this.deleteChar(true);
            } else if (c >= 32) {
                if (this.text.length() >= this.maxLength && this.clearOnFull) {
                    this.setText("");
                }
                this.insertText(String.valueOf(c));
            }
            input.clearKey();
            return;
        }

        int key = input.lastKey;
        if (key == Integer.MIN_VALUE) {
            return;
        }
        if (this.captureKeys) {
            this.setText(String.valueOf(key));
            input.clearKey();
            return;
        }
        this.repeatKey = Integer.MIN_VALUE;
        if (key == 10) {
            if (this.alternate) {
                GameClient.getInstance2().handleChatInput(this);
            } else {
                this.host.onCommandFrom(this.commandId, null, this);
            }
        } else if (key == 127) {
            this.deleteChar(false);
        } else if (key == 8 || key == -8 || key == 204 || key == 19) {
            this.deleteChar(true);
        } else if (key == 3) {
            this.caretX = 0;
            this.updateScroll();
        } else if (key == 132) {
            this.caretX = this.text.length() - this.getCaretIndex();
            this.updateScroll();
        } else if (input.pressed[4]) {
            if (this.caretX > 0) {
                this.caretX--;
                this.updateScroll();
            }
        } else if (input.pressed[6]) {
            if (this.getCaretIndex() + this.caretX < this.text.length()) {
                this.caretX++;
                this.updateScroll();
            }
        } else {
            this.repeatKey = key;
        }
        input.clearKey();
    }

    /** What render draws for the text; the password field draws stars and keeps its text. */
    protected String shownText() {
        return this.text;
    }

    @Override
    public void render(ScreenRenderer g) {
        if (this.highlighted) {
            return;
        }
        Draw.drawCell(g, 0, 0, this.width, this.height, this.active);
        if (this.dirty) {
            this.updateScroll();
            this.dirty = false;
        }
        int textY = this.height / 2 - 1;
        String text = this.shownText();
        if (text.length() > 0) {
            String shown = text.substring(Math.min(this.viewStart, text.length()));
            // cut what does not fit
            while (shown.length() > 0 && TextRenderer.measureLines(TextRenderer.STYLE_LARGE, shown) > this.width - 10) {
                shown = shown.substring(0, shown.length() - 1);
            }
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, shown, 6, textY, 0, this.enabled2 ? -4868683 : -1, -16777216);
        } else if (!this.active) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.initialText, 6, textY, 0, -1432050524, 0);
        }

        // the caret blinks, 4 of every 20 frames off
        if ((this.active || this.changed) && Game.getInstance().tick % 20 < 16) {
            int end = Math.max(this.viewStart, Math.min(text.length(), this.caretX));
            int caretPos = TextRenderer.measureLines(TextRenderer.STYLE_LARGE, text.substring(Math.min(this.viewStart, end), end));
            g.setTintColor(11382189);
            g.drawSprite(caretPos + 6, textY - 7, 1, 16);
            g.resetTint();
        }
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        if (event.id == -1001 && !this.enabled2) {
            this.caretX = this.text.length();
            this.openInput();
        }
    }

    @Override
    public Vector getButtons() {
        Vector regions = new Vector();
        if (!this.highlighted && !this.enabled2) {
            regions.addElement(new Event2(-1001, 0, 0, this.width, this.height, this.scrollBar, this));
        }
        return regions;
    }

    /** A key from the in-game keyboard (8 is backspace): applied once, without key repeat. */
    public final void sendKey(int key) {
        this.keyInput.setKeyDown(key);
        this.handleKey();
    }

    /** A key forwarded by the host while this field is active is applied at once. */
    @Override
    public void onKeyDown(int keyCode) {
        super.onKeyDown(keyCode);
        if (!this.readOnly) {
            this.handleKey();
        }
    }

    @Override
    public void onCharTyped(char c) {
        super.onCharTyped(c);
        if (!this.readOnly) {
            this.handleKey();
        }
    }

    /** A held key repeats after half a second (KeyInput.update). */
    @Override
    public void startWorkers() {
        this.keyInput.update();
        if (this.active && !this.readOnly && this.keyInput.lastKey != Integer.MIN_VALUE) {
            this.handleKey();
        }
    }
}
