/*
 * Holds one selectable entry; isActive is true only when state equals 1.
 */
package unnamed;

public final class ChoiceItem {
    public int code;
    public int state;
    public String label;
    public Item image;
    public int value;

    public final boolean isActive() {
        return this.state == 1;
    }
}
