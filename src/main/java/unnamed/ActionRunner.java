package unnamed;

/**
 * Runs Flags.applyPending(owner) on whichever thread executes this runnable.
 */
public final class ActionRunner implements Runnable {
    public final Flags owner;

    public ActionRunner(Flags owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Flags.applyPending(owner);
    }
}
