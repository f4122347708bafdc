// Stand-in for the engine's scissor stack: the clip rectangles the batch draws through.
package unnamed;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

/**
 * A stack of clip rectangles in frame pixels (origin top left). The batch clips every draw to
 * the top rectangle; an empty stack clips nothing.
 */
public final class Texture {
    public static final ArrayList<Rect> stack = new ArrayList<Rect>();

    /**
     * Turns a rectangle in world coordinates into frame pixels through the camera and the batch
     * transform, and writes it into out.
     */
    public static void setup(Camera camera, Matrix4 batchTransform, Rect area, Rect out) {
        Vector3 a = new Vector3(area.x, area.y, 0).mul(batchTransform).project(camera.combined);
        Vector3 b = new Vector3(area.x + area.width, area.y + area.height, 0).mul(batchTransform).project(camera.combined);
        float x1 = ScreenImage.toFrameX(a.x), y1 = ScreenImage.toFrameY(a.y);
        float x2 = ScreenImage.toFrameX(b.x), y2 = ScreenImage.toFrameY(b.y);
        out.set(Math.round(Math.min(x1, x2)), Math.round(Math.min(y1, y2)), Math.round(Math.abs(x2 - x1)), Math.round(Math.abs(y2 - y1)));
    }

    /**
     * Pushes the rectangle, cut to the one below it. Returns false (and pushes nothing) when
     * nothing of it is left.
     */
    public static boolean finish(Rect clip) {
        Rect r = new Rect(clip.x, clip.y, clip.width, clip.height);
        if (!stack.isEmpty()) {
            Rect top = stack.get(stack.size() - 1);
            float x1 = Math.max(top.x, r.x), y1 = Math.max(top.y, r.y);
            float x2 = Math.min(top.x + top.width, r.x + r.width), y2 = Math.min(top.y + top.height, r.y + r.height);
            if (x2 - x1 < 1 || y2 - y1 < 1) {
                return false;
            }
            r.set(x1, y1, x2 - x1, y2 - y1);
        } else if (r.width < 1 || r.height < 1) {
            return false;
        }
        stack.add(r);
        return true;
    }

    /** The top rectangle, or null when none is pushed. */
    public static Rect current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Pops the top rectangle, so the one below applies again. */
    public static Rect restore() {
        return stack.isEmpty() ? null : stack.remove(stack.size() - 1);
    }

    /** Drops every rectangle; the batch does this when a frame begins. */
    public static void reset() {
        stack.clear();
    }
}
