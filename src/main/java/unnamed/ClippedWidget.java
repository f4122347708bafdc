package unnamed;

public abstract class ClippedWidget extends Listener {
  public ClippedWidget() { }
  public int alpha;
  public boolean visible;
  public RadialMenu animation;
  public ComponentHost host;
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
      setOrigin(g, savedX, savedY);
      g.setClipRegion(savedClipX, savedClipY, savedWidth, savedHeight);
      g.translate(getAbsoluteX(), getAbsoluteY());
  }

  @Override
  public final int getAbsoluteX() { return host.x + x; }
  @Override
  public final int getAbsoluteY() { return host.y + y; }

  public void setHighlighted(boolean mode) {
    highlighted = mode;
  }

  public void setDisabled(boolean disabled) {
    enabled2 = disabled;
  }

  /**
   * Lays the widget out again from its anchor and size (ContextMenu, MessageBox, ItemSlotPanel
   * override it). A ScreenManager's layout() is a different thing: its back-key action.
   */
  public void layout() {
  }

  /** Gives or takes the key focus: the same flag a press sets through ComponentHost.bringToFront. */
  public void setFocused(boolean focused) {
    active = focused;
  }

  /**
   * Shows the widget as pressed (its first hit region selected, as while a finger is down on it)
   * or releases that look. A widget without regions cannot look pressed.
   */
  public void setPressed(boolean pressed) {
    if (touch != null) {
      touch.selected = (short) (pressed && touch.items != null && touch.items.length > 0 ? 0 : -1);
    }
  }

  /**
   * A widget that another widget draws itself (a list entry, the panel inside a ContextMenu). The
   * screen loop in GameCanvasInput skips children that have an owner.
   */
  public Listener owner;

  /** A widget has no per-frame state of its own beyond startWorkers. */
  @Override
  public void update() {
  }
}
