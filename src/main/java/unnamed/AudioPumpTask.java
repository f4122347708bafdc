/*
 * Loops while GameApp.isRunning(owner) holds and calls GameApp.requestRedraw(owner, false) on each
 * pass; any exception ends the loop and is logged.
 */
package unnamed;

public final class AudioPumpTask implements Runnable {
    public final GameApp owner;

    public AudioPumpTask(GameApp owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            while(GameApp.isRunning(owner)) {
                GameApp.requestRedraw(owner, false);
            }
        }
        catch(Exception e) {
            Util.logError(e);
        }
    }
}
