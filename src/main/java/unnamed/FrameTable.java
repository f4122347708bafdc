/*
 * Holds three frame arrays. The static lookup reads only the first array of a table stored on
 * Game.
 */
package unnamed;

public final class FrameTable {
   public short[][] frames = new short[3][];

   /**
    * Returns entry `frame` of the first array in Game's frame table at `index`.
    */
   public static short getFrame(int index, byte frame) {
      return Game.getInstance().frameTables[index].frames[0][frame];
   }
}
