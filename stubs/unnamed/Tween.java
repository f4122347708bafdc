// Stand-in for the engine's interpolated value set: indexed channels that move to their targets
// one step per frame.
package unnamed;

/**
 * Each channel holds a current value and a target; step moves every current value a quarter of
 * the remaining way to its target.
 */
public class Tween {
    public float[] current = new float[4];
    public float[] target = new float[4];

    /** Sets the channel's target; a new channel starts at that value. */
    public void setValue(int index, float value) {
        if (index >= target.length) {
            float[] newCurrent = new float[index + 1];
            float[] newTarget = new float[index + 1];
            System.arraycopy(current, 0, newCurrent, 0, current.length);
            System.arraycopy(target, 0, newTarget, 0, target.length);
            for (int i = current.length; i <= index; i++) {
                newCurrent[i] = value;
            }
            current = newCurrent;
            target = newTarget;
        }
        target[index] = value;
    }

    public void step() {
        for (int i = 0; i < current.length; i++) {
            current[i] += (target[i] - current[i]) / 4.0f;
        }
    }
}
