/*
 * Affine 2D transform stored as the top two rows of a 3×3 matrix; its mutators change this
 * instance and return it for chaining.
 */
package unnamed;

import java.io.Serializable;

public final class Matrix2D implements Serializable {
  public float scaleX = 1;
  public float shearX = 0;
  public float translateX = 0;
  public float shearY = 0;
  public float scaleY = 1;
  public float translateY = 0;

  /**
   * Replaces this with other × this, so other's transform applies after this one. For example,
   * this as a translate by 5 in x and other as a scale by 2 give translateX 10.
   */
  public Matrix2D multiply(Matrix2D other) {
    final float n00 = other.scaleX * scaleX + other.shearX * shearY;
    final float n01 = other.scaleX * shearX + other.shearX * scaleY;
    final float n02 = other.scaleX * translateX + other.shearX * translateY + other.translateX;
    final float n10 = other.shearY * scaleX + other.scaleY * shearY;
    final float n11 = other.shearY * shearX + other.scaleY * scaleY;
    final float n12 = other.shearY * translateX + other.scaleY * translateY + other.translateY;

    scaleX = n00;
    shearX = n01;
    translateX = n02;
    shearY = n10;
    scaleY = n11;
    translateY = n12;

    return this;
  }

  /**
   * Resets to a rotation by rot combined with scaling, then a translation to (x, y); rot 0 skips
   * the trig calls and sets no shear.
   */
  public Matrix2D setTransform(float x, float y, float rot, float scaleX, float scaleY) {
    translateX = x;
    translateY = y;

    if (rot == 0) {
      this.scaleX = scaleX;
      shearX = 0;
      shearY = 0;
      this.scaleY = scaleY;
    } else {
      final float d1 = MathUtils.fastSin(rot);
      final float d2 = MathUtils.fastCos(rot);

      // scaleX multiplies the first column and scaleY the second, and both columns are then
      // rotated.
      this.scaleX = d2 * scaleX;
      shearX = -d1 * scaleY;
      shearY = d1 * scaleX;
      this.scaleY = d2 * scaleY;
    }
    return this;
  }

  public Matrix2D translate(float x, float y) {
    // Shifts in local coordinates, so the offset passes through the current scale and shear; for
    // example, scaleX 2 with translate(3, 0) adds 6 to translateX.
    translateX += x * scaleX + y * shearX;
    translateY += x * shearY + y * scaleY;
    return this;
  }

  @Override
  public String toString() {
    // Prints the two stored rows, then the implied row 0 0 1.
    return "["
        + scaleX
        + "|"
        + shearX
        + "|"
        + translateX
        + "]\n["
        + shearY
        + "|"
        + scaleY
        + "|"
        + translateY
        + "]\n[0.0|0.0|1.0]";
  }
}
