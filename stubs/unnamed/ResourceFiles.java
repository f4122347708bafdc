// Stand-in for the engine's file access: shipped files come from the class path, local and
// external files from a folder on disk.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * internal(path) reads the resource "/path" into memory (a missing one gives a handle whose
 * stream does not exist); local and external paths are files under the base folder.
 */
public class ResourceFiles implements FileResolver {
    public final File baseFolder;

    public ResourceFiles(File baseFolder) {
        this.baseFolder = baseFolder;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public FileHandle local(String path) {
        FileHandle handle = new FileHandle();
        handle.stream = new ByteStream(new File(baseFolder, path));
        return handle;
    }

    @Override
    public FileHandle external(String path) {
        return local(path);
    }

    @Override
    public FileHandle internal(String path) {
        FileHandle handle = new FileHandle();
        handle.stream = new ByteStream(readResource(path));
        return handle;
    }

    @Override
    public String getLocalPath() {
        return baseFolder.getAbsolutePath() + File.separator;
    }

    @Override
    public FileHandle resolve(String name, FileType type) {
        switch (type) {
            case Classpath:
            case Internal:
                return internal(name);
            case Absolute: {
                FileHandle handle = new FileHandle();
                handle.stream = new ByteStream(new File(name));
                return handle;
            }
            default:
                return local(name);
        }
    }

    @Override
    public String getBasePath() {
        return baseFolder.getAbsolutePath();
    }

    /** The resource's bytes, or null when there is none. */
    public static byte[] readResource(String path) {
        String name = path.startsWith("/") ? path : "/" + path;
        try (InputStream in = ResourceFiles.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
