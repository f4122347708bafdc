package unnamed;

public abstract class ClippedWidget extends Listener {
  public ClippedWidget() { }
  public int alpha;
  public boolean visible;
  public RadialMenu animation;
  public ComponentHost layout;
  public int savedX;
  public int savedY;
  public int savedClipX;
  public int savedClipY;
  public int savedWidth;
  public int savedHeight;
  public boolean enabled2;
  public boolean highlighted;
  public boolean active;

  @Override
  public void init() {}

  @Override
  public final void drawClipped(ScreenRenderer g, ScrollBar p) {
    try {
	savedX = g.translateX;
	savedY = g.translateY;
	savedClipX = g.getDrawX();
	savedClipY = g.getDrawY();
	savedWidth = g.width;
	savedHeight = g.height;
	// The content size is capped at the renderer's current size.
	int drawWidth = p.width > g.width ? g.width : p.width;
	int drawHeight = p.height > g.height ? g.height : p.height;
      p.drawContents(g, getAbsoluteX(), getAbsoluteY(), drawWidth, drawHeight);
    } catch (Exception e) {
    }
  }

  @Override
  public final void drawContent(ScreenRenderer g) {
      setTranslation(g, savedX, savedY);
      g.setClipRegion(savedClipX, savedClipY, savedWidth, savedHeight);
      g.translate(getAbsoluteX(), getAbsoluteY());
  }

  @Override
  public final int getAbsoluteX() { return layout.x + x; }
  @Override
  public final int getAbsoluteY() { return layout.y + y; }

  public void setHighlighted(boolean mode) {
    highlighted = mode;
  }

  public void setEnabled(boolean value) {
    enabled2 = value;
  }
}
