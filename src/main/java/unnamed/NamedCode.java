/*
 * Holds a kind byte, a label and a code; the constructor narrows the int code to a short.
 */
package unnamed;

public final class NamedCode {
    public byte kind;
    public String label;
    public short code;

    public NamedCode(byte kind, String label, int code) {
        super();
        this.kind = kind;
        this.label = label;
        this.code = (short) code;
    }
}
