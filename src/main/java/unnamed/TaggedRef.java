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

}
