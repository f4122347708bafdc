package unnamed;

/**
 * Holds the client it was built with, set once and final.
 */
public final class ClientListener extends Listener {
    public final GameClient2 client;
    
    public ClientListener(GameClient2 client) {
        this.client = client;
    }

    /**
     * An invisible listener: it has no hit regions, draws nothing and keeps no per-frame state, so
     * the hooks below only satisfy Listener; events reach it through onEventFrom-style calls of the
     * code that holds it.
     */
    @Override
    public java.util.Vector getButtons() {
        return null;
    }

    @Override
    public void render(ScreenRenderer graphics) {
    }

    @Override
    public void update() {
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
    }

    @Override
    public void startWorkers() {
    }
}
