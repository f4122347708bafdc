/*
 * Draws a framed list of choices with a scroll bar, and shows a separate group of child widgets
 * for whichever choice is selected. setChoices must run first, because it builds the choices,
 * scrollBar, itemGroups, flagged and hidden arrays that render, handleInput, getButtons and
 * setSelected read. A touch on region -9997 from getButtons is mapped from a visible row to a raw
 * index and passed to setSelected, which rebuilds children. Hidden choices get no row, and flagged
 * ones get a blinking marker.
 */
package unnamed;

import java.util.Vector;

public abstract class ChoiceMenu extends BaseScreen {
  /**
   * Pixel gap taken off each cell's size when drawing items; it also places the flag marker.
   */
  public int margin = 10;

  public ActionData choices;
  public ScrollBar scrollBar;
  /**
   * One Vector of widgets per choice, indexed like choices.labels; only the selected choice's
   * group is in children at any time.
   */
  public Vector[] itemGroups;
  public boolean[] flagged;
  public boolean[] hidden;

  /**
   * The screen is 20 pixels smaller than the game screen on each axis.
   */
  public ChoiceMenu(ScreenManager owner) {
    this.owner = owner;

    this.setSize(Game.getInstance().screenWidth - 20, Game.getInstance().screenHeight - 20);
  }

  // Maps a position among the visible choices to its index in the full list.
  private int toRawIndex(int visiblePos) {
    // Example: hidden = {false, true, false} with visiblePos 1 returns 2. A position past the last
    // visible choice comes back unchanged.
    int visibleIdx = -1;
    for (int i = 0; i < hidden.length; i++) {
      if (!hidden[i] && ++visibleIdx == visiblePos) {
        visiblePos = i;
        break;
      }
    }
    return visiblePos;
  }

  @Override
  public void render(ScreenRenderer g) {
    String title = "";
    int style = 20;

    // With a single label there is no list: that label becomes the frame title with style 2, and
    // nothing else is drawn.
    if (maxIndex() <= 0) {
      title = choices.labels[0];
      style = 2;
    }

    drawTextFrame(g, x, y, width, height, title, (byte) style, expanded);

    if (maxIndex() > 0) {
      drawClipped(g, scrollBar);

      // Counts only drawn rows, so hidden choices leave no gap and the comparison with
      // scrollBar.selectedIndex uses visible positions.
      int cellIdx = 0;
      for (int i = 0; i < choices.labels.length; i++) {
        if(hidden[i]) continue;

        // The selected choice uses frame 78 and a darker text colour; the others use frame 76.
        if (i == choices.selected) {
          Game.getInstance();
          drawItem(
            g,
            scrollBar.cellSize * cellIdx,
            scrollBar.cellSize,
            78,
            choices.labels[i],
            cellIdx == scrollBar.selectedIndex,
            0xff5f2c00);

        } else {
          drawItem(
            g,
            scrollBar.cellSize * cellIdx,
            scrollBar.cellSize,
            76,
            choices.labels[i],
            cellIdx == scrollBar.selectedIndex,
            0xff8f8d8c);
        }

        // The marker swaps between frames 713 and 75 every 12 ticks and sits near the right end of
        // its cell.
        if (flagged[i]) {
          ImageTools.drawFrameByte(
            g,
            (Game.getInstance().tick % 24 < 12) ? 713 : 75,
            0,
            (cellIdx + 1) * scrollBar.cellSize - margin - 2,
            6,
            Util.randomInt(100),
            (byte) 3);
        }

        cellIdx++;
      }

      drawContent(g);
    }
  }

  @Override
  public void handleInput(Event2 region, int tx, int ty) {
    // Any exception during handling is swallowed and the input is dropped.
    try {
      // -9997 is the region of the choice list
      if (region.id == -9997) {
        int curIdx = choices.selected;
        int nextIdx = region.source.selectedIndex;

        if (nextIdx < 0) return;

        // Finds the last visible position so a touch beyond it can be ignored; for example, 4
        // choices with one hidden give 2.
        int visibleIdx = -1;
        for(int i = 0; i < hidden.length; i++) {
          if(!hidden[i]) visibleIdx++;
        }
        if(region.source.selectedIndex > visibleIdx) return;

        nextIdx = toRawIndex(nextIdx);
        if (curIdx == nextIdx) return;

        // For a BrightnessMenu the raw index itself becomes the brightness value.
        if(this instanceof BrightnessMenu) GameClient.getInstance2().brightness = (byte) (nextIdx);

        setSelected(nextIdx);
        return;
      }
      super.handleInput(region, tx, ty);
    } catch (Exception localException) {
    }
  }

  @Override
  public Vector getButtons() {
    Vector childArray = new Vector();

    // Region -9997 is the one handleInput turns into a selection.
    childArray.addElement(scrollBar.createRegion(-9997, this));

    // frame is built once, full width and 28 tall, and is reused on later calls.
    if (frame == null) {
      frame = new ScrollBar((byte) 0, 0, 0, width, 28, 1, 1);
      frame.owner = this;
    }
    childArray.addElement(new Event2(-9999, 0, 0, frame.width, frame.height, frame, this));

    // When expanded, a second -9999 region covers the bottom 32 pixels.
    if (expanded)
      childArray.addElement(
          new Event2(-9999, 0, height - 32, frame.width, height, frame, this));

    return childArray;
  }

  /**
   * Stores the selection, takes every group's widgets out of children, then adds back only the
   * selected group's, so no other choice's widgets remain. i must be a valid index into
   * itemGroups.
   */
  public void setSelected(int i) {
    choices.setSelected(i);
    int j;
    for (int group = 0; group < itemGroups.length; group++)
      for (j = 0; j < itemGroups[group].size(); j++)
        children.removeElement(itemGroups[group].elementAt(j));

    for (j = 0; j < itemGroups[choices.selected].size(); j++)
      children.addElement(itemGroups[choices.selected].elementAt(j));
  }

  public final void drawItem(
      ScreenRenderer g,
      int offset,
      int cellSize,
      int frameId,
      String s,
      boolean cursor,
      int textColor) {
    ImageTools.drawScaledRect(g, frameId, 0, offset, 4, cellSize - margin, 20);

    // The cursor row's text is drawn one pixel right and one pixel down.
    if (cursor)
      TextRenderer.drawText(ScreenRenderer.applyIconScale(22.5f), 
        g, s, offset + (cellSize - margin) / 2 + 1, 14, 2, textColor, 0);
    else
      TextRenderer.drawText(ScreenRenderer.applyIconScale(22.5f), 
        g, s, offset + (cellSize - margin) / 2, 13, 2, textColor, 0);
  }

  public final void addToGroup(ClippedWidget obj, int group) {
    itemGroups[group].addElement(obj);
  }

  public final void setChoices(ActionData r,  int size, int cellSize, int visibleCount) {
    // Clamps visibleCount to the label count; for example, cellSize 40, visibleCount 5 and 3
    // labels give 120 for the scroll bar.
    if (r.labels.length <= visibleCount) visibleCount = r.labels.length;

    choices = r;

    scrollBar = new ScrollBar(
      (byte) 0,
      20,
      -1,
      cellSize * visibleCount,
      25,
      cellSize,
      choices.labels.length);

    // All three arrays match the label count, and flagged and hidden start all false.
    itemGroups = new Vector[choices.labels.length];
    flagged = new boolean[choices.labels.length];
    hidden = new boolean[choices.labels.length];

    for (int i = 0; i < itemGroups.length; i++)
      itemGroups[i] = new Vector();
  }

  /**
   * Returns 0 for a single choice, which render treats as the no-list case.
   */
  public final int maxIndex() {
    return choices.labels.length - 1;
  }

  public final int getSelectedTab() {
    return choices.selected;
  }

  @Override
  public void startWorkers() {
    scrollBar.update();
  }
}
