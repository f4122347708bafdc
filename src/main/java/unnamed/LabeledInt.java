/*
 * Text label paired with an int count; the label starts as an empty string rather than null.
 */
package unnamed;

public final class LabeledInt {

  public String label;
  public int count;

  public LabeledInt() {
    label = "";
  }
}
