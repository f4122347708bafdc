/*
 * A storage screen that holds up to sixteen items in a 4 by 4 grid and sends a request to store
 * one of them. Tab 0 draws the grid with a fixed price text, and other tabs rebuild the tile list
 * from items that pass canStoreInWindow. handleInput sends the first occupied slot, and readResult
 * later clears the first occupied slot before reading the bag change. Both scans run from slot 0
 * upward, which is how the cleared slot matches the item sent.
 */
package unnamed;

import java.util.Vector;

public final class StorageWindow extends TeamPanel {
    /**
     * Row-major cells of the grid, 16 in all.
     */
    public Item[] slots3;
    public Button depositButton;
    public SlotGrid slotGrid;

    public StorageWindow(ScreenManager game) {
        super(game, Strings.TITLE_STORAGE);
        slots3 = new Item[16];
        depositButton = addLabel(width / 2 - 35, height - 33, Strings.BUTTON_DEPOSIT, this, 5002, -8);
        addToGroup(depositButton, 0);
        // Four columns and ceilDiv(16, 4) = 4 rows of 32-pixel cells.
        slotGrid = new SlotGrid((byte) 1, 7, getDefaultHeight() + 3, 128, 128, 32, Util.ceilDiv(slots3.length, 4), 4);
    }

    @Override
    public final void render(ScreenRenderer graphics) {
        super.render(graphics);
        if (choices.selected != 0) {
            rebuildTiles();
            return;
        }
        drawClipped(graphics, slotGrid);
        for (int row = 0; row < slotGrid.rowCount; row++) {
            for (int col = 0; col < slotGrid.columnCount; col++) {
                // Rows the grid reports as not visible are skipped.
                if (slotGrid.isVisible(row)) {
                    int cell = slotGrid.cellSize;
                    TileItemRenderer.drawItemSimple(graphics, col * cell, row * cell, slots3[row * slotGrid.columnCount + col], row * slotGrid.columnCount + col == slotGrid.selectedIndex);
                }
            }
        }
        drawContent(graphics);
        // Moves the origin to the panel content, so the text below uses offsets from the grid's
        // right edge and small y values.
        setOrigin(graphics, x + 4, y + getDefaultHeight());
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.LABEL_CAPACITY, slotGrid.right + 10, 25, 0, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Util.format(Strings.LABEL_PRICE, Util.formatNumber(1000000)), slotGrid.right + 10, 40, 0, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, graphics, Strings.LABEL_COINS, slotGrid.right + 10, 55, 0, -2560, -16777216);
    }

    @Override
    public final void handleInput(Event2 event, int n, int n2) {
        // On the last tab, event 0 dismisses the open panel and returns the slot items before the
        // superclass handles it.
        if (choices.selected == maxIndex() && event.id == 0) {
            dismissOpenPanel();
        }
        super.handleInput(event, n, n2);
        if (choices.selected == 0) {
            switch (event.id) {
                case 5001:
                    modalDialog = TileItemRenderer.getTileItemTooltip(event, this, slots3[event.source.selectedIndex]);
                    break;
                case 5002:
                    try {
                        // Only the first occupied slot is sent
                        Packet packetWriter = Packet.startSmallK((byte) -48);
                        // With every slot empty, no packet is sent.
                        for (int i = 0; i < slots3.length; ++i) {
                            if (slots3[i] != null) {
                                packetWriter.writeByte(slots3[i].container);
                                packetWriter.writeShort(slots3[i].index);
                                packetWriter.sendIfReady();
                                break;
                            }
                        }
                        break;
                    } catch (Exception ex) {
                        Util.logError(ex);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        if (choices.selected == 0) {
            buttons.addElement(slotGrid.createRegion(5001, this));
        }
        return buttons;
    }

    @Override
    public final void setTiles(Item[] items) {
        for (int i = 0; i < items.length; ++i) {
            // Only items whose canStoreInWindow is true join the tile list.
            if (items[i] != null && items[i].canStoreInWindow()) {
                tileList.add(items[i]);
            }
        }
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (choices.selected == 0) {
            slotGrid.update();
        }
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        // Closing returns every slot item.
        SlotPanel.returnAllItems(slots3);
    }

    /**
     * The server's answer to the store request (-112/-48): the first item of the slots, the one
     * the request sent, was stored and leaves its slot; then a bag change (PacketHandler.readBag).
     */
    public final void readResult(Packet p) throws java.io.IOException {
        // Same scan order as the request, so the slot cleared is the one that was sent.
        for (int i = 0; i < slots3.length; ++i) {
            if (slots3[i] != null) {
                slots3[i] = null;
                break;
            }
        }
        PacketHandler.readBag(p);
    }
}
