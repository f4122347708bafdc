/*
 * A mutable holder for a name, index, count, label, item and timestamp, with no logic of its own.
 */
package unnamed;

public final class Target2 {
    public String name;
    public int index;
    public int count;
    public String label;
    public Item item;
    public long timestamp;
}
