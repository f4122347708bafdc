/*
 * Runs the workshop's crafting screen. The player places one item of template type 13 in the hand
 * cell and filler items in six bag cells, sees preview values for two of the hand item's effects,
 * and sends a craft request packet (106). The constructor lays out the tab switcher, the two slot
 * grids and the buttons. getButtons registers the grids as regions 1001 and 1002, and handleInput
 * dispatches on those ids together with 0 (craft), 1000 (tab switch) and 2002 (auto-fill).
 * startWorkers refreshes the previews from handSlots and bagItems, readResult applies the server
 * reply, and dismissOpenPanel gives the items back.
 */
package unnamed;

import java.util.Vector;

public final class CraftMenu extends SlotPanel {

    public int phase2; // 1 = hand slot selected, 2 = bag slot selected
    /**
     * The hand item lives in element 0; the render, preview, craft request and auto-fill code all
     * read or fill that element.
     */
    public Item[] handSlots = new Item[2];
    /**
     * Six bag cells, one per cell of windows[1], indexed column + row × columns.
     */
    public Item[] bagItems = new Item[6];
    /**
     * Two effect preview rows, one per effect index of the hand item, sharing the selector.
     */
    public MenuButton[] actionButtons = new MenuButton[2];
    public ChoiceList selector;
    public Button closeButton;
    public Button fillButton;
    /**
     * Decremented once per startWorkers call; while it is positive the cooldown notice blinks in
     * render.
     */
    public int cooldown = 0;
    /**
     * Drawn centred on the hand cell; startWorkers advances it and drops it once finished.
     */
    public Effect2 overlay;
    /**
     * Element 0 is the single hand cell and element 1 the bag grid; each registers as region 1001
     * + its index.
     */
    public SlotGrid[] windows;
    /** Top of the page content: below the tab header, then below the screen switcher. */
    public int pendingAction2;
    /** The switcher between the four workshop screens (ids 1000; this screen is entry 2). */
    public Board tooltip;

    public CraftMenu(ScreenManager manager) {
        super(manager, new String[]{ Strings.craftTitle, Strings.craftSubtitle });

        pendingAction2 = getDefaultHeight();
        ActionData actionData = new ActionData(1000, Strings.craftTabLabel);
        actionData.setSelected(2); // tab index of this screen
        tooltip = new Board(actionData, 5, pendingAction2, width - 8 - 2, 23, 85, this);

        // Moves the layout 20 px down past the switcher; both grids then start a further 20 px
        // lower.
        pendingAction2 += 20;
        windows = new SlotGrid[2];
        // One 30-px cell (1 × 1) for the hand item.
        windows[0] = new SlotGrid((byte) 1, 124, pendingAction2 + 20, 30, 30, 30, 1, 1);
        // Six 32-px cells (3 × 2), one per bagItems entry.
        windows[1] = new SlotGrid((byte) 1, 14, pendingAction2 + 20, 64, 96, 32, 3, 2);
        // Id 0 is the craft action in handleInput; on the last page the same id also triggers
        // dismissOpenPanel.
        closeButton = addLabel(width - 70, height - 26, Strings.craftButtonLabel, this, 0, -8);
        addToGroup(closeButton, 0);
        // Id 2002 runs the auto-fill branch of handleInput.
        fillButton = addLabel(12, height - 26, Strings.fillLabel, this, 2002, -8);
        addToGroup(fillButton, 0);

        // selector.flags is the effect index the craft request sends, so it ties the preview rows
        // to the packet.
        selector = new ChoiceList(0);
        actionButtons[0] = addList(89, pendingAction2 + 77, "", this, selector);
        actionButtons[1] = addList(89, pendingAction2 + 97, "", this, selector);
        addToGroup(actionButtons[0], 0);
        addToGroup(actionButtons[1], 0);
    }

    /**
     * Clears the selection in both grids before setting it on source, so at most one cell is
     * highlighted across the hand and bag grids.
     */
    private void selectSlot(ScrollBar source, int slot) {
        for (int k = 0; k < windows.length; k++) {
            windows[k].selectedIndex = -1;
        }
        source.selectedIndex = slot;
    }

    @Override
    public final void render(ScreenRenderer g) {
        // With more pages the base class draws them; with page 0 alone a plain frame is drawn
        // instead.
        if (maxIndex() > 0) super.render(g);
        else drawTextFrame(g, x, y, width, height, Strings.frameTitle, (byte) 2, expanded);
        if (choices.selected == 0) {
            tooltip.render(g);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.craftHeader, 14, pendingAction2 + 11, 0, 0xFF3D79CD, 0xFF000000);
            // The effect label appears only when the hand holds an item, matching startWorkers,
            // which fills the row labels only in that case.
            if (handSlots[0] != null) TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.effectChoiceLabel, 89, pendingAction2 + 65, 0, 0xFF3D79CD, 0xFF000000);

            drawItemLabeled(g, windows[0].x, windows[0].y, handSlots[0], windows[0].selectedIndex >= 0, Strings.itemSlotLabel);
            // The arrow's x steps 92, 91, 90 and repeats, moving once every 3 ticks; for example
            // tick 7 gives 7/3 = 2, 2 % 3 = 2, so x = 90.
            Draw.drawAnimated(g,95, 0, 92 - (Game.getInstance().tick / 3) % 3, pendingAction2 + 25, 20);
            // Hides the notice 3 ticks out of every 14: cooldown 20 gives 20 % 14 = 6, so it is
            // shown, while cooldown 15 gives 1, so it is hidden.
            if (cooldown > 0 && (cooldown % 14) > 2) TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.cooldownNotice, 89, pendingAction2 + 125, 0, 0xFFFFF600, 0xFF000000);

            // The cells below are drawn at grid-relative offsets (cellSize × column, cellSize ×
            // row), not at windows[1].x/y.
            drawClipped(g, windows[1]);
            // slot counts cells row by row, the same order as column + row × columns, so it equals
            // the bagItems index it is compared against.
            for (int slot = 0, i = 0; i < windows[1].rows; i++) {
                for (int j = 0; j < windows[1].columns; j++, slot++) {
                    // Even columns get the first label and odd columns the second.
                    if ((j % 2) == 0) drawItemLabeledNoBorder(g, windows[1].cellSize * j, windows[1].cellSize * i, bagItems[j + i * windows[1].columns], slot == windows[1].selectedIndex, Strings.bagSlotLabels[0]);
                    else drawItemLabeledNoBorder(g, windows[1].cellSize * j, windows[1].cellSize * i, bagItems[j + i * windows[1].columns], slot == windows[1].selectedIndex, Strings.bagSlotLabels[1]);
                }
            }
            drawContent(g);
            if (overlay != null) {
                overlay.draw(g, windows[0].x + windows[0].cellSize / 2, windows[0].y + windows[0].cellSize / 2);
            }
        }
    }

    @Override
    public final void handleInput(Event2 button, int x, int y) {
        // Handled before the base class sees the event, so the panel's items are returned first.
        if (choices.selected == maxIndex() && button.id == 0) dismissOpenPanel();
        super.handleInput(button, x, y);
        if (choices.selected == 0) {
            switch (button.id) {

                case 0:
                    // counter0 counts the filled bag cells; crafting needs a hand item and at
                    // least one of them.
                    int counter0 = 0;
                    try {
                        for (int k = 0; k < bagItems.length; k++) if (bagItems[k] != null) counter0++;
                        if (handSlots[0] == null || counter0 == 0) {
                            Game.getInstance().screenManager.showNotice(Strings.missingItemsNotice, 0xffff0000);
                            return;
                        }
                        // The highlighted preview row chooses which hand effect to raise;
                        // values[1] is its current level, checked against getMax().
                        ItemEffect effect = handSlots[0].getEffects()[selector.flags];
                        if (effect.values[1] >= effect.getMax()) {
                            Game.getInstance().screenManager.showNotice(Strings.effectMaxedNotice, 0xFFFFF600);
                            return;
                        }

                        // Layout: effect index byte, hand container byte, hand uid short, count
                        // byte, then count uid shorts in cell order with empty cells skipped. With
                        // cells 0 and 3 filled, the count is 2, followed by the uids of cells 0
                        // and 3.
                        Packet packet = new Packet((byte) 106);
                        packet.writeByte(selector.flags);
                        packet.writeByte(handSlots[0].container);
                        packet.writeShort(handSlots[0].uid);
                        packet.writeByte(counter0);
                        for (int i = 0; i < bagItems.length; i++) {
                            if (bagItems[i] != null) packet.writeShort(bagItems[i].uid);
                        }
                        packet.sendIfReady();
                    } catch (Exception exception) {
                        Util.logException(exception);
                    }
                    break;

                // switch to another tab
                case 1000:
                    // Ignores a negative index and a tap on the tab already shown.
                    if (button.source.selectedIndex >= 0 && button.source.selectedIndex != tooltip.selection.selected) {
                        // onExit runs before the chosen screen is pushed.
                        onExit();
                        switch (button.source.selectedIndex) {

                            case 0:
                                ScreenManager manager = owner;
                                PuzzleScreen screen = new PuzzleScreen(manager);
                                manager.push(screen);
                                break;

                            case 1:
                                ScreenManager manager1 = owner;
                                StorageScreen screen1 = new StorageScreen(manager1);
                                manager1.push(screen1);
                                break;

                            case 2:
                                ScreenManager manager2 = owner;
                                CraftMenu screen2 = new CraftMenu(manager2);
                                manager2.push(screen2);
                                break;

                            case 3:
                                ScreenManager manager3 = owner;
                                MenuScreen2 quitScreen = new MenuScreen2(manager3);
                                manager3.push(quitScreen);
                                break;
                        }
                    }
                    break;

                case 1001:
                    // phase2 records which grid the open tooltip belongs to.
                    phase2 = 1;
                    selectSlot(button.source, button.source.selectedIndex);
                    // Opens the tooltip for the hand item, which may be null.
                    modalDialog = getTileItemTooltip(button, this, handSlots[0]);
                    break;

                case 1002:
                    phase2 = 2;
                    selectSlot(button.source, button.source.selectedIndex);
                    modalDialog = getTileItemTooltip(button, this, bagItems[button.source.selectedIndex]);
                    break;

                case 2002:
                    // Fill order: equip slots (container 2), then secondary slots (container 3),
                    // then inventory (container 0). The first type-13 item found moves into an
                    // empty hand, and breakToken stops that scan; the single-pass inner loops only
                    // serve break. Once the hand is full, the later scans move nothing into it.
                    for (int k = 0; k < Avatar.getInstance().equipSlots.length; k++) {
                        boolean breakToken = false;
                        if (Avatar.getInstance().equipSlots[k] != null && Avatar.getInstance().equipSlots[k].getTemplate().type == 13) {
                            for (int i = 0; i <= 0; i++) {
                                if (handSlots[0] == null) {
                                    handSlots[0] = Avatar.getInstance().equipSlots[k];
                                    Avatar.getInstance().equipSlots[k] = null;
                                    // container records where the item came from, and the craft
                                    // packet sends it.
                                    handSlots[0].container = 2;
                                    breakToken = true;
                                    break;
                                }
                            }
                        }
                        if (breakToken) break;
                    }
                    for (int k = 0; k < Avatar.getInstance().secondarySlots.length; k++) {
                        boolean breakToken = false;
                        if (Avatar.getInstance().secondarySlots[k] != null && Avatar.getInstance().secondarySlots[k].getTemplate().type == 13) {
                            for (int i = 0; i <= 0; i++) {
                                if (handSlots[0] == null) {
                                    handSlots[0] = Avatar.getInstance().secondarySlots[k];
                                    Avatar.getInstance().secondarySlots[k] = null;
                                    handSlots[0].container = 3;
                                    breakToken = true;
                                    break;
                                }
                            }
                        }
                        if (breakToken) break;
                    }
                    for (int k = 0; k < Avatar.getInstance().inventory.length; k++) {
                        if (Avatar.getInstance().inventory[k] != null && Avatar.getInstance().inventory[k].getTemplate().type == 13) {
                            for (int i = 0; i <= 0; i++) {
                                if (handSlots[0] == null) {
                                    handSlots[0] = Avatar.getInstance().inventory[k];
                                    Avatar.getInstance().inventory[k] = null;
                                    handSlots[0].container = 0;
                                    break;
                                }
                            }
                        }
                        if (Avatar.getInstance().inventory[k] != null && Avatar.getInstance().inventory[k].id == 160) {
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    bagItems[i] = Avatar.getInstance().inventory[k];
                                    Avatar.getInstance().inventory[k] = null;
                                    bagItems[i].container = 0;
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        // The board and grid regions exist only on page 0, so ids 1000–1002 reach handleInput only
        // there.
        Vector result = super.getButtons();
        if (choices.selected == 0) {
            result.addElement(tooltip.createRegion());
            for (int k = 0; k < windows.length; k++) {
                result.addElement(windows[k].createRegion(k + 1001, this));
            }
        }
        return result;
    }

    @Override
    public final void setTiles(Item[] tiles) {
        for (int k = 0; k < tiles.length; k++) {
            // Appends without clearing tileList; null items and items failing canUseInCraftMenu
            // are skipped.
            if (tiles[k] != null && tiles[k].canUseInCraftMenu()) tileList.add(tiles[k]);
        }
    }

    @Override
    public final void startWorkers() {
        int power;
        super.startWorkers();
        if (choices.selected == 0) {
            tooltip.startWorkers();

            power = 0;
            // power is the sum of the bag items' weights.
            for (int k = 0; k < bagItems.length; k++) if (bagItems[k] != null) power += bagItems[k].getWeight();
            if (handSlots[0] != null) {
                // The compound assignment divides as a double and truncates back to int: 10
                // becomes 4.545…, then 4.
                if (handSlots[0].id == 602) power /= 2.2;
                ItemEffect[] effects = handSlots[0].getEffects();

                for (int k = 0; k < actionButtons.length; k++) {
                    // The rows are unhighlighted while a hand item exists and highlighted while
                    // the hand is empty.
                    actionButtons[k].setHighlighted(false);
                    // The selected row shows its effect at the current power and the other row at
                    // power 0.
                    actionButtons[k].setLabel(actionButtons[k].selected ? effects[k].valueAt(power) : effects[k].valueAt(0));
                }
            } else {
                for (int k = 0; k < actionButtons.length; k++) {
                    actionButtons[k].setHighlighted(true);
                }
            }

            for (int k = 0; k < windows.length; k++) windows[k].update();
        } else rebuildTiles();
        if (overlay != null) {
            overlay.update();
            if (overlay.isFinished()) overlay = null;
        }
        if (cooldown > 0) cooldown--;
    }

    /**
     * The server's reply to the craft request (106): the hand item as it is now (Item.readFrom; it
     * stays in the hand slot and goes back to its own cell when the screen closes). The items of
     * the bag cells were used up.
     */
    public final void readResult(Packet packet) throws java.io.IOException {
        // A fresh Item replaces the hand item and the bag is emptied.
        Item item = new Item();
        item.readFrom(packet);
        handSlots[0] = item;
        for (int i = 0; i < bagItems.length; i++) {
            bagItems[i] = null;
        }
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        // The hand and bag contents go back to the player after the base dismissal.
        returnItem(handSlots);
        returnAllItems(bagItems);
    }
}
