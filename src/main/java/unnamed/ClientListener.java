package unnamed;

/**
 * Holds the client it was built with, set once and final.
 */
public final class ClientListener implements Listener {
    public final GameClient2 client;
    
    public ClientListener(GameClient2 client) {
        this.client = client;
    }
}
