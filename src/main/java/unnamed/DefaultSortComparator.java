package unnamed;

import java.util.Comparator;

/**
 * Orders SortEntries by rank, lowest first; equal ranks order by name.
 */
public final class DefaultSortComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      SortEntry left = (SortEntry) first;
      SortEntry right = (SortEntry) second;
      if (left.rank != right.rank) {
         return left.rank - right.rank;
      }
      String a = left.name == null ? "" : left.name;
      String b = right.name == null ? "" : right.name;
      return a.compareTo(b);
   }
}
