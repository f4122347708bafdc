package unnamed;

/** Waits until the game is initialized, then loads the client resources. */
public final class ExitWatcher implements Runnable {

    @Override
    public final void run() {
        try {
            // Polls every 500 ms until the game reports it is initialized.
            while(!Game.initialized) {
                Util.sleep(500L);
            }
            GameClient2.reloadResources();
            // Set only after reloadResources returns, so a thrown exception leaves the flag unset.
            GameClient2.resourcesLoaded = true;
        } catch(Exception ignored) {
            Util.logException(ignored);
        }
    }
}
