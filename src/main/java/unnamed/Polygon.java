/*
 * Represents a shape as an ordered list of vertices with a stored bounding box. It offers
 * point-inside, vertex-match, vertex-proximity and segment-crossing tests. Edges are only the
 * consecutive pairs from vertex i to i+1, so the closing edge from the last vertex to the first is
 * tested only if the list repeats the first vertex at the end. The static comparator orders
 * polygons by PolygonComparator's rules.
 */
package unnamed;

import java.util.Comparator;

public class Polygon {
  public static final Comparator comparator = new PolygonComparator();

  public short left;
  public short bottom;
  public short right;
  public short top;
  public Element vertices[];

  public final boolean contains(int mouse_x, int mouse_y) {
    return isInsideEdges(mouse_x, mouse_y, this.vertices);
  }

  /**
   * Nokta tüm kenarların aynı tarafındaysa true döndürür; hata olursa false.
   */
  public static boolean isInsideEdges(int mouse_x, int mouse_y, Element vertices[]) {
    int direction_1;
    int direction_2;

    for (int counter = 0; counter < vertices.length - 1; counter++) {
      try {
        int line_edge[] = new int[2];
        line_edge[0] = vertices[counter].x;
        line_edge[1] = vertices[counter].y;

        int mouse_edge[] = new int[2];
        mouse_edge[0] = vertices[counter + 1].x;
        mouse_edge[1] = vertices[counter + 1].y;

        int dx1 = mouse_edge[0] - line_edge[0];
        int dy1 = mouse_edge[1] - line_edge[1];

        int dx2 = mouse_edge[0] - mouse_x;
        int dy2 = mouse_edge[1] - mouse_y;

        // This computes the cross product of the edge vector and the vector from the point to the
        // edge's end. For edge (0,0)→(10,0), point (5,5) gives 10·(-5) − 0 = -50 and passes, while
        // (5,-5) gives 50 and fails. Points on an edge give 0 and count as inside, and fewer than
        // two vertices return true.
        direction_1 = dx1 * dy2;
        direction_2 = dy1 * dx2;

        if (direction_1 - direction_2 > 0) {
          return false;
        }

      } catch (Exception e) {
        return false;
      }

    }
    return true;
  }

  /**
   * Returns the first crossing in vertex order, which may not be the one nearest to from.
   */
  public final Element findIntersection(Element from, Element to) {
    for (int i = 0; i < this.vertices.length - 1; i++) {
      Element result = Util.segmentIntersection(from, to, this.vertices[i], this.vertices[i + 1]);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  public final Polygon copy() {
    Polygon clone_poly = new Polygon();
    clone_poly.left = this.left;
    clone_poly.top = this.top;
    clone_poly.right = this.right;
    clone_poly.bottom = this.bottom;
    // New Element objects are made for every vertex, so moving a vertex of the copy leaves this
    // polygon unchanged.
    clone_poly.vertices = new Element[this.vertices.length];
    for (int i = 0; i < this.vertices.length; i++) {
      clone_poly.vertices[i] = new Element();
      clone_poly.vertices[i].set(this.vertices[i].x, this.vertices[i].y);
    }
    return clone_poly;
  }


  /**
   * copy() ile oluşturulan kopyayı döndürür.
   */
  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Verilen ShortPoint bu çokgenin bir köşesine karşılık gelirse döndürür, aksi takdirde 
   * yanlış.
   * 
   * @see Polygon
   */
  public final boolean containsVertex(int x, int y) {
    // Needs an exact match on both coordinates. Use isNearVertex for a tolerance.
    for (int i = 0; i < this.vertices.length; i++) {
      if (this.vertices[i].x == x && this.vertices[i].y == y) {
        return true;
      }
    }
    return false;
  }

  /**
   * Point1-Point2 hattı bir kenarı keserse köşeleri, aksi takdirde null döndürür.
   * 
   * @see Polygon
   */
  public final Element[] clipEdges(Element Point1, Element Point2) {
    // Returns the whole vertex array, not the edge that was crossed.
    for (int i = 0; i < this.vertices.length - 1; i++) {
      Element results = Util.segmentIntersection(Point1, Point2, this.vertices[i], this.vertices[i + 1]);
      if (results != null) {
        return this.vertices;
      }
    }
    return null;
  }

  /**
   * Nokta çokgenin bir köşesine her eksende 2 pikselden yakınsa true döndürür.
   * 
   * @see Polygon
   */
  public final boolean isNearVertex(int x, int y) {
    // The strict < 2 allows an offset of at most 1 on each axis, so (1,1) away matches but (2,0)
    // does not.
    for (int i = 0; i < this.vertices.length; i++) {
      if ((Util.abs(this.vertices[i].x - x) < 2) && (Util.abs(this.vertices[i].y - y) < 2)) {
        return true;
      }
    }
    return false;
  }
}
