/*
 * Runs an item exchange panel whose first tab shows a screen switcher, one item slot and a
 * twenty-cell grid. Input is routed by event id: 0 asks for confirmation, 2001 sends packet 0xCD
 * for the slotted item, 1001 and 1003 open item tooltips, and 1000 replaces this screen with
 * another. startWorkers refills the grid from the server's savedSlots or from the slotted item's
 * effects. readResult applies the server's answer to locked, the slot and savedSlots, and
 * setSelected cancels a locked exchange through cancelRequest.
 */
package unnamed;

import java.util.Vector;

/** Panel with a selected-item slot and a grid of matching items. Lets the player send a request for the selected item. */
public final class StorageScreen extends SlotPanel {

    /**
     * Copies of the items the last successful exchange returned; startWorkers shows them as
     * previews and drops them when the slot is empty.
     */
    public Item[] savedSlots;
    public int selectedMode;
    /**
     * Effect drawn over the slot after a successful exchange; startWorkers advances it and clears
     * it once finished.
     */
    public Effect2 popup;
    /**
     * True while the server holds the slotted item; it blinks the locked text, keeps the grid
     * empty and makes a tab change send cancelRequest.
     */
    public boolean locked;
    /**
     * An array of one so it can be passed to SlotPanel.returnAllItems; index 0 is the slotted
     * item, null when empty.
     */
    public Item[] selectedItem = new Item[1];
    /**
     * Cells shown by buttons[2], indexed row * columns + column and cleared and refilled on every
     * startWorkers run.
     */
    public Item[] storageSlots = new Item[20];
    /**
     * Index 0 is the item slot and index 2 the result grid, both placed 40 below the switcher top.
     */
    public SlotGrid[] buttons;
    public Button backButton;
    /** Top of the page content: below the tab header, then below the screen switcher. */
    public int pendingAction2;
    /** The switcher between the four workshop screens (ids 1000; this screen is entry 1). */
    public Board tooltip;

    public StorageScreen(ScreenManager screenManager) {
        super(screenManager, new String[] {Strings.firstTabTitle, Strings.secondTabTitle});
        pendingAction2 = getDefaultHeight();

        ActionData openSelected = new ActionData(1000, Strings.boardTitle);
        openSelected.setSelected(1);
        tooltip = new Board(openSelected, 5, pendingAction2, width - 8 - 2, 23, 85, this);

        // The running offset moves 20 down for the slot row, and the grids sit 20 further down.
        pendingAction2 += 20;
        buttons = new SlotGrid[3];
        buttons[0] = new SlotGrid((byte) 1, 234, pendingAction2 + 20, 30, 30, 30, 1, 1);
        buttons[1] = new SlotGrid((byte) 1, 242, pendingAction2 + 20, 30, 30, 30, 1, 1);
        buttons[2] = new SlotGrid((byte) 1, 14, pendingAction2 + 20, 160, 128, 32, 4, 5);

        // Placed 70 from the right edge and 26 from the bottom.
        backButton = addLabel(width - 70, height - 24 - 2, Strings.backLabel, this, 0, -8);
        addToGroup(backButton, 0);
    }

    /** Clears the selection of all slot grids, then selects the given index on the cursor. */
    private void selectSlot(ScrollBar cursor, int id) {
        // Every grid is reset to -1 first, so only the tapped grid keeps a highlighted cell.
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].selectedIndex = -1;
        }
        cursor.selectedIndex = id;
    }

    @Override
    public final void render(ScreenRenderer renderer) {
        // The parent draws the tabbed frame only when maxIndex() is positive; otherwise a plain
        // titled frame is drawn.
        if(maxIndex() > 0) {
            super.render(renderer);
        } else {
            drawTextFrame(renderer, x, y, width, height, Strings.frameTitle, (byte) 2, expanded);
        }
        if(choices.selected == 0) {
            tooltip.render(renderer);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.selectItemText, 14, pendingAction2 + 11, 0, 0xFF3D79CD, 0xFF000000);
            // The x position shifts left by tick / 3 % 3, cycling through 0, 1 and 2 pixels; at
            // tick 7 that is 2.
            Draw.drawIcon(renderer, 0x5f, 0xfffffe98, buttons[0].x - 38 - Game.getInstance().tick / 3 % 3, pendingAction2 + 25, 20);
            if(locked) {
                // The text shows on ticks where tick % 20 is 13 to 19, which is seven of every
                // twenty.
                if(Game.getInstance().tick % 20 > 12) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.lockedText, 184, pendingAction2 + 108, 0, 0xFFFFF600, 0xFF000000);
                }
            } else {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.hintText, 184, pendingAction2 + 68, 0, 0xFFFF8700, 0xFF000000);
            }
            TileItemRenderer.drawItemLabeled(renderer, buttons[0].x, buttons[0].y, selectedItem[0], buttons[0].selectedIndex >= 0, Strings.slotLabels[0]);
            // Cell positions below are grid-relative (column * cellSize, row * cellSize), with no
            // grid x or y added.
            drawClipped(renderer, buttons[2]);
            for(int y = 0; y < buttons[2].rows; y++) {
                for(int x = 0; x < buttons[2].columns; x++) {
                    // For example, row 1 and column 2 of a five-column grid is cell 7.
                    TileItemRenderer.drawItemLabeledNoBorder(renderer, x * buttons[2].cellSize, y * buttons[2].cellSize, storageSlots[y * buttons[2].columns + x],
                            (y * buttons[2].columns + x == buttons[2].selectedIndex), "");
                }
            }
            drawContent(renderer);
            if(popup != null) {
                // Centered on the slot: its position plus half a cell.
                popup.draw(renderer, buttons[0].x + buttons[0].cellSize / 2, buttons[0].y + buttons[0].cellSize / 2);
            }
        }
    }

    @Override
    public final void handleInput(Event2 event, int touchX, int touchY) {
        // On the last tab, event 0 first dismisses the open panel, which also returns the slotted
        // item.
        if(choices.selected == maxIndex() && event.id == 0) {
            dismissOpenPanel();
        }
        super.handleInput(event, touchX, touchY);
        if(choices.selected == 0) {
            switch (event.id) {
               case 0:
                   // The confirmation dialog reports back as event 2001, which sends the request.
                   requestBox(true);
                   break;
               case 2001:
                   requestBox(false);
                   break;
               case 1001:
                   // An empty slot switches to tab 2 and shows a notice instead of a tooltip.
                   if(selectedItem[0] != null) {
                        selectedMode = 1;
                        selectSlot(event.source, event.source.selectedIndex);
                        modalDialog = TileItemRenderer.getTileItemTooltip(event, this, selectedItem[0]);
                   } else {
                        setSelected(2);
                        Game.getInstance().screenManager.showNotice(Strings.noItemText, -1);
                   }
                   break;
               case 1002:
                   selectedMode = 0;
                   selectSlot(event.source, event.source.selectedIndex);
                   modalDialog = TileItemRenderer.getTileItemTooltip(event, this, selectedItem[1]);
                   break;
               case 1003:
                   selectedMode = 0;
                   selectSlot(event.source, event.source.selectedIndex);
                   // For any non-negative index this equals the index itself, e.g. 13 gives 10 +
                   // 3.
                   modalDialog = TileItemRenderer.getTileItemTooltip(event, this, storageSlots[event.source.selectedIndex / 5 * 5 + event.source.selectedIndex % 5]);
                   break;
               case 1000:
                   // Picking the current entry or no entry does nothing, so this screen is not
                   // rebuilt onto itself.
                   if(event.source.selectedIndex < 0 || event.source.selectedIndex == tooltip.selection.selected) {
                       return;
                   }
                   onExit();
                   switch (event.source.selectedIndex) {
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
                            ScreenManager stack = owner;
                            stack.push(new MenuScreen2(stack));
                            break;
                   }
                   break;
            }
        }
    }

    /** Adds the board and slot grid buttons on the first tab. */
    @Override
    public final Vector getButtons() {
        Vector v = super.getButtons();
        if(choices.selected == 0) {
            v.addElement(tooltip.createRegion());
            for(int i = 0; i < buttons.length; i++) {
                if(i == 1) {
                    continue;
                }
                // Event ids are the grid index plus 1001, so the slot raises 1001 and the result
                // grid 1003.
                v.addElement(buttons[i].createRegion(i + 1001, this));
            }
        }
        return v;
    }

    @Override
    public final void setSelected(int ins) {
        super.setSelected(ins);
        // Leaving a tab while locked cancels the pending exchange, drops the selected item and
        // unlocks.
        if(locked) {
            cancelRequest();
            selectedItem[0] = null;
        }
        locked = false;
    }

    @Override
    public final void setTiles(Item[] tiles) {
        // Null entries and items that fail canStoreInStorage are skipped; tiles itself must not be
        // null.
        for(int i = 0; i < tiles.length; i++) {
            if(tiles[i] != null && tiles[i].canStoreInStorage()) {
                tileList.add(tiles[i]);
            }
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if(choices.selected == 0) {
            tooltip.update();
            // The grid is emptied on each run, so while locked it stays empty.
            for(int i = 0; i < storageSlots.length; i++) {
                storageSlots[i] = null;
            }
            if(!locked) {
                if(selectedItem[0] == null) {
                    savedSlots = null;
                } else if(savedSlots != null) {
                    // savedSlots holds at most storageSlots.length entries because readResult caps
                    // it, so this copy cannot overflow.
                    for(int i = 0; i < savedSlots.length; i++) {
                        storageSlots[i] = savedSlots[i];
                        // The preview flag is set on the saved copies themselves.
                        storageSlots[i].preview = true;
                    }
                } else {
                    // The first cell previews a fresh item with the slotted item's id.
                    storageSlots[0] = new Item(selectedItem[0].id);
                    ItemEffect[] conds = selectedItem[0].getEffects();
                    if(conds != null) {
                        for(int i = 0; i < conds.length; i++) {
                            // Each category-14 effect adds one template whose trimmed,
                            // case-insensitive name matches; the first matching game item wins.
                            if(conds[i].getDefinition().category == 14) {
                                // Put the template with the matching name into the first free slot.
                                for(int j = 0; j < storageSlots.length; j++) {
                                    if(storageSlots[j] == null) {
                                        for(int k = 0; k < Game.getInstance().items.length; k++) {
                                            if(Game.getInstance().items[k].name.trim().toLowerCase().equals(
                                                    conds[i].getDefinition().name.trim().toLowerCase())) {
                                                storageSlots[j] = new Item(Game.getInstance().items[k].id);
                                                storageSlots[j].preview = true;
                                                break;
                                            }
                                        }
                                        // Only the first free cell is tried, so an effect with no
                                        // matching name leaves it for the next effect.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for(int i = 0; i < buttons.length; i++) {
                buttons[i].update();
            }
        } else {
            // Tabs other than the first rebuild their tile list instead.
            rebuildTiles();
        }
        if(popup != null) {
            popup.update();
            if(popup.isFinished()) {
                popup = null;
            }
        }
    }

    /**
     * Called after a new item was put into the slot: the preview the server sent for the previous
     * item is dropped, so startWorkers rebuilds it from the new item.
     */
    public final void refresh() {
        savedSlots = null;
    }

    /** Asks for confirmation, or sends the request packet for the selected item once confirmed. */
    public final void requestBox(boolean q) {
        try {
            // A quantity of zero or less counts as no item.
            if(selectedItem[0] == null || selectedItem[0].quantity <= 0) {
                Game.getInstance().screenManager.showNotice(Strings.selectItemText, -65536);
            } else {
                if(q) {
                    // Confirmation comes back to handleInput as event 2001, which calls this
                    // method with false.
                    Game.getInstance().screenManager.pushLabel(Strings.confirmText, 2001, this);
                } else {
                    // The body is the item's container byte followed by its uid int.
                    Packet p = new Packet((byte) 0xCD);
                    p.writeByte(selectedItem[0].container);
                    p.writeInt(selectedItem[0].uid);
                    p.sendIfReady();
                }
            }
        } catch (Exception u) {
            // Failures are logged, not rethrown.
            Util.logException(u);
        }
    }

    /** Sends packet -52 for the selected item. */
    public final void cancelRequest() {
        try {
            // Same body layout as the request in requestBox, and any exception is swallowed
            // without logging.
            Packet p = new Packet((byte) 0xCC);
            p.writeByte(selectedItem[0].container);
            p.writeInt(selectedItem[0].uid);
            p.sendIfReady();
        } catch (Exception u) {

        }
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        // Whatever sits in the slot goes back once the parent has dismissed the panel.
        SlotPanel.returnAllItems(selectedItem);
    }

    /**
     * The server's answer to the exchange (-51): locked (boolean: the server holds the item while
     * the exchange waits; the slot's remove then sends cancelRequest), the slot's item as it is
     * now (Item.readFrom; used up, the slot empties), then a bag change (PacketHandler.readBag)
     * with what the exchange gave, which the grid shows (savedSlots, copies). The answer to the cancel
     * (-52) is a bag change that gives the item back: the slot empties and the screen unlocks.
     */
    public final void readResult(boolean cancel, Packet p) throws java.io.IOException {
        // Reset first, so a cancel answer always leaves the screen unlocked with an empty slot.
        locked = false;
        selectedItem[0] = null;
        if (!cancel) {
            locked = p.readBoolean();
            Item item = new Item();
            item.readFrom(p);
            selectedItem[0] = item.quantity > 0 ? item : null;
        }
        // A bag change follows in both kinds of answer, so it is read even for a cancel.
        Item[] given = PacketHandler.readBag(p);
        if (!cancel && !locked) {
            Vector kept = new Vector();
            // Keeps copies of at most storageSlots.length positive-quantity items; from 25 items
            // with 3 used up, the first 20 positive ones are kept.
            for (int i = 0; i < given.length && kept.size() < storageSlots.length; i++) {
                if (given[i].quantity > 0) {
                    kept.addElement(given[i].copy());
                }
            }
            savedSlots = new Item[kept.size()];
            kept.copyInto(savedSlots);
            popup = new Effect2(10013, 0, 0, 0);
        }
    }

}
