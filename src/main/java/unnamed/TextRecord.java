/*
 * Plain holder for a text string, its left/top position and a count.
 */
package unnamed;

public final class TextRecord {
   public int count;
   public int top;
   public int left;
   public String text;
}
