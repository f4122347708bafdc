/*
 * Builds a big-endian binary record in memory by writing through a DataOutputStream that wraps a
 * byte buffer. The bytes then come out through toBytes or are stored with saveToFile. The typed
 * write methods append straight to the stream, and writeString chooses between a compact
 * charset-index form and writeUTF. Only the no-argument constructor creates the buffer, so toBytes
 * and saveToFile depend on it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataWriter {
    
    public ByteArrayOutputStream buffer;
    public DataOutputStream stream;
    
    public DataWriter() {
        this.stream = null;
        this.buffer = null;
        this.buffer = new ByteArrayOutputStream();
        this.stream = new DataOutputStream(this.buffer);
    }
    
    public void close() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
            if (this.buffer != null) {
                this.buffer.close();
            }
        } catch (Exception e) {
            Util.logError(e);
        }
    }
    
    public void flush() throws IOException {
        this.stream.flush();
    }
    
    /**
     * Stores the buffered bytes under path, then closes both streams and sets them to null, so the
     * writer must not be written to afterwards. Exceptions, including those from FileStore, are
     * logged and not thrown.
     */
    public void saveToFile(String path) {
        try {
            byte[] data = this.buffer.toByteArray();
            FileStore.save(path, data);
            if (this.stream != null) {
                this.stream.close();
                this.stream = null;
            }
            if (this.buffer != null) {
                this.buffer.close();
                this.buffer = null;
            }
        } catch (Exception e) {
            Util.logError(e);
        }
    }
    
    public byte[] toBytes() {
        return this.buffer.toByteArray();
    }
    
    /**
     * Writes the bytes with no length prefix, unlike writeByteArray, so the reader must already
     * know how many bytes follow.
     */
    public void writeBytes(byte[] data) throws IOException {
        int i = 0;
        while (i < data.length) {
            this.stream.writeByte(data[i]);
            i++;
        }
    }
    
    public void writeBoolean(boolean value) throws IOException {
        this.stream.writeBoolean(value);
    }
    
    public void writeByte(int value) throws IOException {
        this.stream.writeByte(value);
    }
    
    /**
     * Writes a 4-byte count and then the raw bytes, so the reader can size its array before
     * reading.
     */
    public void writeByteArray(byte[] data) throws IOException {
        this.stream.writeInt(data.length);
        this.stream.write(data);
    }
    
    public void writeInt(int value) throws IOException {
        this.stream.writeInt(value);
    }
    
    public void writeLong(long value) throws IOException {
        this.stream.writeLong(value);
    }
    
    public void writeShort(int value) throws IOException {
        this.stream.writeShort(value);
    }
    
    // Strings made only of charset characters are written as charset indices, others as UTF
    public void writeString(String str) throws IOException {
        // The first byte tells the reader which form follows. Lengths 1–254 that fit the charset
        // write the length itself as the marker, so 0 (UTF) and 0xFF (long charset form) never
        // clash with it. For example, "ab" with both characters in the charset becomes 2, then the
        // two index bytes.
        if (str.length() <= 0 || str.length() >= 255) {
            if (str.length() >= 65535) {
                // Strings of 65535 or more characters use marker 0xFF and a 4-byte length, because
                // writeUTF cannot encode more than 65535 bytes.
                byte[] encoded = new byte[str.length()];
                boolean allAscii = true;
                int i = 0;
                while (i < str.length()) {
                    int index = TextRenderer.CHARSET.indexOf(str.charAt(i));
                    if (index < 0) {
                        allAscii = false;
                        break;
                    }
                    encoded[i] = (byte) index;
                    i++;
                }
                if (allAscii) {
                    this.stream.writeByte(0xFF);
                    this.stream.writeInt(str.length());
                    this.stream.write(encoded);
                    return;
                }
                this.stream.writeByte(0);
                this.stream.writeUTF(str);
                return;
            }
            // Empty strings and lengths 255–65534 don't fit the one-byte length form, so they go
            // out as marker 0 plus writeUTF.
            this.stream.writeByte(0);
            this.stream.writeUTF(str);
            return;
        }
        byte[] encoded = new byte[str.length()];
        boolean allAscii = true;
        int i = 0;
        while (i < str.length()) {
            int index = TextRenderer.CHARSET.indexOf(str.charAt(i));
            if (index < 0) {
                allAscii = false;
                break;
            }
            encoded[i] = (byte) index;
            i++;
        }
        if (allAscii) {
            this.stream.writeByte(str.length());
            this.stream.write(encoded);
        } else {
            this.stream.writeByte(0);
            this.stream.writeUTF(str);
        }
    }
    
    /**
     * Wraps a caller's stream and leaves buffer null, so close only closes the stream, and toBytes
     * and saveToFile have no bytes of their own to return.
     */
    public DataWriter(DataOutputStream stream) {
        this.stream = stream;
    }
    
}
