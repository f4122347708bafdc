/*
 * A tab screen for combining a first item, a second item and a material held in three slots, then
 * sending that combination to the server. On tab 0, render draws the board, the slots, the upgrade
 * levels and the hint lines. getButtons publishes one region per slot, and handleInput turns hits
 * on those regions into tooltips or hint popups. The confirm button and the board's screen
 * switcher also arrive through handleInput. sendSave validates the slots before writing packet
 * 104, and readResult stores the reply and marks the screen completed until setSelected clears it.
 */
package unnamed;

import java.util.Vector;

public final class MenuScreen2 extends SlotPanel {
    /**
     * Index 0 is the first item, 1 the second item and 2 the material, matching the labels drawn
     * in render and the checks in sendSave; null means the slot is empty.
     */
    public Item[] items;
    /**
     * Set to 1, 2 or 3 by handleInput when the region with id 1001, 1002 or 1003 is hit.
     */
    public int selectedSlot;
    public Button confirmButton;
    public SlotGrid[] slots;
    /**
     * Drawn over the centre of the second slot while non-null; startWorkers drops it once it
     * reports finished.
     */
    public Effect2 effect;
    /**
     * Counted down by one per startWorkers call, stopping at zero.
     */
    public int cooldown;
    /**
     * Set by readResult and cleared by setSelected; while true, sendSave refuses with a notice and
     * render shows the done hint lines instead of the normal ones.
     */
    public boolean completed;
    /** Top of the page content: below the tab header, then below the screen switcher (board). */
    public int pendingAction2;
    
    public MenuScreen2(ScreenManager screenManager) {
        super(screenManager, new String[] {Strings.UPGRADE_TITLE, Strings.ITEM_TITLE});
        this.items = new Item[3];
        this.pendingAction2 = this.getDefaultHeight();
        ActionData tabData = new ActionData(1000, Strings.MENU_TABS_LABEL);
        // tab 3 is this screen
        tabData.setSelected(3);
        this.board = new Board(tabData, 5, this.pendingAction2, this.width - 8 - 2, 23, 85, this);
        this.slots = new SlotGrid[3];
        // The layout stacks down from the default height. With a default of 30, for example, the
        // board sits at 30, this becomes 50, the item slots land at 70 and the material slot at
        // 115.
        this.pendingAction2 += 20;
        // The item slots sit at x 94 and 174, and the material slot is centred between them at
        // 134, 45 pixels lower.
        this.slots[0] = new SlotGrid((byte) 1, 94, this.pendingAction2 + 20, 30, 30, 30, 1, 1);
        this.slots[1] = new SlotGrid((byte) 1, 174, this.pendingAction2 + 20,
                                         30, 30, 30, 1, 1);
        // slot 2 holds the material
        this.slots[2] = new SlotGrid((byte) 1, 134, this.pendingAction2 + 65,
                                         30, 30, 30, 1, 1);
        this.addToGroup(this.confirmButton = this.addLabel(this.width - 70, this.height - 26, Strings.CONFIRM_LABEL, this, 0, -8), 0);
    }
    
    private void selectButton(ScrollBar source, int index) {
        // Clears every slot's selectedIndex to -1 and then sets the source's index, so at most one
        // slot draws as highlighted; render treats selectedIndex >= 0 as highlighted.
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i].selectedIndex = -1;
        }
        
        source.selectedIndex = index;
    }
    
    @Override
    public final void render(ScreenRenderer renderer) {
        try {
            // With maxIndex of zero or less, an empty framed box replaces the normal panel
            // drawing; the tab-0 content below is still drawn when tab 0 is selected.
            if (this.maxIndex() <= 0) {
                drawTextFrame(renderer, this.x, this.y, this.width, this.height, Strings.EMPTY_PAGE_TITLE, (byte) 2, this.expanded);
            } else {
                super.render(renderer);
            }
            
            if (this.choices.selected == 0) {
                this.board.render(renderer);
                // The x value is the middle of the content area that runs from 4 to width - 4.
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.UPGRADE_HEADER, 4 + (this.width - 8) / 2, this.pendingAction2 + 11, 2, -12748339, -16777216);
                TileItemRenderer.drawItemLabeled(renderer, this.slots[0].x, this.slots[0].y, this.items[0], this.slots[0].selectedIndex >= 0, Strings.ITEM_TITLE);
                TileItemRenderer.drawItemLabeled(renderer, this.slots[1].x, this.slots[1].y, this.items[1], this.slots[1].selectedIndex >= 0, Strings.ITEM_TITLE);
                TileItemRenderer.drawItemLabeled(renderer, this.slots[2].x, this.slots[2].y, this.items[2], this.slots[2].selectedIndex >= 0, Strings.MATERIAL_TITLE);
                // animated marker between the slots
                int markerX = 142 - Game.getInstance().tick / 3 % 3;
                Draw.drawImage(renderer, 95, 0, markerX, this.pendingAction2 + 25, 20);
                
                if (this.items[0] != null) {
                    // The upgrade level is shown under each item as text like "(+7)", at the
                    // slot's x plus 7 (94 + 7 = 101, 174 + 7 = 181).
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, new StringBuilder().append("(+").append(this.items[0].upgrade).append(")").toString(), 101, this.pendingAction2 + 60, 33, -1, -16777216);
                }
                
                if (this.items[1] != null) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, new StringBuilder().append("(+").append(this.items[1].upgrade).append(")").toString(), 181, this.pendingAction2 + 60, 33, -1, -16777216);
                }
                
                if (this.completed) {
                    TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.DONE_HINT_LINE1, 24, this.pendingAction2 + 108, 0, -2560, -16777216);
                    TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.DONE_HINT_LINE2, 24, this.pendingAction2 + 124, 0, -2560, -16777216);
                } else {
                    TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.HINT_LINE1, 24, this.pendingAction2 + 108, 0, -1, -16777216);
                    TextRenderer.drawTextAndMeasure(TextRenderer.STYLE_LARGE, renderer, Strings.HINT_LINE2, 24, this.pendingAction2 + 124, 0, -1, -16777216);
                }
                
                if (this.effect != null) {
                    SlotGrid button = this.slots[1];
                    // The effect is centred on the second slot by adding half its cellSize to its
                    // top-left corner.
                    this.effect.draw(renderer, button.x + button.cellSize / 2, button.y + button.cellSize / 2);
                }
            }
        } catch (Exception exception) {
            // Any failure while drawing is logged and swallowed, so render never throws to its
            // caller.
            Util.logException(exception);
        }
    }
    
    @Override
    public final void handleInput(Event2 event, int pointerX, int pointerY) {
        // On the last tab, an event with id 0 first closes the open panel, which also hands the
        // slotted items back; this happens before the base class sees the event.
        if (this.choices.selected == this.maxIndex() && event.id == 0) {
            this.dismissOpenPanel();
        }
        
        // The base class handles every event first; the cases below act only when tab 0 is
        // selected.
        super.handleInput(event, pointerX, pointerY);
        if (this.choices.selected == 0) {
            switch (event.id) {
                case 0:
                    // Event 0 only validates and opens the confirmation prompt; it does not send
                    // anything.
                    this.sendSave(true);
                    break;
                
                case 1000: {
                    SlotPanel nextScreen;
                    // Screens switch only for a real selection that differs from the board's
                    // current one, and onExit runs before the new screen is pushed.
                    if (event.source.selectedIndex >= 0 && event.source.selectedIndex != this.board.selection.selectedIndex) {
                        this.onExit();
                        switch (event.source.selectedIndex) {
                            case 0: {
                                nextScreen = new PuzzleScreen(this.owner);
                                break;
                            }
                            
                            case 1: {
                                nextScreen = new StorageScreen(this.owner);
                                break;
                            }
                            
                            case 2: {
                                nextScreen = new CraftMenu(this.owner);
                                break;
                            }
                            
                            case 3: {
                                // Index 3 pushes a fresh instance of this screen and returns
                                // early, skipping the shared push below.
                                this.owner.push(new MenuScreen2(this.owner));
                                return;
                            }
                            
                            default:
                                return;
                        }
                        
                        this.owner.push(nextScreen);
                    }
                    
                    return;
                }
                
                case 2001:
                    // 2001 is the id sendSave gives the confirmation prompt, so answering the
                    // prompt sends the request without asking again.
                    this.sendSave(false);
                    break;
                
                case 1001: {
                    // Region ids 1001 to 1003 come from getButtons. Each case highlights the slot
                    // that was hit and shows a tooltip for its item, or a hint popup 32 pixels to
                    // the right when the slot is empty.
                    this.selectedSlot = 1;
                    this.selectButton(event.source, event.source.selectedIndex);
                    Popup popup;
                    if (this.items[0] == null) {
                        popup = TileItemRenderer.createTextPopup(Strings.EMPTY_SLOT1_HINT, this, event.source.x + 32, event.source.y, 100);
                    } else {
                        popup = TileItemRenderer.getTileItemTooltip(event, this, this.items[0]);
                    }
                    
                    // The popup becomes the panel's modal dialog, replacing any earlier one.
                    super.modalDialog = popup;
                    break;
                }
                
                case 1002: {
                    this.selectedSlot = 2;
                    this.selectButton(event.source, event.source.selectedIndex);
                    Popup popup;
                    if (this.items[1] == null) {
                        popup = TileItemRenderer.createTextPopup(Strings.EMPTY_SLOT2_HINT, this, event.source.x + 32, event.source.y, 100);
                    } else {
                        popup = TileItemRenderer.getTileItemTooltip(event, this, this.items[1]);
                    }
                    
                    super.modalDialog = popup;
                    break;
                }
                
                case 1003: {
                    this.selectedSlot = 3;
                    this.selectButton(event.source, event.source.selectedIndex);
                    Popup popup;
                    if (this.items[2] == null) {
                        popup = TileItemRenderer.createTextPopup(Strings.EMPTY_MATERIAL_HINT, this, event.source.x + 32, event.source.y, 100);
                    } else {
                        popup = TileItemRenderer.getTileItemTooltip(event, this, this.items[2]);
                    }
                    
                    super.modalDialog = popup;
                    break;
                }
            }
        }
    }
    
    @Override
    public final Vector getButtons() {
        // Regions are added to the base list only on tab 0. Slot i gets id 1001 + i, so ids 1001,
        // 1002 and 1003 map to items 0, 1 and 2 in handleInput.
        Vector vector = super.getButtons();
        if (this.choices.selected == 0) {
            vector.addElement(this.board.createRegion());
            
            for (int i = 0; i < this.slots.length; i++) {
                vector.addElement(this.slots[i].createRegion(i + 1001, this));
            }
        }
        return vector;
    }
    
    @Override
    public final void setSelected(int index) {
        super.setSelected(index);
        // Changing tab after a completed request empties all three slots and clears completed,
        // which lets a new request be made.
        if (this.completed) {
            this.completed = false;
            
            for (int i = 0; i < this.items.length; i++) {
                this.items[i] = null;
            }
        }
        
    }
    
    @Override
    public final void setTiles(Item[] tiles) {
        // Only non-null items that pass canUseInMenu are queued. The array itself must not be null.
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null && tiles[i].canUseInMenu()) {
                this.tileList.add(tiles[i]);
            }
        }
        
    }
    
    @Override
    public final void startWorkers() {
        try {
            // Per-tick work: tab 0 updates the board and the slots, while the other tabs rebuild
            // the tile list.
            super.startWorkers();
            if (this.choices.selected == 0) {
                this.board.update();
                
                for (int i = 0; i < this.slots.length; i++) {
                    this.slots[i].update();
                }
            } else {
                this.rebuildTiles();
            }
            
            if (this.effect != null) {
                this.effect.update();
                // Clearing a finished effect stops render from drawing it on later frames.
                if (this.effect.isFinished()) {
                    this.effect = null;
                }
            }
            
            if (this.cooldown > 0) {
                this.cooldown--;
            }
        } catch (Exception exception) {
            Util.logException(exception);
        }
    }
    
    // Validates the three slots; asks for confirmation first when confirm is set, otherwise sends the request.
    public final void sendSave(boolean confirm) {
        try {
            // A second request is refused until setSelected clears completed.
            if (this.completed) {
                Game.getInstance().screenManager.showNotice(Strings.ALREADY_DONE_NOTICE, -2560);
                return;
            }
            
            // All three slots must be filled; otherwise execution falls through to the
            // missing-items notice at the end.
            if (this.items[0] != null && this.items[1] != null && this.items[2] != null) {
                // The first and second items must share a template category.
                if (this.items[0].getTemplate().category != this.items[1].getTemplate().category) {
                    Game.getInstance().screenManager.showNotice(Strings.CATEGORY_MISMATCH_NOTICE, -65536);
                    return;
                }
                
                // The first item's tier may equal or be lower than the second's, but not higher.
                if (this.items[0].getTemplate().tier > this.items[1].getTemplate().tier) {
                    Game.getInstance().screenManager.showNotice(Strings.TIER_TOO_HIGH_NOTICE, -65536);
                    return;
                }
                
                // The material allowed depends on the first item's upgrade: above 14 only id 158
                // passes, and above 10 ids 157 or 158 pass. For example, upgrade 12 with id 157
                // passes both checks, while upgrade 15 with id 157 fails this one.
                if (this.items[0].upgrade > 14 && this.items[2].id != 158) {
                    Game.getInstance().screenManager.showNotice(Strings.MATERIAL_ABOVE_14_NOTICE, -65536);
                    return;
                }
                
                if (this.items[0].upgrade > 10 && this.items[2].id != 158 && this.items[2].id != 157) {
                    Game.getInstance().screenManager.showNotice(Strings.MATERIAL_ABOVE_10_NOTICE, -65536);
                    return;
                }
                
                // When confirm is set, a prompt is shown instead of sending; its answer comes back
                // as event 2001, which calls this method again with confirm false.
                if (confirm) {
                    Game.getInstance().screenManager.pushLabel(Strings.CONFIRM_PROMPT, 2001, this);
                    return;
                }
                
                // Packet 104 holds a container byte and an index short for the first item, the
                // same for the second, then only the index short of the material.
                Packet packet = new Packet((byte) 104);
                packet.writeByte(this.items[0].container);
                packet.writeShort(this.items[0].index);
                packet.writeByte(this.items[1].container);
                packet.writeShort(this.items[1].index);
                packet.writeShort(this.items[2].index);
                packet.sendIfReady();
                return;
            }
            
            Game.getInstance().screenManager.showNotice(Strings.MISSING_ITEMS_NOTICE, -65536);
        } catch (Exception exception) {
            Util.logException(exception);
        }
        
    }
    
    /**
     * The server's reply to the transfer (104): the first and the second item as they are now
     * (Item.readFrom each; they stay in their slots and go back to their own cells when the
     * screen closes). The material was used up; a second transfer is refused until the tab
     * changes (completed).
     */
    public final void readResult(Packet packet) throws java.io.IOException {
        // The two items are read in the order the request listed them: first, then second. Each is
        // a new Item that replaces the one in its slot.
        for (int i = 0; i < 2; i++) {
            this.items[i] = new Item();
            this.items[i].readFrom(packet);
        }
        // The material slot is emptied and completed is set, so render switches to the done hints
        // and sendSave refuses a repeat.
        this.items[2] = null;
        this.completed = true;
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        // After the base class closes the panel, the items still in the slots are handed to
        // returnAllItems.
        SlotPanel.returnAllItems(this.items);
    }
}
