// Stand-in for the engine's stage: a viewport, a batch and the actors drawn with them. The game
// puts no actors on its stage, so acting and drawing only apply the viewport, and it takes no
// input.
package unnamed;

import java.util.Vector;

public class SceneController implements InputListener {
    public final ViewBox viewBox;
    public final RenderBatch batch;
    public final Vector<StageActor> actors = new Vector<StageActor>();

    public SceneController(ViewBox viewBox, RenderBatch batch) {
        this.viewBox = viewBox;
        this.batch = batch;
    }

    public ViewBox getViewBox() {
        return viewBox;
    }

    /** Advances the actors by delta seconds. */
    public void act(float delta) {
    }

    /** Draws the actors through the viewport's camera. */
    public void draw() {
        if (viewBox instanceof LayoutElement) {
            ((LayoutElement) viewBox).renderContent(false);
        }
    }

    @Override
    public boolean onPointerDown(int x, int y) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean isInRect(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onDragArea(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onTilt(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean onCharTyped(char character) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean onSwipe(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onGesture(int x, int y, int pointer) {
        return false;
    }
}
