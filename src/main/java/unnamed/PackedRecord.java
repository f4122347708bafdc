/*
 * Holds a byte array together with a separate short length value.
 */
package unnamed;

public final class PackedRecord {

    public short length;
    public byte[] data;

    public PackedRecord() {
        // Default constructor
    }
}
