package unnamed;

public final class MatchController {

    public TurnManager turn;
    public boolean ready;
    public final ScreenManager host;
    public Avatar game;

    public MatchController(final ScreenManager host) {
        this.host = host;
    }

    /**
     * A slot of the host's list; game is the slot's avatar, or null when the caller sets it
     * afterwards (SaveSlotMenu reads it from the packet or builds a preview).
     */
    public MatchController(final ScreenManager host, final Avatar game) {
        this.host = host;
        this.game = game;
    }

    public void createPanel() {
        // Requires game to be set; the turn manager starts at its position.
        this.turn = new TurnManager(206, this.game.x, this.game.y, 0);
    }

    public void tick(final int ticks) {
        // The player refresh runs only on even frames, and only once game is set. The turn
        // advances on every tick.
        if (this.game != null && Game.getInstance().tick % 2 == 0) {
            this.game.actionState = 0;
            this.game.updateSprite();
            this.game.actionQueue.clear();
            GameClient.getInstance2();
            this.game.actionQueue.addAll(this.game.getPendingPaths());
        }
        if (this.turn != null) {
            this.turn.advanceTurn();
        }
    }
}
