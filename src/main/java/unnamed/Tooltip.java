/*
 * Draws a marker with one or two lines of text above a point, after setBounds or setDetails has
 * placed it. startWorkers fills lines from a monster type's name and must run before draw, which
 * reads lines.length. The hit bounds span 28 pixels either side of x and run from 61 to 40 pixels
 * above y.
 */
package unnamed;

public final class Tooltip extends GameObject {

  public int blinkTimer;
  public String[] lines = null;
  public int amount = 0;
  public int cooldown = 0;
  public short left;
  public short bottom;
  public short top;
  public short itemType;
  public short itemIndex;
  public short right;

  public Tooltip(int image, int index) {
    setPosition(0, 0);
  }

  @Override
  public final void draw(ScreenRenderer g) {
    // Snaps y to a safe tile's y when Avatar finds one.
    Element spnt = Avatar.findSafeTile(x, y);
    if (spnt != null) y = spnt.y;

    int drawX = x - 5;
    int imgY = 0;
    // While blinkTimer counts down, every even tick draws brighter; clearFilter at the end resets
    // the filter.
    if (blinkTimer > 0) {
      if (blinkTimer % 2 == 0) g.applyContrastBrightness(1.2f, 0.5f);
      blinkTimer--;
    }

    // When x is below 300, the sprite gets -360 in place of 0 and the text starts right of x
    // instead of left of it.
    if (x < 300) {
      imgY = -360;
      drawX = x + 5;
    }
    Draw.drawSprite(g, 29, imgY, x, y, 33);
    // Two lines sit 9 pixels apart; a single line goes between their positions, at y - 51.
    if (lines.length > 1) {
      TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, g, lines[0], drawX, y - 55, 2, 0xfffff600, 0xff555555);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, g, lines[1], drawX, y - 46, 2, 0xfffff600, 0xff555555);
    } else TextRenderer.drawTextPlain(TextRenderer.STYLE_NORMAL, g, lines[0], drawX, y - 51, 2, 0xfffff600, 0xff555555);

    g.clearFilter();
  }

  @Override
  public final void drawOverlay(ScreenRenderer g) {}

  @Override
  public final int getLeft() {
    return x - 28;
  }

  @Override
  public final int getRight() {
    return x + 28;
  }

  @Override
  public final int getTop() {
    return y - 61;
  }

  @Override
  public final int getBottom() {
    return y - 40;
  }

  @Override
  public final int getSpeed() {
    return 4;
  }

  @Override
  public final String getName() {
    return null;
  }

  @Override
  public final String getDescription() {
    return null;
  }

  @Override
  public final String getLabel() {
    return null;
  }

  public final void setBounds(short buttonID, short itemId, short x1, short y1, short x2, short y2) {
    itemType = buttonID;
    itemIndex = itemId;
    left = x1;
    top = y1;
    right = x2;
    bottom = y2;

    // Centres the tooltip in the box; for example, x1 100 and x2 140 give x 120.
    setPosition(x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2);
  }

  public final void setDetails(short x, short itemId, short x1, short y1, short x2, short y2, short xOff, short yOff) {
    itemType = x;
    itemIndex = itemId;
    // The stored box is padded by 5 on each side, while the position is centred horizontally on
    // the unpadded box at its bottom edge.
    left = (short) (x1 - 5);
    top = (short) (y1 - 5);
    right = (short) (x2 + 5);
    bottom = (short) (y2 + 5);

    setPosition(x1 + (x2 - x1) / 2, y2);
    // itemIndex is set above, and startWorkers needs it.
    startWorkers();

    amount = xOff;
    cooldown = yOff;
  }

  public final void startWorkers() {
    String str = Game.getInstance().monsterTypes[itemIndex].name;
    // Names of up to 13 characters stay on one line; longer ones go through splitWords with 2.
    if (str.length() <= 13) {
      lines = new String[]{str};
    } else lines = TextRenderer.splitWords(str, 2);
  }
}
