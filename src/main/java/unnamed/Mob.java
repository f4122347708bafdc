package unnamed;

import java.util.Vector;

/**
 * A full screen that Game.setScreen shows in place of the screen manager so far (the world
 * screen, QuitScreen, LoadingManager). It fades in from black over its duration; QuitScreen
 * draws nothing and ends the program instead.
 */
public abstract class Mob extends ScreenManager {

    /** Fade-in time in milliseconds; 0 shows the screen at once. */
    public int duration;
    /** When Game last showed this screen (Util.now()). */
    public long shownAt;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Called by Game.setScreen when this screen becomes the one shown. */
    public void onShow() {
        this.shownAt = Util.now();
    }

    /** How far the fade-in is, 0 to 100. */
    public int getFadePercent() {
        if (this.duration <= 0) {
            return 100;
        }
        long elapsed = Util.now() - this.shownAt;
        return elapsed >= this.duration ? 100 : (int) (elapsed * 100L / this.duration);
    }

    /** Covers the screen with black that thins out while the screen fades in. */
    @Override
    public void render(ScreenRenderer g) {
        int percent = this.getFadePercent();
        if (percent < 100) {
            g.resetTranslation();
            g.setAlpha((float) (100 - percent));
            g.setTintColor(0);
            g.drawSprite(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
            g.alpha = 1.0f;
        }
    }

    @Override
    public void update() {
    }

    /** The back key (KeyInputHandler): these screens have nothing to go back to. */
    @Override
    public void layout() {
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
