package unnamed;

/**
 * Thin wrapper over a ByteStream. The open methods never throw to the caller.
 */
public final class FileHandle {
   public ByteStream stream;

   /**
    * Opens the given name; returns null on failure.
    */
   public static FileHandle openStream(String name, boolean ignored) {
      // Any exception during opening becomes a null handle, so callers must check for null.
      try {
         FileHandle handle = new FileHandle();
         handle.stream = Util.openStream(name);
         return handle;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Opens the given name; returns null on failure.
    */
   public static FileHandle openFile(String name, boolean ignored) {
      try {
         FileHandle handle = new FileHandle();
         handle.stream = Util.openFile(name);
         return handle;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns the length of the stream, or 0 when it is missing.
    */
   public final int size() {
      // The stream length is cast to int, so only its low 32 bits are kept.
      return this.stream != null && this.stream.exists() ? (int)this.stream.length() : 0;
   }

   /**
    * Writes the whole array; the position and range arguments are ignored.
    */
   public final void writeAt(int position, byte[] data, int start, int length) {
      // The position is not used, so this call behaves exactly like writeBytes.
      this.stream.write(data, false);
   }

   /**
    * Writes the whole array; the range arguments are ignored.
    */
   public final void writeBytes(byte[] data, int start, int length) {
      this.stream.write(data, false);
   }

   /**
    * Returns the whole content, or null when the stream is missing.
    */
   public final byte[] readAll(int length) {
      // The length argument is not used.
      return this.stream != null && this.stream.exists() ? this.stream.readBytes() : null;
   }
}
