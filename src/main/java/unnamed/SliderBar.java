/*
 * Writes the value and alpha it computes into two indexed slots of a Tween. Both methods reset and
 * recompute first.
 */
package unnamed;

public final class SliderBar extends Widget {
    public Tween target;
    public int valueIndex;
    public int altIndex;
    public float currentValue;
    public float currentAlpha;

    public final void apply() {
        this.resetState();
        this.updateValue();
        this.target.setValue(this.valueIndex, this.currentValue);
        this.target.setValue(this.altIndex, this.currentAlpha);
    }

    public final void applyOffset(int offset) {
        this.resetState();
        this.updateValue();
        // The offset is in hundredths: 25 adds 0.25 to the value.
        this.target.setValue(this.valueIndex, this.currentValue + (float) offset / 100.0F);
        this.target.setValue(this.altIndex, this.currentAlpha);
    }
}
