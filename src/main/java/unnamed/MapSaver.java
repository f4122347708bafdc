/*
 * Runs as a worker that fetches a resource named by a DataEntry, making up to three tries one
 * second apart. Unless "arr_savemap" is set, it stores the data locally, then records its length
 * and reports success or failure to the owning GameClient2.
 */
package unnamed;

public final class MapSaver implements Runnable {
  
  public final GameClient2 owner;
  public final DataEntry entry;

  public MapSaver(GameClient2 owner, DataEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  public final void run() {
    try {
      byte[] data = FileStore.fetch(Game.getInstance().resourceBase + this.entry.name);
      if (data == null) {
        Util.sleep(1000L);
        data = FileStore.fetch(Game.getInstance().resourceBase + this.entry.name);
        if (data == null) {
          Util.sleep(1000L);
          data = FileStore.fetch(Game.getInstance().resourceBase + this.entry.name);
          if (data == null) {
            GameClient2.onLoadFailed(this.owner);
            return;
          }
        }
      }
      // The data is stored under entry.value, not under the name it was fetched by.
      if (!FileStore.hasKey("arr_savemap")) {
        FileStore.save(this.entry.value, data);
      }
      // The length is keyed by entry.x, so x = 3 writes "arr_check_3".
      FileStore.putInt("arr_check_" + this.entry.x, data.length);
      Game.getInstance().setUpdated(true);
      this.entry.loaded = true;
      GameClient2.onLoadFinished(this.owner);
    } catch (Exception error) {
      // Any exception also clears the owner's pending collection and sets GameClient2's static
      // failed flag, so the remaining loads stop.
      error.printStackTrace();
      GameClient2.onLoadFailed(this.owner);
      GameClient2.getPending(this.owner).clear();
      GameClient2.failed = true;
    }
 }
}
