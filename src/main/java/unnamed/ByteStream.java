package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The bytes of one file under the program's data folder, or of a read-only resource held in
 * memory (FileHandle wraps one). Failures are logged and read as "missing".
 */
public class ByteStream {

    public final File file;
    public byte[] data;

    public ByteStream(File file) {
        this.file = file;
    }

    public ByteStream(String path) {
        this(new File(path));
    }

    /** A resource already read into memory; write() replaces the bytes and stores nothing. */
    public ByteStream(byte[] data) {
        this.file = null;
        this.data = data;
    }

    public boolean exists() {
        return this.file == null ? this.data != null : this.file.isFile();
    }

    public long length() {
        if (this.file == null) {
            return this.data == null ? 0 : this.data.length;
        }
        return this.file.length();
    }

    /** The whole content, or null when it is missing or cannot be read. */
    public byte[] readBytes() {
        if (this.file == null) {
            return this.data;
        }
        try {
            return this.file.isFile() ? Files.readAllBytes(this.file.toPath()) : null;
        } catch (Exception e) {
            Util.logException(e);
            return null;
        }
    }

    /** Replaces the content, or adds to its end when append is true; missing folders are made. */
    public void write(byte[] bytes, boolean append) {
        if (this.file == null) {
            if (append && this.data != null) {
                byte[] joined = new byte[this.data.length + bytes.length];
                System.arraycopy(this.data, 0, joined, 0, this.data.length);
                System.arraycopy(bytes, 0, joined, this.data.length, bytes.length);
                this.data = joined;
            } else {
                this.data = bytes.clone();
            }
            return;
        }
        try {
            File parent = this.file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(this.file, append)) {
                out.write(bytes);
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }
}
