// Stand-in for the engine's shape renderer. The game never draws shapes with it; it only begins
// and ends it around each frame, so it keeps that state and nothing else.
package unnamed;

import com.badlogic.gdx.math.Matrix4;

public class ShapeDrawer {

    public enum Mode {
        Point, Line, Filled
    }

    public final Matrix4 projection = new Matrix4();
    public Mode mode;
    public boolean drawing;

    public void setProjection(Matrix4 matrix) {
        projection.set(matrix);
    }

    public void begin(Mode mode) {
        if (drawing) throw new IllegalStateException("Call end() before beginning a new shape batch.");
        this.mode = mode;
        this.drawing = true;
    }

    public void end() {
        drawing = false;
    }

    public void dispose() {
        drawing = false;
    }
}
