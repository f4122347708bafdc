/*
 * Plain data record holding a name, description, rank and size.
 */
package unnamed;

public final class ResultInfo {
   public String name;
   public String description;
   public int rank;
   public int size;
}
