// Stand-in for the engine's application listener: the lifecycle calls a platform start makes on the game.
package unnamed;

/**
 * Called by the platform start: create once, resize on every size change (and once after
 * create), render once per frame, pause and resume around backgrounding, dispose at exit.
 */
public interface AppListener {
    void create();

    void resize(int width, int height);

    void render(float delta);

    void pause();

    void resume();

    void dispose();
}
