/*
 * A two-tab slot panel whose first tab fuses items. The twenty cells fill a grid drawn through
 * buttons[2], and buttons[0] shows the preview that setSelected(Item) builds in selected from the
 * chosen cell, with summed effects and a cost. Each frame, startWorkers re-checks which cell is
 * chosen unless busy is set. handleInput turns a confirm press into sendSave, which may first ask
 * for confirmation (event 2001) before sending packet -50. readResult takes the server's reply,
 * clears the cells and shows the fused item; dismissOpenPanel hands the cell items back through
 * returnAllItems.
 */
package unnamed;

import java.util.Vector;

public final class PuzzleScreen extends SlotPanel {
  public Item[] chosen = new Item[1];
  public int mode11;
  public Item selected;
  public Button toolbar;
  public Effect2 overlay;
  public Item[] cells = new Item[20];
  public SlotGrid[] buttons;
  public boolean busy;
  /** Top of the page content: below the tab header, then below the screen switcher (board). */
  public int contentTop;

  public PuzzleScreen(ScreenManager m) { super(m, new String[]{Strings.puzzleMainPage, Strings.puzzleSecondPage});

    // The tab header ends here; the screen switcher (board) is placed at this height before
    // contentTop moves down past it.
    contentTop = getDefaultHeight();
    // The tab strip reports its events with id 1000 and starts on tab 0; handleInput compares a
    // pick against board.selection.selected so re-picking the open tab does nothing.
    ActionData sc = new ActionData(1000, Strings.screenTabsLabel);
    sc.setSelected(0);
    board = new Board(sc, 5, contentTop, width - 8 - 2, 23, 85, this);
    contentTop += 20;
    buttons = new SlotGrid[3];
    // The result slot: grid 0 gets event id 1001 in getButtons and is the slot the overlay is
    // centred on.
    buttons[0] = new SlotGrid((byte)1, 222 - 20, contentTop + 20, 30, 30, 30, 1, 1);
    buttons[1] = new SlotGrid((byte)1, 262 - 20, contentTop + 20, 30, 30, 30, 1, 1);
    // The material grid that shows cells; handleInput and render index it with five cells per row,
    // so its twenty slots map onto the twenty cells.
    buttons[2] = new SlotGrid((byte)1, 34 - 20, contentTop + 20, 160, 128, 32, 4, 5);
    // The confirm label sits 70 units in from the right edge and 26 up from the bottom.
    toolbar = addLabel(width - 70, height - 26, Strings.confirmButton, this, 0, -8);
    addToGroup(toolbar, 0);
  }

  /**
   * Clears the highlight on all three grids first, so only one slot across the whole page looks
   * selected.
   */
  private void selectSlot(ScrollBar b, int slot) {
    for (int i = 0; i < buttons.length; i++)
      buttons[i].selectedIndex = -1;
    b.selectedIndex = slot;
  }

  @Override
  public final void render(ScreenRenderer g) {
    // An empty panel draws a titled empty frame instead of the SlotPanel contents.
    if (maxIndex() <= 0)
      drawTextFrame(g, x, y, width, height, Strings.emptyFrameTitle, (byte)2, expanded);
    else
      super.render(g);

    if (choices.selected == 0) {
      board.render(g);
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.puzzleHeader, 14, contentTop + 11, 0, 0xFF3D79CD, 0xFF000000);
      if (busy) {
        // Blinks the busy text: it is shown while tick % 20 is 13 to 19, which is 7 frames out of
        // every 20.
        if ((Game.getInstance().tick % 20) > 12)
          TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.puzzleBusy, 160 + 14, contentTop + 108, 0, 0xFFFFF600, 0xFF000000);
      } else if (selected != null) {
        // The cost is six per counted material; selected.count of 3 shows "18".
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.format(Strings.puzzleCostFormat, "" + selected.count * 6), 160 + 14, contentTop + 54 - 8 + 46, 0, 0xFFFF8700, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.puzzleInfo1, 160 + 14, contentTop + 108, 0, 0xFF3D79CD, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.puzzleInfo2, 160 + 14, contentTop + 124, 0, 0xFF3D79CD, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.puzzleInfo3, 160 + 14, contentTop + 140, 0, 0xFF3D79CD, 0xFF000000);
      }

      SlotGrid ex = buttons[0];
      TileItemRenderer.drawItemLabeled(g, ex.x, ex.y, selected, ex.selectedIndex >= 0 ? true : false, Strings.resultSlotLabel);

      // Between drawClipped and drawContent the cells are drawn at offsets from the grid's own
      // corner (j and i times cellSize), so the two calls must stay paired.
      drawClipped(g, buttons[2]);
      for (int i = 0; i < buttons[2].rows; i++)
        for (int j = 0; j < buttons[2].columns; j++)
          TileItemRenderer.drawItemLabeledNoBorder(g, j * buttons[2].cellSize, i * buttons[2].cellSize, cells[i * buttons[2].columns + j], i * buttons[2].columns + j == buttons[2].selectedIndex ? true : false, "");

      drawContent(g);

      // The overlay effect is centred on the result slot.
      if (overlay != null) {
        int centerX = buttons[0].x + buttons[0].cellSize / 2;
        int centerY = buttons[0].y + buttons[0].cellSize / 2;
        overlay.draw(g, centerX, centerY);
      }
    }
  }

  @Override
  public final void handleInput(Event2 e, int plan, int config) {
    int i;
    // Confirming on the last tab first hands back whatever sits in the cells.
    if (choices.selected == maxIndex() && e.id == 0) {
      dismissOpenPanel();
    }
    super.handleInput(e, plan, config);
    if (choices.selected == 0) {
      switch (e.id) {
        case 0: {
          sendSave(true);
          break;
        }
        // 2001 is the event id of the confirmation label that sendSave pushes, so this second pass
        // sends without asking again.
        case 2001: {
          sendSave(false);
          break;
        }
        case 1000: {
          i = e.source.selectedIndex;
          // Picking the tab that is already open, or no tab, does nothing; a new pick leaves this
          // screen and pushes a fresh screen for indices 0 to 3.
          if (i >= 0 && i != board.selection.selected) {
            onExit();
            switch (e.source.selectedIndex) {
              case 0:
                owner.push(new PuzzleScreen(owner));
                break;
              case 1:
                owner.push(new StorageScreen(owner));
                break;
              case 2:
                owner.push(new CraftMenu(owner));
                break;
              case 3:
                owner.push(new MenuScreen2(owner));
                break;
            }
          }
          break;
        }
        case 1001: {
          // With nothing chosen, a press on the result slot switches to tab 2 and shows a notice
          // instead of a tooltip.
          if (chosen[0] == null) {
            setSelected(2);
            Game.getInstance().screenManager.showNotice(Strings.puzzleNoItem, -1);
            break;
          }
          mode11 = 1;
          selectSlot(e.source, e.source.selectedIndex);
          modalDialog = TileItemRenderer.getTileItemTooltip(e, this, selected);
          break;
        }
        case 1002: {
          mode11 = 0;
          selectSlot(e.source, e.source.selectedIndex);
          modalDialog = TileItemRenderer.getTileItemTooltip(e, this, chosen[1]);
          break;
        }
        case 1003: {
          mode11 = 0;
          selectSlot(e.source, e.source.selectedIndex);
          // Splits the grid index into row and column over five columns, e.g. index 7 gives row 1,
          // column 2, which is cells[7] again.
          int row = e.source.selectedIndex / 5;
          int j = e.source.selectedIndex % 5;
          modalDialog = TileItemRenderer.getTileItemPosition(e, this, cells[row * 5 + j]);
          break;
        }
      }
    }
  }

  @Override
  public final Vector getButtons() {
    Vector v = super.getButtons();
    // Tabs other than the fusion page expose only the regions of SlotPanel.
    if (choices.selected != 0) return v;
    v.addElement(board.createRegion());
    for (int i = 0; i < buttons.length; i++) {
      // Grid 1 gets no region, so the regions come out with ids 1001 for the result slot and 1003
      // for the material grid.
      if (i == 1) continue;
      v.addElement(buttons[i].createRegion(1001 + i, this));
    }
    return v;
  }

  @Override
  public final void setSelected(int index) {
    super.setSelected(index);
    // Changing tabs ends the busy state, which lets startWorkers pick a chosen item again and
    // stops the blinking text.
    busy = false;
  }

  @Override
  public final void setTiles(Item[] i) {
    for (int j = 0; j < i.length; j++) {
      // Only non-null items that report isCombinable are offered as tiles.
      if (i[j] != null && i[j].isCombinable())
        tileList.add(i[j]);
    }
  }

  @Override
  public final void startWorkers() {
    super.startWorkers();
    boolean flag = false;
    if (choices.selected == 0) {
      board.update();
      // While busy, the fused result stays shown and no cell is re-chosen.
      if (!busy) {
        // With nothing chosen, the first non-null cell becomes the chosen item and its preview is
        // built.
        if (chosen[0] == null) {
          for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
              setSelected(cells[i]);
              break;
            }
          }
        } else {
          for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null && cells[i].equals(chosen[0])) {
              flag = true;
              break;
            }
          }
          // If the chosen item is no longer in any cell, the preview is cleared.
          if (!flag) {
            setSelected((Item) null);
          } else {
            for (int i = 0; i < cells.length; i++) {
              if (cells[i] != null) {
                flag = true;
              }
            }
            if (!flag) {
              setSelected((Item) null);
            }
          }
        }
      }
      for (int i = 0; i < buttons.length; i++)
        buttons[i].update();
    } else
      rebuildTiles();
    if (overlay != null) {
      overlay.update();
      // The overlay is dropped once it finishes, so render stops drawing it.
      if (overlay.isFinished())
        overlay = null;
    }
  }

  public final void sendSave(boolean conf) {
    try {
      // A preview with a positive count is needed; otherwise only a notice is shown.
      if (selected != null && selected.count > 0) {
        int unbound = 0, k = 0;
        for (k = 0; k < cells.length; k++)
          if (cells[k] != null && !cells[k].bound)
            unbound++;
        // Unbound materials need the player's confirmation first: the label reports back as 2001,
        // and handleInput then calls sendSave(false).
        if (unbound > 0 && conf) {
          Game.getInstance().screenManager.pushLabel(Strings.puzzleConfirm, 2001, this);
        } else {
          Packet p = new Packet((byte)-50);
          Vector list = new Vector();
          for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
              // Cells in the same container as the preview are put at the front, so with A in
              // container 1 and B in container 0 and the preview in 0, the order sent is B, A.
              if (cells[i].container != selected.container) {
                list.add(cells[i]);
              } else {
                list.insertElementAt(cells[i], 0);
              }
            }
          }
          // The payload is a count byte followed by one container byte and one index short for
          // each item.
          p.writeByte(list.size());
          for (int i = 0; i < list.size(); i++) {
            p.writeByte(((Item)list.get(i)).container);
            p.writeShort(((Item)list.get(i)).index);
          }
          p.sendIfReady();
        }
      } else {
        Game.getInstance().screenManager.showNotice(Strings.puzzleHeader, 0xffff0000);
      }
    } catch (Exception ex) {
      Util.logError(ex);
    }
  }

  public final void setSelected(Item it) {
    chosen[0] = it;
    if (it != null) {
      // The preview is a copy, so its count, effects and bound flag are changed without touching
      // the chosen item.
      selected = it.copy();
      selected.count = -1;
      for (int i = 0; i < cells.length; i++) {
        if (cells[i] != null)
          selected.count++;
      }
      // This count of the other cells is provisional; it is replaced below by the number of
      // matched material names.
      if (selected.count < 0)
        selected.count = 0;
      Vector v = new Vector();
      Vector v2 = new Vector();
      for (int i = 0; i < cells.length; i++) {
        if (cells[i] != null) {
          ItemEffect[] c = cells[i].getEffects();
          if (c == null)
            continue;
          if (!cells[i].equals(chosen[0])) {
            for (int j = 0; j < Game.getInstance().items.length; j++) {
              // Each other cell is matched to a game item by its trimmed, lower-cased name, and
              // that item's id is added as an effect entry "id,0,0".
              if (Game.getInstance().items[j].name.trim().toLowerCase().equals(cells[i].getName().trim().toLowerCase())) {
                v2.add(new ItemEffect((int) Game.getInstance().items[j].id + ",0,0"));
                break;
              }
            }
          }
          for (int j = 0; j < c.length; j++) {
            boolean flag = true;
            for (int z = 0; z < v.size(); z++) {
              // same type, adding in
              if (((ItemEffect)v.get(z)).values[0] == c[j].values[0]) {
                ((ItemEffect)v.get(z)).setValue(((ItemEffect)v.get(z)).values[1] + c[j].values[1]);
                flag = false;
                break;
              }
            }
            if (flag) {
              v.add(c[j]);
            }
          }
        }
      }
      // The material entries follow the summed effects, and their number becomes the displayed
      // count that render multiplies by six.
      v.addAll(v2);
      selected.effects = Item.toEffectArray(v);
      selected.count = (byte)v2.size();
      selected.bound = true;
    } else {
      selected = null;
    }
  }

  /**
   * The server's reply to the fusion (-50): the fused item (Item.readFrom), which goes into its
   * container (Avatar.putItem) and is shown in the result slot. The items of the cells were used
   * up; the result stays shown (busy) until the tab changes.
   */
  public final void readResult(Packet packet) throws java.io.IOException {
    Item item = new Item();
    item.readFrom(packet);
    // The cells are emptied instead of returned because the server used those items up.
    Avatar.getInstance().putItem(item);
    for (int i = 0; i < cells.length; i++)
      cells[i] = null;
    chosen[0] = null;
    selected = item;
    // busy makes startWorkers leave the result in place and makes render show the blinking text
    // instead of the cost.
    busy = true;
  }

  @Override
  public final void dismissOpenPanel() {
    super.dismissOpenPanel();
    // Items left in the cells are handed back after the panel closes.
    returnAllItems(cells);
  }
}
