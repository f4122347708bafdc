/*
 * Scroll list that extends ScrollBar with a vertical row axis. setItemSpan computes the allowed
 * row-offset range, and update eases the pixel offset toward the clamped first visible row.
 * updateSelection records the press, scrollTo shifts column position and first row by drag
 * distance, select picks a cell and row only when the release lands where the press did with no
 * scroll in between, and hasChanged reports any scroll and clears the press state.
 */
package unnamed;

public final class ScrollableList extends ScrollBar {

  // Last scroll step toward the target offset, in quarter units
  public int scrollDelta;

  public int subOffset;

  public int clampedOffset;

  public int minOffset;

  public int maxOffset;

  public int offset;

  public int itemStep;

  public int itemCount;

  public int firstVisibleIndex;

  public int hoverIndex;

  public int hoverRow;

  public int pressedRow;

  public ScrollableList(
      byte direction,
      int itemW,
      int itemH,
      int itemSize,
      int totalB,
      int totalCount,
      int totalW) {
    super(direction, itemW, itemH, itemSize, totalB, totalCount, totalW);
    hoverIndex = -1;
    hoverRow = -1;
    pressedRow = -1;
    configure(0, totalCount, totalW);
  }

  @Override
  public final void configure(int newStep, int newSize, int newMaxScroll) {
    // Orientation 1 uses layout(0,0) and orientation 2 uses layout(1,newSize), and both then take
    // a row step of 1 over newMaxScroll rows. Orientation 0 sets the row step to 0, which disables
    // the row code in this class; any other value only stores step.
    step = newStep;
    if (orientation == 1) {
      layout(0, 0);
    } else {
      if (orientation == 0) {
        layout(1, newSize);
        setItemSpan(0, 0);
        return;
      } else if (orientation != 2) {
        return;
      }

      layout(1, newSize);
    }

    setItemSpan(1, newMaxScroll);
  }

  @Override
  public final void drawContents(ScreenRenderer gfx, int originX, int originY, int clipWidth, int clipHeight) {
    super.drawContents(gfx, originX, originY, clipWidth, clipHeight);
    if (orientation == 2) gfx.translate(-current, -offset);
  }

  @Override
  public final boolean hasChanged() {
    // Returns true if position or the first row moved since the press saved by updateSelection; in
    // either case every press field is reset to -1.
    if (savedPosition == position && pressedRow == firstVisibleIndex) {
      pendingIndex = -1;
      savedPosition = -1;
      hoverRow = -1;
      pressedRow = -1;
      return false;
    } else {
      pendingIndex = -1;
      savedPosition = -1;
      hoverRow = -1;
      pressedRow = -1;
      return true;
    }
  }

  @Override
  public final void updateSelection(int touchX, int touchY) {
    // Saves position and first row for scrollTo and select, then computes the cell and row under
    // the touch in content coordinates; for example, offset 40, touchY 25 and itemStep 20 give
    // hoverRow 3.
    hoverIndex = -1;
    selectedIndex = -1;
    clampPosition();
    savedPosition = position;
    pressedRow = firstVisibleIndex;
    if (cellSize != 0) {
      pendingIndex = (current + touchX) / cellSize;
    }

    if (itemStep != 0) {
      hoverRow = (offset + touchY) / itemStep;
    }
  }

  @Override
  public final void clampPosition() {
    try {
      super.clampPosition();
      if (firstVisibleIndex < 0) {
        firstVisibleIndex = 0;
      }
      // The upper row limit is maxOffset over itemStep, minus one. A zero itemStep throws
      // ArithmeticException here, and the catch swallows it.
      if (firstVisibleIndex > maxOffset / itemStep - 1) {
        firstVisibleIndex = maxOffset / itemStep - 1;
      }
    } catch (Exception e) {
    }
  }

  @Override
  public final void scrollTo(int dx, int dy) {
    // Drag distances are converted to whole cells and rows from the saved press state, so dragging
    // up moves to later rows; for example, pressedRow 5, dy -45 and itemStep 20 give
    // firstVisibleIndex 7.
    if (cellSize != 0) {
      position = savedPosition - dx / cellSize;
    }

    if (itemStep != 0) {
      firstVisibleIndex = pressedRow - dy / itemStep;
    }
  }

  @Override
  public final void select(int screenX, int screenY) {
    clampPosition();

    // A release outside the list bounds cancels the press and both selections.
    if (!Util.contains(0, 0, width, height, screenX, screenY)) {
      pendingIndex = -1;
      selectedIndex = -1;
      hoverRow = -1;
      hoverIndex = -1;
    }
    // Check if the click is within a valid row
    else if (savedPosition == position && pressedRow == firstVisibleIndex) {
      // The release must fall in the same cell as the press, or failing that in the same row;
      // either way both the cell and the row indices are taken from the press.
      if (cellSize != 0
          && pendingIndex < cellCount
          && pendingIndex == (current + screenX) / cellSize) {
        selectedIndex = pendingIndex;
        hoverIndex = hoverRow;
      }

      else if (itemStep != 0
          && hoverRow < itemCount
          && hoverRow == (offset + screenY) / itemStep) {
        selectedIndex = pendingIndex;
        hoverIndex = hoverRow;
      }
    } else {
      hoverIndex = -1;
      selectedIndex = -1;
    }

    // Sound 0 plays only when both a cell and a row ended up selected.
    if (selectedIndex >= 0 && hoverIndex >= 0) {
      SoundManager.getInstance().playSound(0);
    }
  }

  public final void setItemSpan(int itemHeight, int totalHeight) {
    // When the content is taller than the view, the range gains step rows of overscroll at each
    // end and maxOffset rounds up to a whole row. For example, height 100, 7 rows of 30 and step 1
    // give 110, rounded up to 120, then 150, with minOffset -30. Otherwise the range ends up 0 to
    // 0 after clamping.
    itemStep = itemHeight;
    itemCount = totalHeight;

    if (height < totalHeight * itemHeight) {
      minOffset = -(itemHeight * step);
      maxOffset = totalHeight * itemHeight - height;

      if (maxOffset % itemHeight != 0) {
        maxOffset = maxOffset / itemHeight * itemHeight + itemHeight;
      }
      maxOffset = maxOffset + itemHeight * step;
    } else {
      minOffset = 0;
      maxOffset = totalHeight * itemHeight - height;
    }

    if (maxOffset < 0) {
      maxOffset = 0;
    }
  }

  @Override
  public final void update() {
    try {
      super.update();
      int minScroll = minOffset;
      int maxScroll = maxOffset;
      int rowHeight = itemStep;

      // The first row is clamped into the offset range expressed in rows; a zero itemStep throws
      // on the division, and the catch skips the rest of the frame.
      if (firstVisibleIndex < minScroll / rowHeight) {
        firstVisibleIndex = minScroll / rowHeight;
      }

      if (firstVisibleIndex > maxScroll / rowHeight) {
        firstVisibleIndex = maxScroll / rowHeight;
      }

      clampedOffset = firstVisibleIndex * rowHeight;
      if (clampedOffset < minScroll) {
        clampedOffset = minScroll;
      }

      if (clampedOffset > maxScroll) {
        clampedOffset = maxScroll;
      }

      // Eases toward the target: the gap times 4, plus the carried remainder, shifted right by 4,
      // moves offset a quarter of the gap each frame, and the low 4 bits carry over in subOffset.
      // For example, a gap of 40 with no remainder moves 10.
      if (offset != clampedOffset) {
        scrollDelta = clampedOffset - offset << 2;
        int total = subOffset + scrollDelta;
        offset += total >> 4;
        subOffset = total & 15;
      }
    } catch (Exception e) {
    }
  }
}
