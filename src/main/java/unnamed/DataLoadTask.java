/*
 * Runnable that fetches one data file for a GameClient2 through FileStore and, on success, stores
 * it and refreshes whatever depends on it. The key is rebuilt on each attempt from the server URL,
 * data path, folder number and file name. A good fetch passes through four steps in order:
 * storeArchive, a reload chosen by name, a recorded size, then the loaded flag and owner callback.
 * Three null fetches end in onLoadFailed. A thrown exception also clears the owner's pending queue
 * and sets the shared GameClient2.failed flag.
 */
package unnamed;

// Downloads a data file, retrying up to three times with a one second pause.
public final class DataLoadTask implements Runnable {

    public final GameClient2 owner;
    public final DataEntry request;

    public DataLoadTask(GameClient2 owner, DataEntry request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            String host1 = Game.getInstance().serverUrl;
            String dir1 = Game.getInstance().dataPath;
            Game.getInstance();
            // Folder number is folderIndex plus one; an index of 0 gives a "1/" segment before the
            // name.
            String key1 = host1 + dir1 + (Game.folderIndex(this.request.name) + 1) + '/' + this.request.name;

            byte[] bytes = FileStore.fetch(key1);
            if (bytes == null) {
                Util.sleep(1000L);

                // Host and path are read again here rather than reused, so a change to either
                // during the pause is used on this attempt.
                String host2 = Game.getInstance().serverUrl;
                String dir2 = Game.getInstance().dataPath;
                Game.getInstance();
                String key2 = host2 + dir2 + (Game.folderIndex(this.request.name) + 1) + '/' + this.request.name;

                bytes = FileStore.fetch(key2);
                if (bytes == null) {
                    Util.sleep(1000L);

                    String host3 = Game.getInstance().serverUrl;
                    String dir3 = Game.getInstance().dataPath;
                    Game.getInstance();
                    String key3 = host3 + dir3 + (Game.folderIndex(this.request.name) + 1) + '/' + this.request.name;

                    bytes = FileStore.fetch(key3);
                    if (bytes == null) {
                        GameClient2.onLoadFailed(this.owner);
                        return;
                    }
                }
            }

            FileStore.storeArchive(bytes);
            // Checks run in order and only the first match reloads, so a name containing both
            // "Client" and "Char" reloads the client alone; matching is case-sensitive.
            if (this.request.name.contains("Client")) {
                Draw.reloadClient();
            } else if (this.request.name.contains("Char")) {
                Draw.reloadCharacters();
            } else if (this.request.name.contains("font")) {
                TextRenderer.refreshIndexes();
            }

            // The size is keyed by the request's x and written before loaded is set and the owner
            // is told the load finished.
            FileStore.putInt("arr_check_" + this.request.x, bytes.length);
            this.request.loaded = true;
            GameClient2.onLoadFinished(this.owner);
        } catch (Exception ex) {
            ex.printStackTrace();
            GameClient2.onLoadFailed(this.owner);
            GameClient2.getPending(this.owner).clear();
            GameClient2.failed = true;
        }
    }
}
