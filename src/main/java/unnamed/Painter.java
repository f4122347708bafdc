/*
 * Drawing target contract: begin and end bracket drawing, and the other methods report size or set
 * alpha, color, transform and clip.
 */
package unnamed;

import com.badlogic.gdx.math.Matrix4;

public interface Painter {
   public void begin();

   public void end();

   public int getWidth();

   public int getHeight();

   public void setAlpha(float f);

   public void setColor(float r, float g, float b);

   public void setTransform(Matrix4 m, int y);

   public void setClip(float x, float y, float w, float h);
}
