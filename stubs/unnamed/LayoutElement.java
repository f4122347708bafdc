// Stand-in for the engine's viewport: a world size, a camera and the screen rectangle it is shown in.
package unnamed;

/**
 * Holds the world size (the ratio pair), the camera (anchor) and the screen bounds. Applying it
 * sets the GL viewport to the bounds and the camera's viewport to the world size.
 */
public abstract class LayoutElement extends ViewBox {
    public float ratioX;
    public float ratioY;
    public Anchor anchor;
    public int boundsX;
    public int boundsY;
    public int boundsWidth;
    public int boundsHeight;

    public void setRatio(float x, float y) {
        this.ratioX = x;
        this.ratioY = y;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    /** Screen rectangle in pixels, origin bottom left as GL counts it. */
    public void setBounds(int x, int y, int width, int height) {
        this.boundsX = x;
        this.boundsY = y;
        this.boundsWidth = width;
        this.boundsHeight = height;
    }

    /**
     * Applies the bounds to the shared frame and the world size to the camera; with centre the
     * camera is moved to the middle of the world.
     */
    public void renderContent(boolean centre) {
        ScreenImage.setViewport(boundsX, boundsY, boundsWidth, boundsHeight);
        if (anchor instanceof Camera) {
            Camera camera = (Camera) anchor;
            camera.viewportWidth = ratioX;
            camera.viewportHeight = ratioY;
            if (centre) {
                camera.position.set(ratioX / 2.0f, ratioY / 2.0f, 0.0f);
            }
        }
        if (anchor != null) {
            anchor.update();
        }
    }
}
