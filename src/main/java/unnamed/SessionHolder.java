package unnamed;

public final class SessionHolder {
    public final AppState session;

    /**
     * Holds one AppState, and the reference cannot change after construction.
     */
    public SessionHolder(AppState session) {
        this.session = session;
    }
}
