package unnamed;

import java.util.Comparator;

/**
 * Orders polygons for drawing: the one whose bottom edge is higher on screen comes first; on equal
 * bottoms, the one further left.
 */
public final class PolygonComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Polygon left = (Polygon) first;
      Polygon right = (Polygon) second;
      return left.bottom == right.bottom ? left.left - right.left : left.bottom - right.bottom;
   }
}
