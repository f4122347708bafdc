/*
 * Holds a layout entry's text, label, kind and size, and turns its text into numbers.
 */
package unnamed;

public final class LayoutData {
    public String dataText;
    public String label;
    public short kind;
    public byte height;
    public byte width;

    public LayoutData(int kind) {
        this.kind = (short) kind;
    }

    /**
     * Empty text gives an empty array. Otherwise "1;2;3" gives [1,2,3], capped at 18 values for
     * kinds 207 and 208 and 17 for the rest. A part that is not an integer throws
     * NumberFormatException.
     */
    public final int[] parseValues() {
        if (this.dataText.length() == 0) {
            return new int[0];
        }
        String[] parts = this.dataText.split(";");
        int len = parts.length;
        int maxLen = (this.kind == 207 || this.kind == 208) ? 18 : 17;
        if (len > maxLen) {
            len = maxLen;
        }
        int[] values = new int[len];
        for (int i = 0; i < len; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
