/*
 * Keeps a single GameClient2 session in a final field that is fixed at construction.
 */
package unnamed;

public final class SessionHolder {
    public final GameClient2 session;

    public SessionHolder(GameClient2 session) {
        this.session = session;
    }
}
