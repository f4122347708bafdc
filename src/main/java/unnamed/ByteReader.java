package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the values that DataWriter writes, big-endian, from a byte array (a received packet, a
 * resource) or from a stream (the socket). Packet.reader is one of these.
 */
public class ByteReader {

    public DataInputStream stream;

    public ByteReader(byte[] data) {
        this.stream = new DataInputStream(new ByteArrayInputStream(data));
    }

    public ByteReader(InputStream in) {
        this.stream = in instanceof DataInputStream ? (DataInputStream) in : new DataInputStream(in);
    }

    public byte readByte() throws IOException {
        return this.stream.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return this.stream.readUnsignedByte();
    }

    public boolean readBoolean() throws IOException {
        return this.stream.readBoolean();
    }

    public short readShort() throws IOException {
        return this.stream.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return this.stream.readUnsignedShort();
    }

    public int readInt() throws IOException {
        return this.stream.readInt();
    }

    public long readLong() throws IOException {
        return this.stream.readLong();
    }

    /** A price: four bytes of IEEE float, as DataOutputStream.writeFloat puts it. */
    public float readFloat() throws IOException {
        return this.stream.readFloat();
    }

    /**
     * A small non-negative number in one byte (0-254), or the byte 255 followed by an int: the
     * same scheme that DataWriter.writeString uses for its length marker.
     */
    public int readVarInt() throws IOException {
        int first = this.stream.readUnsignedByte();
        return first == 255 ? this.stream.readInt() : first;
    }

    /**
     * Reverses DataWriter.writeString: a first byte 0 is followed by modified UTF-8 (readUTF),
     * 255 by an int count of charset indices, and any other value is itself that count. An index
     * outside TextRenderer.CHARSET reads as '?'.
     */
    public String readString() throws IOException {
        int marker = this.stream.readUnsignedByte();
        if (marker == 0) {
            return this.stream.readUTF();
        }
        int length = marker == 255 ? this.stream.readInt() : marker;
        byte[] indices = new byte[length];
        this.stream.readFully(indices);
        String charset = TextRenderer.CHARSET;
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = indices[i] & 0xFF;
            text.append(index < charset.length() ? charset.charAt(index) : '?');
        }
        return text.toString();
    }

    /** Reverses DataWriter.writeByteArray: an int length, then that many bytes. */
    public byte[] readBytes() throws IOException {
        byte[] data = new byte[this.stream.readInt()];
        this.stream.readFully(data);
        return data;
    }

    public void readFully(byte[] data) throws IOException {
        this.stream.readFully(data);
    }

    /** Everything left, up to the end of the data (or until the stream closes). */
    public byte[] readAll() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = this.stream.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public void close() {
        try {
            this.stream.close();
        } catch (Exception e) {
            Util.logException(e);
        }
    }
}
