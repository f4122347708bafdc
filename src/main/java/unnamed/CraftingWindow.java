/*
 * A forge screen where the player sets one item in a target cell and up to sixteen materials in a
 * 4 by 4 grid, sees a preview of the item the craft would give, and sends the craft request to the
 * server. The constructor lays out the screen switcher, three slot grids, three buttons and a
 * recipe list built from records of type 32. Each startWorkers call rebuilds the preview and
 * recipeState from the current slots. render reads that state, and handleInput uses it to refuse a
 * craft that would make no progress. Materials go back to the bag through returnItemsToBag, while
 * readResult drops them once the server reports the craft.
 */
package unnamed;

import java.util.Vector;

public final class CraftingWindow extends SlotPanel {
    /**
     * Indexes the upgrade price table in handleInput, so only 0 and 1 reach it; 2 or more is
     * refused as the maximum. It also adds to the shown time and to the number of effects the
     * preview may hold.
     */
    public int tier;
    /**
     * Records of type 32 in record order; its indexes match the options of recipeList, which the
     * fill step relies on when it reads the chosen entry.
     */
    public Vector recipeChoices;
    public ListPanel recipeList;
    /**
     * Index 0 is the target cell, 1 the preview cell and 2 the material grid; getButtons gives
     * grid i the event id 1001 + i.
     */
    public SlotGrid[] slotGrids;
    /**
     * Index 0 is the item being worked on, index 1 the preview that startWorkers rebuilds, or null
     * when the craft would change nothing.
     */
    public Item[] selectedSlots;
    /**
     * Materials in row-major grid order; returnItemsToBag puts each one back into the bag cell at
     * its own index.
     */
    public Item[] inventorySlots;
    /**
     * Built by computeOutcome: [0] indexes Game records for the name, [1] is checked against the
     * 16 or 17 limit and against [2], and [3] is shown as the amount needed next. When [1] equals
     * [2] a craft is refused.
     */
    public int[] recipeState;
    public Button cancelButton2;
    public Button helpButton;
    public Button okButton2;
    public Popup progressBar;
    /**
     * Set to 100 when a craft is refused and lowered by one on each startWorkers call; while above
     * zero it makes the status lines blink.
     */
    public int cooldown;
    /**
     * Summed getWeight of the materials sharing the first material's id; render compares it with
     * recipeState[3].
     */
    public int matchCount;
    /**
     * Which cell was tapped last: 1 target, 2 preview, 3 material grid.
     */
    public int mode4;
    /** Top of the page content: below the tab header, then below the screen switcher. */
    public int contentY;
    /** The switcher between the four forge screens (ids 1000; this screen is entry 2). */
    public Board listWidget;

    public CraftingWindow(ScreenManager game, int tier) {
        super(game, new String[]{Strings.TITLE_CRAFTING, Strings.TAB_RECIPES});
        selectedSlots = new Item[2];
        inventorySlots = new Item[16];
        cooldown = 0;
        matchCount = 0;
        contentY = getDefaultHeight();
        ActionData primary = new ActionData(1000, Strings.OPTIONS_TITLE);
        primary.setSelected(2);
        listWidget = new Board(primary, 5, contentY, width - 8 - 2, 23, 85, this);
        // contentY moves 20 down past the switcher, and all three grids start 20 below that, so
        // they share one top edge.
        int n = contentY += 20;
        this.tier = tier;
        slotGrids = new SlotGrid[3];
        // Target and preview are single 30-pixel cells; the material grid is 4 by 4 cells of 32
        // pixels, 128 square.
        slotGrids[0] = new SlotGrid((byte) 1, 162, n + 20, 30, 30, 30, 1, 1);
        slotGrids[1] = new SlotGrid((byte) 1, 242, contentY + 20, 30, 30, 30, 1, 1);
        slotGrids[2] = new SlotGrid((byte) 1, 14, contentY + 20, 128, 128, 32, 4, 4);
        // Event ids decide the roles: this button raises the tier (1004), the next one submits the
        // craft (0), and the help button fills the grid (2002).
        okButton2 = addLabel(width - 134, height - 26, Strings.BUTTON_CRAFT, this, 1004, -8);
        addToGroup(okButton2, 0);
        cancelButton2 = addLabel(width - 70, height - 26, Strings.TEXT_RECIPE, this, 0, -8);
        addToGroup(cancelButton2, 0);
        helpButton = addLabel(100, height - 26, Strings.BUTTON_HELP, this, 2002, -8);
        helpButton.setPosition(helpButton.x + 1, helpButton.y);
        // narrower than its label's fit, so it ends before the tier button begins (a region holds both edges)
        helpButton.setSize(okButton2.x - 1 - helpButton.x, helpButton.height);
        addToGroup(helpButton, 0);
        // Only records of type 32 become recipe choices, and their names become the list options
        // in the same order.
        recipeChoices = new Vector();
        for (int i = 0; i < Game.getInstance().records.length; ++i) {
            if (Game.getInstance().records[i].type == 32) {
                recipeChoices.add(Game.getInstance().records[i]);
            }
        }
        String[] options = new String[recipeChoices.size()];
        for (int i = 0; i < recipeChoices.size(); ++i) {
            options[i] = ((Item) recipeChoices.get(i)).name;
        }
        primary = new ActionData(2000, options);
        recipeList = addPanel(14, height - 25, 80, primary.options.length, primary, this, 1);
        recipeList.setSelected(0);
        addToGroup(recipeList, 0);
    }

    /**
     * Clears the highlight on every grid before setting the tapped cell, so only one cell shows as
     * selected across all three grids.
     */
    private void selectSlot(ScrollBar cursor, int selectedIndex) {
        for (int i = 0; i < slotGrids.length; ++i) {
            slotGrids[i].selectedIndex = -1;
        }
        cursor.selectedIndex = selectedIndex;
    }

    @Override
    public final void render(ScreenRenderer graphics) {
        // With no tabs beyond the first, a plain titled frame is drawn instead of the tabbed
        // frame.
        if (maxIndex() <= 0) {
            drawTextFrame(graphics, x, y, width, height, Strings.PANEL_TITLE, (byte) 2, expanded);
        } else {
            super.render(graphics);
        }
        // Other tabs get only the frame; everything below belongs to the crafting tab.
        if (choices.selected != 0) {
            return;
        }
        listWidget.render(graphics);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.LABEL_SELECTED, 14, contentY + 11, 0, -12748339, -16777216);
        SlotGrid slotGrid = slotGrids[0];
        TileItemRenderer.drawItemLabeled(graphics, slotGrid.x, slotGrid.y, selectedSlots[0], slotGrid.selectedIndex >= 0, Strings.TAB_RECIPES);
        slotGrid = slotGrids[1];
        // Uses grid 2's top edge, which equals grid 1's, since all grids start at contentY + 20.
        TileItemRenderer.drawItemLabeled(graphics, slotGrid.x, slotGrids[2].y, selectedSlots[1], slotGrid.selectedIndex >= 0, Strings.LABEL_SECOND);
        // The x offset cycles over 210, 209, 208 as tick advances; for tick 7, 7 / 3 = 2 and 2 % 3
        // = 2, so x is 208.
        Draw.drawBanner(graphics, 95, 0, 210 - Game.getInstance().tick / 3 % 3, contentY + 25, 20);
        if (tier > 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Util.format(Strings.LABEL_TIER_COST, "" + tier), 150, contentY + 60, 0, -2560, -16777216);
        }
        if (selectedSlots[0] != null) {
            // Time is the target's capacity plus tier; capacity 3 at tier 1 shows 4.
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Util.format(Strings.LABEL_TIME, "" + (selectedSlots[0].getCapacity() + tier)), 150, contentY + 74, 0, -1, -16777216);
        }
        if (recipeState != null) {
            // Blink while the cooldown is running
            if (cooldown == 0 || cooldown % 12 > 2) {
                // recipeState is built only while a target exists, so selectedSlots[0] can be read
                // here; a large target has the limit 17, any other 16.
                if (recipeState[1] >= (selectedSlots[0].isLarge() ? 17 : 16)) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_RECIPE + " " + Game.getInstance().records[recipeState[0]].name + " " + Strings.TEXT_MAX, 150, contentY + 102, 0, -2560, -16777216);
                } else if (recipeState[1] == recipeState[2]) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_RECIPE + " " + Game.getInstance().records[recipeState[0]].name + " " + Strings.LABEL_OF + " " + (recipeState[1] + 1), 150, contentY + 102, 0, -65536, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_NEXT + " " + Game.getInstance().names[recipeState[1] + 1] + " " + Strings.TEXT_UNITS, 150, contentY + 116, 0, -65536, -16777216);
                } else {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_RECIPE + " " + Game.getInstance().records[recipeState[0]].name + " " + Strings.LABEL_OF + " " + recipeState[2], 150, contentY + 88, 0, -1, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.LABEL_STEP + recipeState[1], 150, contentY + 102, 0, -1, -16777216);
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_NEXT + " " + recipeState[3] + " " + Strings.TEXT_UNITS, 150, contentY + 116, 0, -1, -16777216);
                    // Warns when the materials weigh more than the next step's amount.
                    if (matchCount > recipeState[3]) {
                        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_SHORT, 150, contentY + 130, 0, -2560, -16777216);
                    }
                }
                if (recipeState[2] >= 17) {
                    TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, "- " + Strings.TEXT_FULL, 150, contentY + 144, 0, -2560, -16777216);
                }
            }
        } else {
            // Without a state, a running cooldown blinks the wait text, hidden when cooldown % 14
            // is 0 to 2.
            if (cooldown > 0 && cooldown % 14 > 2) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.TEXT_WAIT, 150, contentY + 130, 0, -2560, -16777216);
            }
        }
        // Cells are then drawn at j * cellSize, i * cellSize, relative to the grid area
        // drawClipped sets up.
        drawClipped(graphics, slotGrids[2]);
        int n3 = 0;
        for (int i = 0; i < slotGrids[2].rowCount; ++i) {
            for (int j = 0; j < slotGrids[2].columnCount; ++j) {
                // Even columns get one slot label and odd columns another; n3 counts cells
                // row-major, so it equals the slot index i * columnCount + j.
                if (j % 2 == 0) {
                    TileItemRenderer.drawItemLabeledNoBorder(graphics, j * slotGrids[2].cellSize, i * slotGrids[2].cellSize, inventorySlots[i * slotGrids[2].columnCount + j], n3 == slotGrids[2].selectedIndex, Strings.SLOT_LABELS[2]);
                } else {
                    TileItemRenderer.drawItemLabeledNoBorder(graphics, j * slotGrids[2].cellSize, i * slotGrids[2].cellSize, inventorySlots[i * slotGrids[2].columnCount + j], n3 == slotGrids[2].selectedIndex, Strings.SLOT_LABELS[3]);
                }
                ++n3;
            }
        }
        drawContent(graphics);
        // Centres the progress popup on the target cell, 15 pixels in from its corner for a
        // 30-pixel cell.
        if (progressBar != null) {
            SlotGrid slotGrid2 = slotGrids[0];
            progressBar.drawAt(graphics, slotGrid2.x + slotGrid2.cellSize / 2, slotGrid2.y + slotGrid2.cellSize / 2);
        }
    }

    @Override
    public final void handleInput(Event2 event, int n, int n3) {
        // On the last tab, event 0 dismisses the open panel and returns items before the
        // superclass sees it; the craft branch below still needs tab 0.
        if (this.choices.selected == this.maxIndex() && event.id == 0) {
            this.dismissOpenPanel();
        }
        super.handleInput(event, n, n3);
        if (this.choices.selected != 0) {
            return;
        }
        int n2 = 0;
        switch (event.id) {
            case 1000: {
                // Only a switcher entry other than the current one leaves, and onExit runs before
                // the new screen is pushed.
                if (event.source.selectedIndex >= 0 && event.source.selectedIndex != this.listWidget.selection.index) {
                    this.onExit();
                    switch (event.source.selectedIndex) {
                        case 0:
                            this.owner.push(new EnhanceScreen(this.owner));
                            break;
                        case 1:
                            this.owner.push(new StorageScreen2(this.owner));
                            break;
                        case 2: {
                            // Entry 2 opens a fresh window at tier 0 and also sends int packet 87.
                            this.owner.push(new CraftingWindow(this.owner, 0));
                            GameClient.getInstance2();
                            GameClient.sendIntPacket(87);
                            break;
                        }
                        case 3:
                            this.owner.push(new ItemCombineScreen(this.owner));
                            break;
                    }
                    break;
                }
                break;
            }
            case 1001:
                this.mode4 = 1;
                this.selectSlot(event.source, event.source.selectedIndex);
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.selectedSlots[0]);
                // An empty target calls setSelected(2) and shows a notice.
                if (this.selectedSlots[0] == null) {
                    this.setSelected(2);
                    Game.getInstance().screenManager.showNotice(Strings.NOTICE_NO_ITEM, -1);
                    break;
                }
                break;
            case 1002:
                this.mode4 = 2;
                this.selectSlot(event.source, event.source.selectedIndex);
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.selectedSlots[1]);
                break;
            case 1003:
                this.mode4 = 3;
                this.selectSlot(event.source, event.source.selectedIndex);
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.inventorySlots[event.source.selectedIndex]);
                break;
            // Example: tier 0 needs level 40 and asks to confirm price array2[0] = 500; tier 1
            // needs level 50 and 1000. The confirmation replies with event 2001.
            case 1004:
                if (this.tier >= 2) {
                    Game.getInstance().screenManager.showNotice(Strings.NOTICE_MAX_TIER, -65536);
                    break;
                }
                if (this.tier == 0 && Avatar.getInstance().computeLevel() < 40) {
                    Game.getInstance().screenManager.showNotice(Strings.NOTICE_LEVEL_40, -1);
                } else if (this.tier == 1 && Avatar.getInstance().computeLevel() < 50) {
                    Game.getInstance().screenManager.showNotice(Strings.NOTICE_LEVEL_50, -1);
                } else {
                    final int[] array2 = {500, 1000};
                    Game.getInstance().screenManager.pushLabel(Util.format(Strings.CONFIRM_PRICE, Util.formatNumber(array2[this.tier])), 2001, this);
                }
                break;
            case 0: {
                // Craft: needs a target and at least one material.
                try {
                    for (int i = 0; i < this.inventorySlots.length; ++i) {
                        if (this.inventorySlots[i] != null) {
                            ++n2;
                        }
                    }
                    if (this.selectedSlots[0] != null && n2 != 0) {
                        final int n4 = this.selectedSlots[0].isLarge() ? 17 : 16;
                        // Example: a large target with recipeState[1] = 17 is at its limit, so
                        // nothing is sent and cooldown 100 starts the blink.
                        if (this.recipeState != null && (this.recipeState[1] >= n4 || this.recipeState[1] == this.recipeState[2])) {
                            this.cooldown = 100;
                            return;
                        }
                        // Packet -46: target container byte, target index short, material count
                        // byte, then the index of each occupied material slot in grid order.
                        final Packet packetWriter = new Packet((byte) -46);
                        packetWriter.writeByte(this.selectedSlots[0].container);
                        packetWriter.writeShort(this.selectedSlots[0].index);
                        int n5 = 0;
                        for (int j = 0; j < this.inventorySlots.length; ++j) {
                            if (this.inventorySlots[j] != null) {
                                ++n5;
                            }
                        }
                        // The count is written as a byte; it is at most 16.
                        packetWriter.writeByte(n5);
                        for (int k = 0; k < this.inventorySlots.length; ++k) {
                            if (this.inventorySlots[k] != null) {
                                packetWriter.writeShort(this.inventorySlots[k].index);
                            }
                        }
                        packetWriter.sendIfReady();
                        break;
                    } else {
                        Game.getInstance().screenManager.showNotice(Strings.NOTICE_MISSING_MATERIALS, -65536);
                    }
                    break;
                } catch (Exception ex) {
                    Util.logError(ex);
                    break;
                }
            }
            case 2001: {
                try {
                    // Confirmed upgrade sends packet -69; a failure is ignored without logging.
                    Packet.startSmallK((byte) -69).sendIfReady();
                    break;
                } catch (Exception ex2) {
                    break;
                }
            }
            case 2002:
                // Fill the material slots with every inventory item of the chosen kind
                this.returnItemsToBag();
                final short itemId = (short) ((Item) this.recipeChoices.get(this.recipeList.model.index)).id;
                for (int l = 0; l < Avatar.getInstance().inventory.length; ++l) {
                    if (Avatar.getInstance().inventory[l] != null && Avatar.getInstance().inventory[l].id == itemId) {
                        final Item item = Avatar.getInstance().inventory[l];
                        try {
                            int slot = 0;
                            // Each matching bag item takes the first empty material slot.
                            while (slot < this.inventorySlots.length) {
                                if (this.inventorySlots[slot] == null) {
                                    this.inventorySlots[slot] = item;
                                    break;
                                } else {
                                    ++slot;
                                }
                            }
                            // When the grid is full the item stays in the bag; the scan still runs
                            // over the rest of the bag.
                            if (slot < this.inventorySlots.length) {
                                Avatar.getInstance().inventory[item.index] = null;
                            }
                        } catch (Exception ex3) {
                            Util.logError(ex3);
                        }
                    }
                }
                break;
        }
    }

    /**
     * On tab 0 the switcher region comes first, then one region per grid with ids 1001, 1002, 1003
     * that handleInput dispatches on.
     */
    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        if (choices.selected == 0) {
            buttons.addElement(listWidget.createRegion());
            for (int i = 0; i < slotGrids.length; ++i) {
                buttons.addElement(slotGrids[i].createRegion(1001 + i, this));
            }
            return buttons;
        }
        return buttons;
    }

    /**
     * Only items whose isCombinable is true join the tile list.
     */
    @Override
    public final void setTiles(Item[] array) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null && array[i].isCombinable()) {
                tileList.add(array[i]);
            }
        }
    }

    /**
     * Rebuilds the preview and recipeState from scratch on each call on tab 0, then advances the
     * progress popup and the cooldown.
     */
    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (choices.selected == 0) {
            listWidget.startWorkers();
            // Stays true only while the preview should be kept.
            boolean b = true;
            selectedSlots[1] = null;
            recipeState = null;
            matchCount = 0;
            if (selectedSlots[0] != null) {
                // All materials must be of one kind
                int itemId = -1;
                int n;
                for (n = 0; n < inventorySlots.length; ++n) {
                    if (inventorySlots[n] != null) {
                        if (itemId == -1) {
                            itemId = inventorySlots[n].id;
                            matchCount += inventorySlots[n].getWeight();
                        } else if (itemId == inventorySlots[n].id) {
                            matchCount += inventorySlots[n].getWeight();
                        } else {
                            b = false;
                            break;
                        }
                    }
                }
                // Preview of the resulting item in the second slot
                selectedSlots[1] = selectedSlots[0].copy();
                final Vector vector = new Vector();
                // The size of the vector that findRecipes fills is compared below with tier plus
                // capacity.
                final ItemEffect matchingRecipe = selectedSlots[1].findRecipes(vector, itemId);
                if (matchingRecipe != null) {
                    // An effect for this material that already matches the preview leaves nothing
                    // to preview.
                    if (matchingRecipe.matches(selectedSlots[1])) {
                        b = false;
                    }
                } else if (tier + selectedSlots[1].getCapacity() > vector.size()) {
                    final Vector vector2 = new Vector();
                    final ItemEffect[] recipes = selectedSlots[1].getEffects();
                    for (int i = 0; i < recipes.length; ++i) {
                        vector2.add(recipes[i]);
                    }
                    // A container gets the new effect just before its last effect; any other item
                    // gets it at the end.
                    if (selectedSlots[1].isContainer()) {
                        vector2.insertElementAt(ItemEffect.of(itemId), vector2.size() - 1);
                    } else {
                        vector2.add(ItemEffect.of(itemId));
                    }
                    selectedSlots[1].effects = Item.toEffectArray(vector2);
                } else {
                    b = false;
                }
                // With no materials, itemId stays -1 and matchCount 0, so no state is built.
                if (matchCount > 0) {
                    recipeState = selectedSlots[1].computeOutcome(matchCount, itemId);
                } else {
                    recipeState = null;
                }
                // The preview survives only with one material kind, room for the effect or no
                // matching one, a state, and [1] different from [2].
                if (!b || recipeState == null || recipeState[1] == recipeState[2]) {
                    selectedSlots[1] = null;
                }
            }
            for (int n = 0; n < slotGrids.length; ++n) {
                slotGrids[n].update();
            }
        } else {
            // Other tabs refresh the tile list instead.
            rebuildTiles();
        }
        if (progressBar != null) {
            progressBar.update();
            // A finished popup is dropped, so render stops drawing it.
            if (progressBar.isFinished()) {
                progressBar = null;
            }
        }
        if (cooldown > 0) {
            --cooldown;
        }
    }

    /**
     * Empty slots are skipped, so calling this twice is harmless.
     */
    public final void returnItemsToBag() {
        for (int i = 0; i < inventorySlots.length; ++i) {
            if (inventorySlots[i] != null) {
                Avatar.getInstance().inventory[inventorySlots[i].index] = inventorySlots[i];
                inventorySlots[i] = null;
            }
        }
    }

    /**
     * The server's reply to the craft request (-46): the item as it is now (Item.readFrom; it
     * stays in the target slot and goes back to its own cell when the screen closes). The
     * materials were used up.
     */
    public final void readResult(Packet packet) throws java.io.IOException {
        Item item = new Item();
        item.readFrom(packet);
        selectedSlots[0] = item;
        for (int i = 0; i < inventorySlots.length; ++i) {
            inventorySlots[i] = null;
        }
    }

    /**
     * Target and preview go back through returnItem, and the materials through returnItemsToBag.
     */
    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        SlotPanel.returnItem(selectedSlots);
        returnItemsToBag();
    }
}
