/*
 * Shared spinner that rotates and pulses an inner image over a fixed outer image, drawing and
 * advancing only while isDone is false. activate places it and sets three loops; each advanceFrame
 * turns the inner image 15 degrees and steps its scale by 0.03 between 0.7 and 1.0, using up one
 * loop at each reversal.
 */
package unnamed;

public final class SpinnerIcon extends Enemy
{

    public int angle2;
    public static SpinnerIcon instance;
    public Bitmap innerIcon;
    public Bitmap outerIcon;
    public final float minScale = 0.7F;
    public final float maxScale = 1.0F;
    public float scale;
    public boolean growing;

    public SpinnerIcon()
    {
        super(0, 0, 0);
        scale = 0.7F;
        growing = false;
    }

    public static SpinnerIcon getInstance()
    {
        if(instance == null)
            instance = new SpinnerIcon();
        return instance;
    }

    @Override
    public final void draw(ScreenRenderer g)
    {
        if(!isDone())
        {
            innerIcon = Draw.loadImage(376);
            outerIcon = Draw.loadImage(375);
            if(innerIcon != null && outerIcon != null)
            {
                // A nonzero angle tints the drawing with a hue shift and advances an extra frame
                // per draw; the filter is cleared after drawing.
                if(angle != 0)
                {
                    g.applyHueShift(angle);
                    advanceFrame();
                }
                g.drawImageInternal(outerIcon, 0, 0, outerIcon.width, outerIcon.height, 0, super.x - 3, super.y - 3, Game.getInstance().scale * 6, Game.getInstance().scale * 6, 0);
                g.rotated = true;
                // The inner image is centred on (x, y): a 56-unit square times scale, offset by
                // half of that, so at scale 0.7 and game scale 1 it is 39 wide and starts 19 left
                // and up.
                g.drawRotatedImage(innerIcon, 0, 0, innerIcon.width, innerIcon.height, angle2, super.x - (int)(28F * scale), super.y - (int)(28F * scale), (int)(56F * scale * (float)Game.getInstance().scale), (int)(56F * scale * (float)Game.getInstance().scale), 0);
                g.rotated = false;
                if(angle != 0)
                    g.clearFilter();
            }
        }
    }

    @Override
    public final void advanceFrame()
    {
        if(!isDone())
        {
            // Values run 0, 15, up to 360, then 375 is caught and reset to 0, so both 0 and 360
            // are drawn.
            angle2 += 15;
            if(angle2 > 360)
                angle2 = 0;
            // The direction flips at the bounds, and each flip spends one loop.
            if(growing && scale <= 0.7F || !growing && scale >= 1.0F)
            {
                loopsLeft--;
                growing = !growing;
            }
            if(!growing)
                scale += 0.029999999999999999D;
            else
                scale -= 0.029999999999999999D;
        }
    }

    public final SpinnerIcon activate(int x, int i)
    {
        setPosition(x, i);
        loopsLeft = 3;
        return instance;
    }

}
