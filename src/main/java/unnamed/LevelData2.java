/*
 * A plain field holder with no behavior: byte codes, start and end coordinates, two flags and two
 * short grids.
 */
package unnamed;

public final class LevelData2 {

   public byte typeId;
   public byte variant;
   public byte direction;
   public byte layer;
   public short width;
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public boolean hidden;
   public boolean locked;
   public short[][] tiles;
   public short[][] overlay;
}
