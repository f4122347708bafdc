/*
 * Plain record of a label, name, rank, position and size, with a shared default comparator created
 * once when the class loads.
 */
package unnamed;

import java.util.Comparator;

public final class SortEntry {

   public static Comparator defaultComparator;
   public String label;
   public String name;
   public int rank;
   public int posX;
   public int posY;
   public int width;
   public int height;


   static {
      defaultComparator = new DefaultSortComparator();
   }
}
