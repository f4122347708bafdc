package unnamed;

/**
 * The screen shown while the program loads its data (GameClient2.reloadResources): a loading
 * bar over the background. The bar follows the downloads and fills up once the resources are
 * in; then the main screen opens. The overlay layers are not drawn over it (GameCanvasInput).
 * As a Mob it has no regions and takes no input, and the back key does nothing while loading; it
 * shows at once (no fade-in).
 */
public final class LoadingManager extends Mob {

    public LoadingBar bar;

    public LoadingManager() {
        // The bar draws its background (image "d") from the first frame on.
        new ImageLoadTask(GameClient.getInstance2()).run();
        this.bar = new LoadingBar(this);
        this.push(this.bar);
    }

    /**
     * Moves the bar to the share of files done (at most 99 percent until everything is in),
     * fills it once the resources are loaded, and then shows the main screen; a failed
     * download's notice (TextInfoScreen) waits for the player first.
     */
    @Override
    public void update() {
        GameClient2 app = GameClient2.getInstance();
        LoadingBar bar = this.bar;
        // Centred at the bottom, also after the screen size changed.
        bar.setPosition(Game.getInstance().screenWidth / 2 - bar.width / 2, Game.getInstance().screenHeight - 35);
        // A failed download's notice (TextInfoScreen) took the bar off; it is back once the notice goes.
        if (this.current == this) {
            this.push(bar);
        }
        if (app.total > 0) {
            int share = app.done * bar.total / app.total * 99 / 100;
            if (bar.progress < share) {
                bar.progress = share;
            }
        }
        if (GameClient2.resourcesLoaded && !(this.current instanceof TextInfoScreen)) {
            bar.fastFill = true;
            bar.progress = Math.min(bar.total, bar.progress + bar.total / 10);
            if (bar.progress >= bar.total) {
                Game.getInstance().setScreen(Texts.createMainScreen());
            }
        }
    }

    /** Black behind the loading bar's background. */
    @Override
    public void render(ScreenRenderer g) {
        g.resetTranslation();
        g.setTintColor(0);
        g.drawSprite(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
    }
}
