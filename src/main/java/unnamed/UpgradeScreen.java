/*
 * Builds a tabbed panel whose first tab (choices.selected 0) shows the avatar's inventory in a
 * 9-column grid. When the server's state allows, that tab also shows four resource slots with
 * amounts. readState fills hasSlots and the four values, and the overrides add their own drawing,
 * regions and updates only on tab 0. Tapping a slot opens a one-button popup whose event
 * (11000–11003) becomes a ResourceInfoPanel carrying all four values. OK sends int 1 to the
 * server, while Cancel asks for confirmation and then sends a packet of type -82.
 */
package unnamed;

import java.util.Vector;

public final class UpgradeScreen extends TeamPanel {
  public ScrollBar[] slots6;
  public int firstValue;
  public int secondValue;
  public int thirdValue;
  public int fourthValue;
  public boolean hasSlots;
  public Button okButton3;
  public Button cancelButton3;
  public SlotGrid grid;

  public UpgradeScreen(ScreenManager parent_screen) {
    super(parent_screen, new String[]{Strings.upgradeTitle});
    this.slots6 = new ScrollBar[4];
    // OK raises event 0 and Cancel raises 5003. Both buttons are placed from the panel's
    // bottom-right corner.
    this.okButton3 = addLabel(this.width - 52, this.height - 30, Strings.ok, this, 0, -8);
    this.okButton3.setSize(45, this.okButton3.height);
    addToGroup(this.okButton3, 0);
    this.cancelButton3 = addLabel(this.width - 100, this.height - 30, Strings.cancel, this, 5003, -8);
    this.cancelButton3.setSize(45, this.cancelButton3.height);
    addToGroup(this.cancelButton3, 0);
    // The slots form a 2×2 layout, with columns at x 7 and 103 and rows 131 and 155 below the
    // header.
    this.slots6[0] = new ScrollBar((byte) 0, 7, getDefaultHeight() + 131, 93, 21, 93, 1);
    this.slots6[1] = new ScrollBar((byte) 0, 7, getDefaultHeight() + 155, 93, 21, 93, 1);
    this.slots6[2] = new ScrollBar((byte) 0, 103, getDefaultHeight() + 131, 93, 21, 93, 1);
    this.slots6[3] = new ScrollBar((byte) 0, 103, getDefaultHeight() + 155, 93, 21, 93, 1);
    // The row count comes from the inventory length spread over 9 columns, so every inventory
    // index has a cell.
    this.grid = new SlotGrid((byte) 1, 7, getDefaultHeight() + 3, 288, 128, 32, Util.ceilDiv((Avatar.getInstance().inventory.length), 9), 9);
    
  }

  @Override
  public final void render(ScreenRenderer graphics) {
    super.render(graphics);
    if (this.choices.selected == 0) {
      drawClipped(graphics, this.grid);

      // Rows that isVisible rejects are skipped. Cells are drawn at x and y multiplied by
      // cellSize, inside the clip set by drawClipped.
      for (int y = 0; y < this.grid.rowCount; ++y) {
        for (int x = 0; x < this.grid.columnCount; ++x) {
          if (this.grid.isVisible(y)) {
            int index = this.grid.cellSize;
            int element_index = (this.grid.columnCount * y) + x;
            // Grid cells past the inventory length draw as empty (null item).
            Item item = element_index < Avatar.getInstance().inventory.length ? (Avatar.getInstance().inventory[element_index]) : null;
            int index_selected = (this.grid.columnCount * y) + x;
            if (index_selected == this.grid.selectedIndex) {
              TileItemRenderer.drawItemSimple(graphics, x * index, index * y, item, true);
            } else {
              TileItemRenderer.drawItemSimple(graphics, x * index, index * y, item, false);
            }
          }
        }
      }
      drawContent(graphics);
      // The origin is reset to the content area so the count text and slot boxes are placed
      // relative to the panel.
      setOrigin(graphics, this.x + 4, this.y + this.getDefaultHeight());
      // Counts only occupied entries, so the text reads like "12/40" against the full inventory
      // length.
      int satchel_item_counter = 0;
      for (int i = 0; i < Avatar.getInstance().inventory.length; ++i) {
        if (Avatar.getInstance().inventory[i] != null) {
          ++satchel_item_counter;
        }
      }
      TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.itemCount + " " + satchel_item_counter + "/" + (Avatar.getInstance().inventory.length), 288, 140, 1, -1, -16777216);
      if (this.hasSlots) {
        // The icon byte for each slot equals the type its popup passes to ResourceInfoPanel: slot
        // 0 uses 0 with thirdValue, slot 1 uses 2 with firstValue, slot 2 uses 1 with fourthValue,
        // and slot 3 uses 3 with secondValue.
        for (int i = 0; i < this.slots6.length; ++i) {
          setOrigin(graphics, this.x + this.slots6[i].x, this.y + this.slots6[i].y);
          this.drawBoxStyled(graphics, 0, 0, this.slots6[i].width, this.slots6[i].height, -13, 84, 5, 1, 1, true);
          if (i == 0) {
            TileItemRenderer.drawButtonBackground(graphics, 0, 8, "", (byte) 0);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.formatNumber(this.thirdValue), 30, 11, 20, -3089954, -16777216);
          } else {
            if (i == 1) {
              TileItemRenderer.drawButtonBackground(graphics, 0, 8, "", (byte) 2);
              TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.formatNumber(this.firstValue), 30, 11, 20, -2560, -16777216);
              continue;
            }

            if (i == 2) {
              TileItemRenderer.drawButtonBackground(graphics, 0, 8, "", (byte) 1);
              TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.formatNumber(this.fourthValue), 30, 11, 20, -3089954, -16777216);
              continue;
            }

            if (i == 3) {
              TileItemRenderer.drawButtonBackground(graphics, 0, 8, "", (byte) 3);
              TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.formatNumber(this.secondValue), 30, 11, 20, -2560, -16777216);
            }
          }
        }
      }
    }
  }

  /**
   * The superclass handles the event first. The ids below only act on tab 0, and they match the
   * regions added in getButtons and the buttons made in the constructor.
   */
  @Override
  public final void handleInput(Event2 input_event, int x, int y) {
    super.handleInput(input_event, x, y);
    if (this.choices.selected == 0) {
     
      switch (input_event.id) {
        case 0:
          // The instance fetched here is discarded, and sendInt is called statically.
          GameClient.getInstance2();
          GameClient.sendInt(1);
          return;
        case 5001:
          // Grid taps show a tooltip for the selected entry. Indices past the inventory length get
          // a tooltip with a null item.
          if (input_event.source.selectedIndex >= 0) {
            this.modalDialog = TileItemRenderer.getTileItemTooltip(input_event, this, input_event.source.selectedIndex < Avatar.getInstance().inventory.length ? Avatar.getInstance().inventory[input_event.source.selectedIndex] : null);
          }
          break;
        case 5002:
          this.modalDialog = TileItemRenderer.getTileItemTooltip(input_event, this, (Item) null);
          break;
        // Event 2000 comes from the confirmation pushed for 5003. Send failures are ignored.
        case 2000: {
          try {
            Packet packet = Packet.startSmallK((byte) -82);
            packet.sendIfReady();
          } catch (Exception exception) {
          }
          return;
        }
        case 5003:
          Game.getInstance().screenManager.pushLabel(Strings.cancelConfirm, 2000, this);
          break;
        // Events 5004–5007 are slots 0–3. selectSlot clears the grid's selection so only one
        // highlight remains.
        case 5004:
          this.selectSlot(input_event.source, input_event.source.selectedIndex);
          if (input_event.source.selectedIndex >= 0) {
            this.openDialog(11000, Strings.upgradePrefix + " " + Strings.upgradeNamesA[0], input_event.source);
          }
          break;
        case 5005:
          this.selectSlot(input_event.source, input_event.source.selectedIndex);
          if (input_event.source.selectedIndex >= 0) {
            this.openDialog(11001, Strings.upgradePrefix + " " + Strings.upgradeNamesB[0], input_event.source);
          }
          break;
        case 5006:
          this.selectSlot(input_event.source, input_event.source.selectedIndex);
          if (input_event.source.selectedIndex >= 0) {
            this.openDialog(11002, Strings.upgradePrefix + " " + Strings.upgradeNamesA[1], input_event.source);
          }
          break;
        case 5007:
          this.selectSlot(input_event.source, input_event.source.selectedIndex);
          if (input_event.source.selectedIndex >= 0) {
            this.openDialog(11003, Strings.upgradePrefix + " " + Strings.upgradeNamesB[1], input_event.source);
          }
      }
    }
  }

  /**
   * The server's offer that opens this screen (PacketHandler, 50/-82): a boolean, whether the
   * four resource slots are shown (hasSlots), then the four amounts as ints (firstValue to
   * fourthValue; each slot's popup hands all four to ResourceInfoPanel).
   */
  public final void readState(Packet packet) throws java.io.IOException {
    this.hasSlots = packet.readBoolean();
    this.firstValue = packet.readInt();
    this.secondValue = packet.readInt();
    this.thirdValue = packet.readInt();
    this.fourthValue = packet.readInt();
  }

  /**
   * Clears the grid selection and gives the tapped slot the index.
   */
  private void selectSlot(ScrollBar scrollBar, int selectedIndex) {
    this.grid.selectedIndex = -1;
    scrollBar.selectedIndex = selectedIndex;
  }

  /**
   * Maps each popup event to the ResourceInfoPanel type drawn as that slot's icon. Any failure is
   * logged.
   */
  @Override
  public final void onEventFrom(int eventId, Object data, Listener listener) {
    try {
      super.onEventFrom(eventId, data, listener);
     
      switch (eventId) {
        case 11000:
          GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 0, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue));
          break;
        case 11001:
          GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 2, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue));
          break;
        case 11002:
          GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 1, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue));
          break;
        case 11003:
          GameClient.getInstance2().push(new ResourceInfoPanel(this.owner, (byte) 3, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue));
      }
    } catch (Exception exception) {
      Util.logError(exception);
    }
  }

  /**
   * Builds a one-button popup 30 pixels right of the slot. The button's id is kind, so choosing it
   * raises the 11000–11003 event, and the popup is kept as modalDialog.
   */
  @Override
  public final void openDialog(int kind, String title, ScrollBar anchorItem) {
    String[] labelTexts = {title};
    short[] buttonIds = {(short) kind};
    ChoicePopup container = TileItemRenderer.createStatusPopup(this, anchorItem.x + 30, anchorItem.y, new ActionData(0, buttonIds, labelTexts));
    container.layoutWithHeight(70);
    this.modalDialog = container;
  }

  public final int getPhase() {
    return this.choices.selected;
  }

  /**
   * The grid is updated only while tab 0 is showing.
   */
  @Override
  public final void startWorkers() {
    super.startWorkers();
    if (this.choices.selected == 0) {
      this.grid.update();
    }
  }

  /**
   * Adds the grid region as event 5001 and, when hasSlots is set, slot i as event 5004 + i, giving
   * 5004–5007.
   */
  @Override
  public final Vector getButtons() {
    Vector button_list = super.getButtons();
    if (this.choices.selected == 0) {
      button_list.addElement(this.grid.createRegion(5001, this));
      if (this.hasSlots) {
        for (int i = 0; i < this.slots6.length; ++i) {
          button_list.addElement(this.slots6[i].createRegion(i + 5004, this));
        }
      }
    }
    return button_list;
  }
}
