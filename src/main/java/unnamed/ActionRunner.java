package unnamed;

/**
 * Runs GameClient2.applyPending(owner) on whichever thread executes this runnable.
 */
public final class ActionRunner implements Runnable {
    public final GameClient2 owner;

    public ActionRunner(GameClient2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameClient2.applyPending(owner);
    }
}
