/*
 * Runs a forge screen whose first tab shows four instruction lines and a grid of 16 item slots,
 * and whose confirm button sends the non-null slot items to the server. The server's reply goes
 * through readResult, which empties the slots and hands each returned item to Avatar.putItem.
 * Closing the screen or choosing the last tab puts any items still in the slots back into the
 * avatar inventory at each item's own index. setTiles keeps only tiles with one of a fixed set of
 * ids. startWorkers refreshes the grid or the tile list each tick and, during tutorial steps up to
 * mode 12, moves the shared cursor to the control the current step needs.
 */
package unnamed;

import java.util.Vector;

public final class ForgeScreen extends TeamPanel {
    /**
     * Slots are numbered row-major in the grid: slot = row * columns + col. With 4 columns, row 2
     * col 1 is slot 9.
     */
    public Item[] items = new Item[16];
    public Button confirmButton;
    public SlotGrid slotGrid;

    public ForgeScreen(ScreenManager screenManager) {
        super(screenManager, Strings.cl);
        // The confirm button raises event 5002, which handleInput turns into the forge request
        // packet.
        confirmButton = this.addLabel(this.width / 2 - 35, this.height - 33, Strings.P0, this, 5002, -8);
        this.addToGroup(confirmButton, 0);
        // The row count comes from the slot count: ceilDiv(16, 4) = 4 rows of 4 columns, so every
        // slot has a cell.
        slotGrid = new SlotGrid((byte) 1, 7, this.getDefaultHeight() + 3, 128, 128, 32, Util.ceilDiv(this.items.length, 4), 4);
    }

    @Override
    public final void render(ScreenRenderer g) {
        super.render(g);
        SlotGrid grid;
        // Only tab 0 draws the forge content; every other tab shows only what super.render draws.
        if (this.choices.selected == 0) {
            // text instructions
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.le, 144, this.getDefaultHeight() + 20, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.me_2, 144, this.getDefaultHeight() + 36, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.ne, 144, this.getDefaultHeight() + 52, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.oe, 144, this.getDefaultHeight() + 68, 0, -1, -16777216);

            // item grid
            this.drawClipped(g, slotGrid);
            for (int row = 0; row < slotGrid.rows; ++row) {
                for (int col = 0; col < slotGrid.columns; ++col) {
                    // Rows the grid reports as not visible are skipped. Cells are placed at col *
                    // cellSize and row * cellSize, relative to the origin left by drawClipped.
                    if (slotGrid.isVisible(row)) {
                        grid = slotGrid;
                        int size = grid.cellSize;
                        // The cell whose slot index equals the grid's selectedIndex is drawn
                        // highlighted.
                        TileItemRenderer.drawItemSimple(g, col * size, row * size, this.items[row * grid.columns + col], row * grid.columns + col == grid.selectedIndex);
                    }
                }
            }

            this.drawContent(g);
            // After the content is drawn, the origin is set back to the panel's inner corner, 4 px
            // in from x and the default header height down.
            this.setOrigin(g, this.x + 4, this.y + this.getDefaultHeight());
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        // Event 0 on the last tab returns the slot items to the inventory before the base class
        // handles the event.
        if (this.choices.selected == this.maxIndex() && event.id == 0) {
            this.dismissOpenPanel();
        }

        super.handleInput(event, x, y);

        if (this.choices.selected == 0) {
            switch (event.id) {
                case 5001:
                    // Event 5001 comes from the grid region added in getButtons. The tooltip is
                    // built for the slot at the source's selectedIndex, and that slot may be
                    // empty.
                    this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.items[event.source.selectedIndex]);
                    return;
                case 5002:
                    try {
                        // Packet layout is a count byte, then one short item index per filled
                        // slot, in slot order. For example, items in slots 0 and 5 give byte 2 and
                        // then two shorts. The count is taken in a first pass so that it can be
                        // written first.
                        Packet packet = Packet.startSmallK((byte) -53);
                        int itemCount = 0;
                        int idx = 0;
                        while (idx < this.items.length) {
                            if (this.items[idx] != null) itemCount++;
                            ++idx;
                        }
                        packet.writeByte(itemCount);
                        idx = 0;
                        while (idx < this.items.length) {
                            Item item = this.items[idx];
                            if (item != null) {
                                packet.writeShort(item.index);
                            }
                            ++idx;
                        }
                        packet.sendIfReady();
                    } catch (Exception e) {
                        // Any exception while the packet is being built skips sendIfReady, so
                        // nothing is sent.
                        Util.logException(e);
                    }
                    break;
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        if (this.choices.selected == 0) {
            // The grid's click region (event 5001) exists only on tab 0, so grid clicks reach
            // handleInput only there.
            buttons.addElement(slotGrid.createRegion(5001, this));
        }
        return buttons;
    }

    @Override
    public final void setTiles(Item[] tiles) {
        // Appends to tileList without clearing it. Null entries and tiles whose id is not in the
        // case list are dropped.
        int idx = 0;
        while (idx < tiles.length) {
            if (tiles[idx] != null) {
                switch (tiles[idx].id) {
                    case 0xab:
                    case 0xac:
                    case 0xad:
                    case 0x163:
                    case 0x164:
                    case 0x165:
                    case 0x166:
                    case 0x167:
                    case 0x168:
                    case 0x169:
                    case 0x16a:
                    case 0x16b:
                        this.tileList.add(tiles[idx]);
                        break;
                }
            }
            ++idx;
        }
    }

    /**
     * Points the tutorial cursor at item id i. On tab 0 it aims at the confirm area near the
     * bottom centre if a slot holds i, and otherwise at a fixed spot 160,10 from the panel. On
     * other tabs it aims at the inventory slot holding i, 15 px into it, and falls back to 70,10
     * when the inventory has none. An open modal dialog returns early and leaves the cursor
     * hidden.
     */
    public final void showTooltip(int i) {
        if (this.choices.selected == 0) {
            if (this.countItems(i) > 0) {
                Game.getInstance().cursor.setPosition(this.x + this.width / 2, this.y + this.height - 20);
            } else {
                Game.getInstance().cursor.setPosition(this.x + 160, this.y + 10);
            }
        } else if (this.modalDialog != null) {
            return;
        } else if (Avatar.getInstance().countItems(i) > 0) {
            int[] slot = Avatar.getInstance().findSlotOf(i);
            // findSlotOf can return null. The cursor then keeps its old position but is still made
            // visible below.
            if (slot != null) {
                Game.getInstance().cursor.setPosition(this.x + slot[0] + 15, this.y + 25 + slot[1] + 15);
            }
        } else {
            Game.getInstance().cursor.setPosition(this.x + 70, this.y + 10);
        }
        Game.getInstance().cursor.visible = true;
    }

    /**
     * Sums getQuantity over the slots whose item id equals i. The result is 0 when no slot
     * matches.
     */
    public final int countItems(int i) {
        int idx = 0;
        int count = 0;
        while (idx < this.items.length) {
            if (this.items[idx] != null && this.items[idx].id == i) {
                count += this.items[idx].getQuantity();
            }
            ++idx;
        }
        return count;
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        // Tab 0 refreshes the grid; any other tab rebuilds the tile list.
        if (this.choices.selected == 0) {
            slotGrid.update();
        } else {
            this.rebuildTiles();
        }

        // tutorial: point the cursor at the target of the current step
        if (GameClient.getInstance2().mode2 <= 12) {
            // Tutorial hints apply only while this screen is the top of the owner's screen stack.
            if (this.owner.stack.lastElement().equals(this)) {
                if (GameClient.getInstance2().mode2 == 1 && GameClient.getInstance2().positionIndex == 1) {
                    this.showTooltip(0x17a);
                } else if (GameClient.getInstance2().mode2 == 2 && GameClient.getInstance2().positionIndex == 1) {
                    this.showTooltip(0xc2);
                } else if (GameClient.getInstance2().mode2 == 3 && GameClient.getInstance2().positionIndex == 4) {
                    this.showTooltip(0x17b);
                } else if (GameClient.getInstance2().mode2 == 6 && GameClient.getInstance2().positionIndex == 3) {
                    this.showTooltip(0xc9);
                } else if (GameClient.getInstance2().mode2 == 7 && GameClient.getInstance2().positionIndex == 3) {
                    // show specific target depending on whether the item is in the grid or in the inventory
                    if (this.choices.selected == 0) {
                        if (this.countItems(0xcf) > 0) {
                            Game.getInstance().cursor.setPosition(this.x + this.width / 2, this.y + this.height - 20);
                        } else {
                            Game.getInstance().cursor.setPosition(this.x + 160, this.y + 10);
                        }
                    } else if (this.modalDialog != null) {
                        return;
                    } else if (Avatar.getInstance().countItems(0xcf) > 0) {
                        int[] slot = Avatar.getInstance().findSlotOf(0xcf);

                        if (slot != null) {
                            Game.getInstance().cursor.setPosition(this.x + slot[0] + 15, this.y + 25 + slot[1] + 15);
                        }
                    } else if (Avatar.getInstance().countItems(0xd0) > 0) {
                        int[] slot = Avatar.getInstance().findSlotOf(0xd0);

                        if (slot != null) {
                            Game.getInstance().cursor.setPosition(this.x + slot[0] + 15, this.y + 25 + slot[1] + 15);
                        }
                    } else {
                        Game.getInstance().cursor.setPosition(this.x + 70, this.y + 10);
                    }
                    Game.getInstance().cursor.visible = true;
                } else if (GameClient.getInstance2().mode2 == 10 && GameClient.getInstance2().positionIndex == 5) {
                    this.showTooltip(0x17d);
                } else if (GameClient.getInstance2().mode2 == 11 && GameClient.getInstance2().positionIndex == 5) {
                    // On tab 0 the cursor points at 40 px from the left near the bottom until a
                    // slot holds item 0x17e, then at the confirm area.
                    if (this.choices.selected == 0) {
                        if (this.countItems(0x17e) == 0) {
                            Game.getInstance().cursor.setPosition(this.x + 40, this.y + this.height - 35);
                        } else {
                            Game.getInstance().cursor.setPosition(this.x + this.width / 2, this.y + this.height - 20);
                        }
                        Game.getInstance().cursor.visible = true;
                    } else {
                        Game.getInstance().cursor.setPosition(this.x + 70, this.y + 10);
                        Game.getInstance().cursor.visible = true;
                    }
                }
            }
        }
    }

    /**
     * The server's reply to the forge request (-112/-53): the items of the grid were used up; a
     * byte count and that many items made, which go into their containers (Avatar.putItem).
     */
    public final void readResult(Packet packet) throws java.io.IOException {
        // The slots are emptied first, so a later dismissOpenPanel does not return the consumed
        // items to the inventory.
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i] = null;
        }
        int count = packet.readByte();
        for (int i = 0; i < count; ++i) {
            Item made = new Item();
            made.readFrom(packet);
            Avatar.getInstance().putItem(made);
        }
    }

    @Override
    public final void dismissOpenPanel() {
        super.dismissOpenPanel();
        int idx = 0;
        while (idx < this.items.length) {
            if (this.items[idx] != null) {
                // Each item goes back to inventory[item.index], and its slot is cleared so that a
                // second dismissal does not place it again.
                Avatar.getInstance().inventory[this.items[idx].index] = this.items[idx];
                this.items[idx] = null;
            }
            ++idx;
        }
    }
}
