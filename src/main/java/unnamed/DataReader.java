package unnamed;

import java.io.InputStream;

/**
 * Reads a record that the program stored with DataWriter (FileStore.open gives one): the same
 * encodings as a packet's reader.
 */
public class DataReader extends ByteReader {

    public DataReader(byte[] data) {
        super(data);
    }

    public DataReader(InputStream in) {
        super(in);
    }
}
