package unnamed;

import java.util.Vector;

/**
 * The screen shown while the program loads its data (GameClient2.reloadResources): a loading
 * bar over the background. The bar follows the downloads and fills up once the resources are
 * in; then the main screen opens. The overlay layers are not drawn over it (GameCanvasInput).
 */
public final class LoadingManager extends ScreenManager {

    public LoadingBar bar;

    public LoadingManager() {
        // The bar draws its background (image "d") from the first frame on.
        new ImageLoadTask(GameClient.getInstance2()).run();
        this.bar = new LoadingBar(this);
        this.push(this.bar);
    }

    /**
     * Moves the bar to the share of files done (at most 99 percent until everything is in),
     * fills it once the resources are loaded, and then shows the main screen.
     */
    @Override
    public void update() {
        GameClient2 app = GameClient2.getInstance();
        LoadingBar bar = this.bar;
        // Centred at the bottom, also after the screen size changed.
        bar.setPosition(Game.getInstance().screenWidth / 2 - bar.width / 2, Game.getInstance().screenHeight - 35);
        if (app.total > 0) {
            int share = app.done * bar.total / app.total * 99 / 100;
            if (bar.progress < share) {
                bar.progress = share;
            }
        }
        if (GameClient2.resourcesLoaded) {
            bar.fastFill = true;
            bar.progress = Math.min(bar.total, bar.progress + bar.total / 10);
            if (bar.progress >= bar.total) {
                Game.getInstance().setScreen(Texts.createMainScreen());
            }
        }
    }

    /** The back key (KeyInputHandler) does nothing while loading. */
    @Override
    public void layout() {
    }

    /** Black behind the loading bar's background. */
    @Override
    public void render(ScreenRenderer g) {
        g.resetTranslation();
        g.setTintColor(0);
        g.drawSprite(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
    }

    @Override
    public Vector getButtons() {
        return new Vector();
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
    }

    @Override
    public void startWorkers() {
    }

    @Override
    public void onEvent(int id, Object data) {
    }

    @Override
    public void onEventFrom(int id, Object data, Listener source) {
    }
}
