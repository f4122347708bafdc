package unnamed;

/**
 * A number box: a TextField that takes digits only (inputType 2) and whose value stays within
 * minValue and maxValue. mode is the caller's tag for what the number counts (the resource type of
 * ResourceInfoPanel, for example).
 */
public class TextField2 extends TextField {

    public TextField2(int x, int y, int width, String initialText, ComponentHost host, int commandId, int inputType, int mode) {
        super(x, y, width, initialText, host, commandId, inputType);
        this.mode = mode;
    }

    /** Digits only; a number outside minValue..maxValue is clamped into it. */
    @Override
    public void setText(String text) {
        super.setText(text);
        if (this.hasValue()) {
            int value = this.getValue();
            if (value < this.minValue || value > this.maxValue || !String.valueOf(value).equals(this.text)) {
                super.setText(String.valueOf(Math.max(this.minValue, Math.min(this.maxValue, value))));
            }
        }
    }
}
