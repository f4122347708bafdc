package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The program's files under its data folder: records by key (the "arr_*" settings, saved
 * accounts, the code lock, downloaded icons and maps), each kept in the file key + ".bin"; the
 * cache folder (sounds, music, unpacked data archives); HTTP downloads; and the making of images
 * from bytes.
 *
 * The data folder is the system property {@value #DATA_DIR_PROPERTY} when it is set, else
 * ".unnamed" in the user's home folder. Failures are logged and read as "missing".
 */
public final class FileStore {

    public static final String DATA_DIR_PROPERTY = "unnamed.data.dir";

    /** Downloads run on the calling thread; the pool only serves submit(). */
    public static NetClient net;

    private FileStore() {
    }

    // ---- places ----

    /** The data folder with a trailing separator; made when missing. */
    public static String getBasePath() {
        String dir = System.getProperty(DATA_DIR_PROPERTY);
        if (dir == null || dir.length() == 0) {
            dir = System.getProperty("user.home") + File.separator + ".unnamed";
        }
        File folder = new File(dir);
        folder.mkdirs();
        String path = folder.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The cache folder inside the data folder, with a trailing separator. */
    public static String getCacheDir() {
        return getBasePath() + "cache" + File.separator;
    }

    private static ByteStream record(String key) {
        return new ByteStream(ImageTools.binPath(key));
    }

    // ---- records ----

    /** The bytes stored under key, or null. */
    public static byte[] load(String key) {
        return record(key).readBytes();
    }

    /** Stores the bytes under key (replacing what was there). */
    public static void save(String key, byte[] data) {
        if (data != null) {
            record(key).write(data, false);
        }
    }

    /** The text stored under key (UTF-8), or null. */
    public static String read(String key) {
        byte[] data = load(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void write(String key, String text) {
        save(key, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public static boolean hasKey(String key) {
        return record(key).exists();
    }

    /** A reader over the record, or null when there is none. */
    public static DataReader open(String key) {
        byte[] data = load(key);
        return data == null ? null : new DataReader(data);
    }

    /** Deletes a file of the data folder by its file name (a record is key + ".bin"). */
    public static void delete(String fileName) {
        File file = new File(getBasePath() + fileName);
        if (file.isFile() && !file.delete()) {
            Util.logMessage("cannot delete " + file);
        }
    }

    /** A four-byte record. */
    public static void putInt(String key, int value) {
        save(key, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /** The four-byte record under key, or fallback. */
    public static int getInt(String key, int fallback) {
        byte[] d = load(key);
        if (d == null || d.length < 4) {
            return fallback;
        }
        return ((d[0] & 0xff) << 24) | ((d[1] & 0xff) << 16) | ((d[2] & 0xff) << 8) | (d[3] & 0xff);
    }

    /** A one-byte record. */
    public static void putBoolean(String key, boolean value) {
        save(key, new byte[]{(byte) (value ? 1 : 0)});
    }

    /** The one-byte record under key; false when there is none. */
    public static boolean getBoolean(String key) {
        byte[] d = load(key);
        return d != null && d.length > 0 && d[0] != 0;
    }

    /** Width and height of the desktop window chosen in the settings ("arr_sc"), 800 x 480 before any choice. */
    public static short[] loadResolution() {
        short[] size = readShorts("arr_sc", 2);
        if (size == null || size[0] <= 0 || size[1] <= 0) {
            return new short[]{800, 480};
        }
        return size;
    }

    /**
     * The 14 bound key codes ("arr_keys", in the order of Strings.keyBindingLabels): without a
     * stored set, the defaults that AutoPlayScreen's reset (5000) restores: Q, W, E, R, T, the
     * arrow keys Up, Down, Left, Right, then F, A, B, H, Space (Android key numbers).
     */
    public static short[] loadShorts() {
        short[] codes = readShorts("arr_keys", 14);
        if (codes == null) {
            return new short[]{45, 51, 33, 46, 48, 19, 20, 21, 22, 34, 29, 30, 36, 62};
        }
        return codes;
    }

    private static short[] readShorts(String key, int count) {
        byte[] d = load(key);
        if (d == null || d.length < count * 2) {
            return null;
        }
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = (short) (((d[i * 2] & 0xff) << 8) | (d[i * 2 + 1] & 0xff));
        }
        return values;
    }

    // ---- cache folder ----

    /** Stores a file of the cache folder named name.ext (sounds and music are played from there). */
    public static void save(String name, byte[] data, String ext) {
        if (data != null) {
            new ByteStream(getCacheDir() + name + (ext == null || ext.length() == 0 ? "" : "." + ext)).write(data, false);
        }
    }

    /**
     * Unpacks a downloaded data archive (zip) into the cache folder, where Util.openStream and
     * Draw find its files (e.g. "img/12.png", "font1.ttf"). Entry names that leave the folder
     * are skipped.
     */
    public static void storeArchive(byte[] archive) {
        if (archive == null) {
            return;
        }
        File root = new File(getCacheDir());
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    continue;
                }
                new ByteStream(target).write(zip.readAllBytes(), false);
                count++;
            }
        } catch (Exception e) {
            Util.logException(e);
        }
        if (count == 0) {
            Util.logMessage("data archive without entries (" + archive.length + " bytes)");
        }
    }

    /**
     * Drops what was downloaded (the cache folder and the "arr_check_" records that mark
     * finished downloads) and the images held in memory, so everything is fetched again. Also run
     * after the graphics quality (config value 2) changes, since the art depends on it.
     */
    public static void clearCache() {
        deleteTree(new File(getCacheDir()));
        File[] files = new File(getBasePath()).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith("arr_check_")) {
                    files[i].delete();
                }
            }
        }
        Draw.clearCache();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteTree(children[i]);
            }
        }
        file.delete();
    }

    // ---- downloads ----

    /** The body of a GET of url, or null when it fails (logged by NetClient). */
    public static byte[] fetch(String url) {
        if (url == null) {
            return null;
        }
        synchronized (FileStore.class) {
            if (net == null) {
                net = new NetClient(2);
            }
        }
        return net.fetch(new Request("GET", url));
    }

    // ---- images ----

    /** A new transparent image of width x height pixels (null when it cannot be made). */
    public static Bitmap createBitmap(int width, int height) {
        return Bitmap.create(width, height);
    }

    /** The image in the bytes (PNG, JPEG, GIF or BMP), or null. */
    public static Bitmap decodeImage(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return Bitmap.fromBytes(data, 0, data.length);
    }

    /** The image stored under key (a downloaded icon), or null. */
    public static Bitmap loadCachedImage(String key) {
        byte[] data = load(key);
        if (data == null) {
            return null;
        }
        try {
            return decodeImage(Util.convertData(data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * After pixels were drawn into the image, drops its GL texture so the next draw makes one
     * from the new pixels.
     */
    public static void upload(Bitmap image) {
        if (image != null && image.glTexture != null) {
            image.release();
        }
    }
}
