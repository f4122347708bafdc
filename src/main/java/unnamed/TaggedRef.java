package unnamed;

/**
 * Pairs a ReconnectManager with a boolean flag.
 */
public final class TaggedRef implements Callback {
    /**
     * Both fields are final and are set once in the constructor.
     */
    public final ReconnectManager owner;
    public final boolean enabled;

    public TaggedRef(ReconnectManager owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    /**
     * Called back when the video service has finished. With the flag set, the time since the
     * expiry is turned into a wait (ReconnectManager.checkTimeout); without it the wait is dropped
     * and the expiry forgotten.
     */
    @Override
    public void perform() {
        if (this.enabled) {
            this.owner.checkTimeout();
        } else {
            this.owner.waitSeconds = 0;
            this.owner.resetWait();
            GameClient.getInstance2().expiryTime = 0L;
        }
    }

}
