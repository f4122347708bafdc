/*
 * Sell screen whose first tab (choices.selected 0) collects up to 16 inventory items in sellItems,
 * shows the tier their combined value reaches and sends the sale as packet 108. Adding an item
 * clears its slot in Avatar's inventory at item.index, and dismissOpenPanel puts every listed item
 * back at that index. startWorkers recomputes itemCount, totalValue and tierIndex from the list on
 * each call, and render and sendSellRequest read those results. handleInput maps the region ids
 * built by getButtons (1000 for the list, 1001 and 1002 for the grids) and button ids 0, 2001 and
 * 2002 to actions, while readResult handles the server's reply.
 */
package unnamed;

import java.util.Vector;

public final class SellScreen extends MenuScreen {

    /**
     * Item in the single cell of slotGrids[0]; it is returned through selectGridIndex when the
     * screen switches to tab 1 or auto-fill runs.
     */
    public Item selectedItem;
    /**
     * The sale list, one entry per cell of the 4 by 4 grid in slotGrids[1]; null marks an empty
     * slot.
     */
    public Item[] sellItems = new Item[16];
    /**
     * Sum of tierValues[tier] over the listed items; tierIndex is the highest tier whose value it
     * exceeds (see startWorkers).
     */
    public long totalValue = 0L;
    public int tierIndex = 0;
    public int itemCount = 0;
    public MenuButton[] modeButtons = new MenuButton[2];
    /**
     * Frames left of the blinking max-tier warning: set to 50, counted down in startWorkers.
     */
    public int messageTimer = 0;
    public Button confirmButton;
    public Button backButton;
    public ChoiceList modeToggle;
    public ListPanel sortPanel;
    public Board list;
    public Popup popup;
    public SlotGrid[] slotGrids;
    public int listTop;

    public SellScreen(ScreenManager manager) {
        super(manager, new String[] { Strings.sellScreenTitles[0] });
        setSize(299, 222);

        listTop = this.getDefaultHeight();
        list = new Board(new ActionData(1000, Strings.sellListEntries), 5, listTop, width - 8 - 2, 23, 87, this);
        
        // listTop moves 20 down for the grids; render uses this later value for the header, the
        // tier text and the grid rows.
        listTop = this.getDefaultHeight() + 20;
        slotGrids = new SlotGrid[2];
        // Grid 0 is one 30-pixel cell for selectedItem; grid 1 is 4 by 4 cells of 32 pixels over
        // 128 by 128, matching the 16 sellItems.
        slotGrids[0] = new SlotGrid((byte) 1, 193, listTop + 20, 30, 30, 30, 1, 1);
        slotGrids[1] = new SlotGrid((byte) 1, 14, listTop + 20, 128, 128, 32, 4, 4);
        
        // Event 0 sells with the mismatch check; event 2002 on the second button auto-fills.
        confirmButton = addLabel(width - 70, height - 26, Strings.sellButtonLabel, this, 0, -8);
        addToGroup(confirmButton, 0);

        backButton = addLabel(109, height - 26, Strings.autoFillButtonLabel, this, 2002, -8);
        addToGroup(backButton, 0);

        ActionData sortDef = new ActionData(2000, Strings.filterLabels);
        int visibleCount = sortDef.labels.length;
        // On screens 240 pixels high or less the filter drop-down shows 3 fewer rows.
        if (Game.getInstance().screenHeight <= 240) {
            visibleCount -= 3;
        }

        sortPanel = addPanel(14, height - 25, 90, visibleCount, sortDef, this, 1);
        // The filter choice persists in ConfigStore key 7 and is saved in onEventFrom when event
        // 2000 fires.
        sortPanel.setSelected(ConfigStore.get().getValue(7));
        addToGroup(sortPanel, 0);

        // Both mode buttons share this toggle; flags 0 is the first mode (ordinary items), any
        // other value the special one.
        modeToggle = new ChoiceList(0, 1);
        modeButtons[0] = addList(149, listTop + 58, Strings.firstModeLabel, this, modeToggle);
        modeButtons[1] = addList(149, listTop + 78, Strings.secondModeLabel, this, modeToggle);
        addToGroup(modeButtons[0], 0);
        addToGroup(modeButtons[1], 0);

        // The request flag is cleared before filling, so the fill runs once per request.
        if (Avatar.autoFillRequested) {
            Avatar.autoFillRequested = false;
            autoFillItems();
        }
    }
    
    
    private void selectSlot(ScrollBar cursor, int index) {
        // Clearing both grids first leaves the given cursor as the only one with a selected cell.
        for (int i = 0; i < slotGrids.length; i++) {
            slotGrids[i].selectedIndex = -1;
        }
        cursor.selectedIndex = index;
    }

    @Override
    public final void render(ScreenRenderer g) {
        try {
            // With no further tabs only a framed title is drawn.
            if (maxIndex() <= 0) {
                drawTextFrame(g, x, y, width, height, Strings.frameTitle, (byte) 2, expanded);
            } else {
                super.render(g);
            }

            if (this.choices.selected == 0) {
                list.render(g);
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.headerText, 14, listTop + 11, 0, -12748339, -16777216);
                
                SlotGrid slotGrid = slotGrids[0];
                TileItemRenderer.drawItemLabeledNoBorder(g, slotGrid.x, slotGrid.y, selectedItem, slotGrid.selectedIndex >= 0, Strings.selectedSlotLabel);
                
                // The pointer icon sways left by 0 to 2 pixels, one step every 3 ticks.
                Draw.drawIcon(g, 95, 0, 158 - Game.getInstance().tick / 3 % 3, listTop + 25, 20);
                
                // Tier text needs at least two items, the same minimum sendSellRequest enforces.
                if (totalValue > 0L && itemCount > 1) {
                    if (tierIndex + 1 >= Game.getInstance().tierValues.length) {
                        // While messageTimer runs the warning blinks: it shows when timer % 10 is
                        // 6 to 9 (47 shows, 43 hides); at 0 it stays on.
                        if (messageTimer == 0 || messageTimer % 10 > 5) {
                            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.maxTierText, 149, listTop + 108, 0, -30976, -16777216);
                        }
                    } else {
                        // The next tier is shown 1-based: tierIndex 1 reads as tier 3.
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.nextTierLabel + " " + (tierIndex + 2), 149, listTop + 108, 0, -30976, -16777216);
                        
                        // Progress toward the next tier's value, rounded down: a total of 150
                        // against 300 gives 50%.
                        long percent = (totalValue * 100L) / Game.getInstance().tierValues[tierIndex + 1];
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.progressLabel + " " + percent + "%", 149, listTop + 124, 0, -30976, -16777216);
                        
                        String modeText = modeToggle.flags == 0 ? Strings.firstModeCostLabel : Strings.secondModeCostLabel;
                        modeText = modeText + " " + Util.formatAmount(Game.getInstance().tierCosts[tierIndex + 1]);
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, modeText, 149, listTop + 140, 0, -30976, -16777216);
                    }
                }

                // Grid cells below are drawn in grid-local coordinates; drawContent afterwards
                // restores the full-screen clip and origin.
                drawClipped(g, slotGrids[1]);
                
                for (int row = 0; row < slotGrids[1].rowCount; row++) {
                    for (int col = 0; col < slotGrids[1].columnCount; col++) {
                        Item item;
                        if (col % 2 == 0) {
                            // The item index is row * columnCount + col, while the selection test
                            // uses row * rowCount + col, which is the same number on this 4 by 4
                            // grid.
                            item = sellItems[row * slotGrids[1].columnCount + col];
                            int selected = row * slotGrids[1].rowCount + col;
                            TileItemRenderer.drawItemLabeledNoBorder(g, col * slotGrids[1].cellSize, row * slotGrids[1].cellSize, item, selected == slotGrids[1].selectedIndex, "");
                        } else if (col % 2 == 1) {
                            item = sellItems[row * slotGrids[1].columnCount + col];
                            int selected = row * slotGrids[1].rowCount + col;
                            TileItemRenderer.drawItemLabeledNoBorder(g, col * slotGrids[1].cellSize, row * slotGrids[1].cellSize, item, selected == slotGrids[1].selectedIndex, "");
                        } else {
                            item = sellItems[row * slotGrids[1].columnCount + col];
                            int selected = row * slotGrids[1].rowCount + col;
                            TileItemRenderer.drawItemSimple(g, col * slotGrids[1].cellSize, row * slotGrids[1].cellSize, item, selected == slotGrids[1].selectedIndex);
                        }
                    }
                }

                this.drawContent(g);
                
                // The result note is centred on the selected-item slot and drawn here, because its
                // owner keeps the screen loop from drawing it.
                if (popup != null) {
                    SlotGrid grid = slotGrids[0];
                    popup.drawAt(g, grid.x + grid.cellSize / 2, grid.y + grid.cellSize / 2);
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        // On the last tab, event 0 first returns the listed items to the inventory before the
        // superclass sees it.
        if (this.choices.selected == maxIndex() && event.id == 0) {
            dismissOpenPanel();
        }
        super.handleInput(event, x, y);

        if (this.choices.selected == 0) {
            switch (event.id) {
                case 0:
                    sendSellRequest(true);
                    return;
                case 1000:
                    int idx = event.source.selectedIndex;
                    if (idx >= 0) {
                        list.select(idx);
                    }
                    return;
                case 1001:
                    // The tooltip is built either way; an empty slot also switches to tab 1 and
                    // shows a notice.
                    selectSlot(event.source, event.source.selectedIndex);
                    modalDialog = TileItemRenderer.getTileItemTooltip(event, this, selectedItem);
                    if (selectedItem == null) {
                        setSelected(1);
                        Game.getInstance().screenManager.showNotice(Strings.emptySelectionText, -1);
                    }
                    return;
                case 1002:
                    selectSlot(event.source, event.source.selectedIndex);
                    // The tapped cell's index is also its index in sellItems.
                    modalDialog = TileItemRenderer.getTileItemTooltip(event, this, sellItems[event.source.selectedIndex]);
                    return;
                case 2001:
                    // 2001 is the answer from the mixed-items confirmation, so the sale goes out
                    // without checking again.
                    sendSellRequest(false);
                    return;
                case 2002:
                    autoFillItems();
                    return;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector buttonList = super.getButtons();
        if (this.choices.selected == 0) {
            // Grid region ids follow array order: 1001 for the selected-item slot and 1002 for the
            // sale grid, matching handleInput.
            buttonList.addElement(list.createRegion());
            for (int i = 0; i < slotGrids.length; i++) {
                Event2 event = slotGrids[i].createRegion(1001 + i, this);
                buttonList.addElement(event);
            }
        }
        return buttonList;
    }

    @Override
    public final void setSelected(int code) {
        super.setSelected(code);
        // Switching to tab 1 returns the held item through selectGridIndex and empties the slot.
        if (code == 1 && selectedItem != null) {
            selectGridIndex(selectedItem.index);
            selectedItem = null;
        }
    }

    @Override
    public final void setTiles(Item[] items) {
        for (int i = 0; i < items.length; i++) {
            // Only non-null sellable items become tiles.
            if (items[i] != null && items[i].isSellable()) {
                tileList.add(items[i]);
            }
        }
    }

    /**
     * Puts the item in the first free slot and removes it from its inventory index. The inventory
     * slot is cleared only when a free slot was found.
     */
    public final void addToSellList(Item item) {
        int i;
        try {
            for (i = 0; i < sellItems.length; i++) {
                if (sellItems[i] == null) {
                    sellItems[i] = item;
                    break;
                }
            }
            if (i < sellItems.length) Avatar.getInstance().inventory[item.index] = null;
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    public final void sendSellRequest(boolean checkConfirm) {
        try {
            // At least two items are needed; with fewer, a notice shows and nothing is sent.
            if (itemCount < 2) {
                Game.getInstance().screenManager.showNotice(Strings.notEnoughItemsText, -65536);
            } else {
                // When no tier lies above the current one, the 50-frame blink starts instead of a
                // sale.
                if (tierIndex + 1 >= Game.getInstance().tierValues.length) {
                    messageTimer = 50;
                } else {
                    boolean hasMismatch = false;
                    
                    // A mismatch is any special item in the first mode, or any ordinary item in
                    // the other.
                    if (modeToggle.flags == 0) {
                        for (int i = 0; i < sellItems.length; i++) {
                            if (sellItems[i] != null && sellItems[i].special) {
                                hasMismatch = true;
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < sellItems.length; i++) {
                            if (sellItems[i] != null && !sellItems[i].special) {
                                hasMismatch = true;
                                break;
                            }
                        }
                    }
                    
                    if (checkConfirm && hasMismatch) {
                        // The confirmation's answer arrives as event 2001, which calls back with
                        // checkConfirm false.
                        Game.getInstance().screenManager.pushLabel(Strings.mixedItemsConfirmText, 2001, this);
                    } else {
                        // Packet 108 layout: the mode as a boolean (true for the special mode),
                        // the item count as a byte (at most 16), then each item's inventory index
                        // as a short, in slot order.
                        Packet packet = new Packet((byte) 108);
                        packet.writeBoolean(modeToggle.flags != 0);
                        
                        int count = 0;
                        for (int i = 0; i < sellItems.length; i++) {
                            if (sellItems[i] != null) {
                                count++;
                            }
                        }
                        packet.writeByte(count);
                        
                        for (int i = 0; i < sellItems.length; i++) {
                            if (sellItems[i] != null) {
                                packet.writeShort(sellItems[i].index);
                            }
                        }
                        packet.sendIfReady();
                    }
                }
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public final void startWorkers() {
        try {
            super.startWorkers();
            // On tab 0 the totals are rebuilt from scratch on every call; other tabs rebuild their
            // tiles instead.
            if (this.choices.selected == 0) {
                list.update();
                itemCount = 0;
                tierIndex = 0;
                totalValue = 0L;
                
                for (int i = 0; i < sellItems.length; i++) {
                    if (sellItems[i] != null) {
                        itemCount++;
                        totalValue += Game.getInstance().tierValues[sellItems[i].tier];
                    }
                }
                
                if (totalValue > 0L) {
                    // Walks down from the top tier while the total does not exceed its value. With
                    // tierValues {0, 100, 300} and a total of 150: 150 <= 300 steps on, 150 <= 100
                    // stops, so tierIndex is 1. A total no greater than tierValues[0] ends at -1.
                    for (tierIndex = Game.getInstance().tierValues.length - 1; tierIndex >= 0 && totalValue <= Game.getInstance().tierValues[tierIndex]; tierIndex--) {
                        // continue searching
                    }
                }
                
                for (int i = 0; i < slotGrids.length; i++) {
                    slotGrids[i].update();
                }
            } else {
                this.rebuildTiles();
            }

            // The result note is ticked here and dropped once finished.
            if (popup != null) {
                popup.startWorkers();
                if (popup.isFinished()) {
                    popup = null;
                }
            }

            if (messageTimer > 0) {
                messageTimer--;
            }
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public final void onEventFrom(int code, Object source, Listener listener) {
        if (code == 2000) {
            // Event 2000 from the filter drop-down stores its choice.
            ConfigStore.get().setValue(7, sortPanel.model.selectedIndex);
        }
    }

    public final void autoFillItems() {
        int i;
        // The held item is returned and its slot cleared before the list is filled.
        if (selectedItem != null) {
            selectGridIndex(selectedItem.index);
        }
        selectedItem = null;
        
        // The filter index doubles as the highest rarity accepted.
        int maxRarity = sortPanel.model.selectedIndex;
        boolean isSpecialMode = modeToggle.flags != 0;
        int addedCount = 0;
        
        // Matches need the mode's special flag, a sellable item and a rarity not above the filter.
        // addedCount counts every match handed to addToSellList, so on a partly filled list,
        // matches beyond the free slots stay in the inventory.
        for (i = 0; i < Avatar.getInstance().inventory.length && addedCount < 16; i++) {
            if (Avatar.getInstance().inventory[i] != null && Avatar.getInstance().inventory[i].special == isSpecialMode 
                && Avatar.getInstance().inventory[i].isSellable() && Avatar.getInstance().inventory[i].getTemplate().rarity <= maxRarity) {
                addToSellList(Avatar.getInstance().inventory[i]);
                addedCount++;
            }
        }
        // Totals are recomputed at once, so the tier text matches the new list.
        startWorkers();
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        // Each listed item goes back to its own inventory index before its slot is cleared.
        for (int i = 0; i < sellItems.length; i++) {
            if (sellItems[i] != null) {
                Avatar.getInstance().inventory[sellItems[i].index] = sellItems[i];
                sellItems[i] = null;
            }
        }
    }

    /**
     * The server's answer to the sale (108): a text, then a bag change (PacketHandler.readBag).
     * The listed items were sold, so the list empties; the text shows over the slot (popup)
     * until the next tap.
     */
    public final void readResult(Packet p) throws java.io.IOException {
        // The list is emptied before readBag applies the bag change.
        String text = p.readString();
        for (int i = 0; i < sellItems.length; i++) {
            sellItems[i] = null;
        }
        PacketHandler.readBag(p);
        StringListScreen note = new StringListScreen(0, 0, this, text);
        // Centres the note on the selected-item slot: slot x 193, cell 30 and note width 100 give
        // x = 193 + 15 - 50 = 158.
        note.setPosition(slotGrids[0].x + slotGrids[0].cellSize / 2 - note.width / 2, slotGrids[0].y + slotGrids[0].cellSize / 2 - note.height / 2);
        // drawn by render (popup), not by the screen loop
        note.owner = this;
        addChild(note);
        modalDialog = note;
        // As popup the note is drawn by render, then ticked and dropped by startWorkers.
        popup = note;
    }
}
