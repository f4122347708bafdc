/*
 * Plain holder for an item's title, index, description, priority and quantity.
 */
package unnamed;

public final class ItemSpec {
   public String title;
   public int index;
   public String description;
   public int priority;
   public int quantity;
}
