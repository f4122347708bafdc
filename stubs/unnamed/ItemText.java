// Stand-in for the engine's key-code names: the label shown for a key binding.
package unnamed;

/**
 * Names of the platform key codes (Android's numbering) the game binds.
 */
public class ItemText {
    public static final ItemText instance = new ItemText();

    /** The key's name, or "Key" plus the code for one without a name. */
    public String getLabel(int keyCode) {
        if (keyCode >= 29 && keyCode <= 54) {
            return String.valueOf((char) ('A' + keyCode - 29));
        }
        if (keyCode >= 7 && keyCode <= 16) {
            return String.valueOf((char) ('0' + keyCode - 7));
        }
        if (keyCode >= 131 && keyCode <= 142) {
            return "F" + (keyCode - 130);
        }
        switch (keyCode) {
            case 3: return "Home";
            case 4: return "Back";
            case 19: return "Up";
            case 20: return "Down";
            case 21: return "Left";
            case 22: return "Right";
            case 23: return "Center";
            case 55: return ",";
            case 56: return ".";
            case 57: return "L-Alt";
            case 58: return "R-Alt";
            case 59: return "L-Shift";
            case 60: return "R-Shift";
            case 61: return "Tab";
            case 62: return "Space";
            case 66: return "Enter";
            case 67: return "Delete";
            case 68: return "`";
            case 69: return "-";
            case 70: return "=";
            case 71: return "[";
            case 72: return "]";
            case 73: return "\\";
            case 74: return ";";
            case 75: return "'";
            case 76: return "/";
            case 82: return "Menu";
            case 92: return "Page Up";
            case 93: return "Page Down";
            case 111: return "Escape";
            case 112: return "Forward Delete";
            case 113: return "L-Ctrl";
            case 114: return "R-Ctrl";
            case 122: return "Home";
            case 123: return "End";
            case 124: return "Insert";
            default: return "Key" + keyCode;
        }
    }
}
