/*
 * Named entry with an integer priority and an optional Vector of children, ordered by the shared
 * static comparator; the three-argument constructor always sets priority 1 and does not store
 * creationMode.
 */
package unnamed;

import java.util.Comparator;
import java.util.Vector;

public final class PriorityItem {

  public int priority;

  public String name;

  public Vector children;

  public PriorityItem(int priority, String name) {
    this.priority = priority;
    this.name = name;
  }

  public PriorityItem(int creationMode, String name, Vector children) {
    priority = 1;
    this.name = name;
    this.children = children;
  }

  public static final Comparator comparator = new PriorityComparator();
}
