// Stand-in for the engine's shader-driven batch variant, the base of SliderBar: a batch whose
// drawing parameters come from a tween of values.
package unnamed;

/**
 * Before new values are written, resetState flushes what was drawn with the old ones and
 * updateValue lets a subclass recompute its values.
 */
public class Widget extends RenderBatch {

    public void resetState() {
        flush();
    }

    public void updateValue() {
    }
}
