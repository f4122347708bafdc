/*
 * Holds a map's tile grid, size, start and end points, entities, title and description, plus the
 * type set at construction.
 */
package unnamed;

public final class MapData {

  public byte[][] tiles;
  public int width;
  public int height;
  public short mapType;
  public short endY;
  public String title;
  public short endX;
  public ItemSlots[] entities;
  public short startX;
  public short startY;
  public String description;

  public MapData(int tid) {
    mapType = (short) tid;
  }
}
