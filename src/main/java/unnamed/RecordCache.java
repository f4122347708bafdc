package unnamed;

public final class RecordCache {

   public static long startTime = 0L;
   public static boolean enabled = false;

   public static void shutdown() {
      GlobalServices.sceneManager.exit();
      DeviceInfo.DeviceType deviceType = DeviceInfo.DeviceType.Android;
   }

   /**
    * Sends a type 1 packet holding the level number and then the long value. Its streams are
    * released in finally even when sending throws, and all failures are ignored.
    */
   public static void saveRecord(int levelNumber, long timeSteam) {
      Packet response = null;

      try {
         response = new Packet((byte)1);
         response.writeInt(levelNumber);
         response.writeLong(timeSteam);
         response.sendIfReady();
      } catch (Exception ignored) {
         ;
      } finally {
         if(response != null) {
            response.releaseStreams();
         }

      }
   }

   /**
    * Only a positive id triggers a rewrite. An empty cache file returns early.
    */
   public static void trimCache(Packet packet) {
      try {
         long recordId = packet.reader.readLong();
         if(recordId > 0L) {
            String cache = new String(FileStore.load("arr_cache_steam"));
            if(cache.isEmpty()) {
               return;
            }

            // keep every line whose second field is not the confirmed id
            String[] lines = cache.split("\n");
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < lines.length; ++i) {
               // A line lacking a numeric second ';' field throws. The write below is then
               // skipped, and the file stays unchanged.
               if(Long.parseLong(lines[i].split(";")[1]) != recordId) {
                  builder.append(lines[i]);
                  builder.append("\n");
               }
            }

            // Every kept line is written back with a trailing newline.
            FileStore.save("arr_cache_steam", builder.toString().getBytes());
         }

      } catch (Exception ignored) {
         ;
      }
   }

   /**
    * Gives the store client its per-frame turn to deliver its callbacks; GameApp calls it at the
    * end of every frame. No store client runs here, so nothing arrives and startTime stays 0.
    */
   public static void onFrameEnd() {
   }

   public static long getStartTime() {
      return startTime;
   }

   public static boolean isEnabled() {
      return enabled;
   }
}
