/*
 * Holds position, extent and depth values for a frame, and copy makes a shallow clone of them.
 */
package unnamed;

import java.util.Vector;

public final class FrameData implements Cloneable {

  public int posY;
  public int posX;
  public int extentX;
  public int width;
  public int baseWidth;
  public int extentY;
  public int extentZ;
  public int depth;
  public int slot = -1;
  public Vector children;
  public boolean enabled;

  /**
   * Sets posX, y and extentX to -1; height goes to extentY and offset goes to extentZ.
   */
  public FrameData(int _width, int _height, int _offset) {
    this(-1, -1, -1, _width, _height, _offset, 0);
  }

  /**
   * Object.clone copies fields shallowly, so the copy shares the children Vector; on failure it
   * logs and returns null.
   */
  public final FrameData copy() {
    try {
      return (FrameData) super.clone();
    } catch (Exception e) {
      Util.logException(e);
    }
    return null;
  }

  @Override
  public final Object clone() {
    return copy();
  }

  public FrameData(int _posX, int _y, int _extentX, int _width, int _extentY, int _offset) {
    this(_posX, _y, _extentX, _width, _extentY, _offset, 0);
  }

  public FrameData(
      int _posX, int _y, int _extentX, int _width, int _extentY, int _extentZ, int _depth) {
    // baseWidth starts equal to width.
    baseWidth = _width;
    posY = _y;
    posX = _posX;
    extentX = _extentX;
    width = _width;
    extentY = _extentY;
    extentZ = _extentZ;
    depth = _depth;
  }
}
