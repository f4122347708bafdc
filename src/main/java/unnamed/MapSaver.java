package unnamed;

public final class MapSaver implements Runnable {
  
  public final Flags owner;
  public final DataEntry entry;

  public MapSaver(Flags owner, DataEntry entry) {
    this.owner = owner;
    this.entry = entry;
  }

  @Override
  public final void run() {
    try {
      byte[] data = FileStore.load(Game.getInstance().resourceBase + this.entry.name);
      // Makes three loads one second apart; if all return null, failure is reported.
      if (data == null) {
        Util.sleep(1000L);
        data = FileStore.load(Game.getInstance().resourceBase + this.entry.name);
        if (data == null) {
          Util.sleep(1000L);
          data = FileStore.load(Game.getInstance().resourceBase + this.entry.name);
          if (data == null) {
            Flags.onDownloadFailed(this.owner);
            return;
          }
        }
      }
      // Stores the file only when arr_savemap is unset, but records the byte count either way.
      if (!FileStore.hasKey("arr_savemap")) {
        FileStore.writeFile(this.entry.value, data);
      }
      FileStore.putInt("arr_check_" + this.entry.id, data.length);
      Game.getInstance().setUpdated(true);
      this.entry.loaded = true;
      Flags.onDownloadFinished(this.owner);
    } catch (Exception error) {
      error.printStackTrace();
      Flags.onDownloadFailed(this.owner);
      // An exception, unlike a missing file, also empties the owner's queue and sets the global
      // flag.
      Flags.getQueue(this.owner).clear();
      Flags.downloadFailed = true;
    }
 }
}
