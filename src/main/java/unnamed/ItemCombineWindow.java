/*
 * A two-sided trade window. The left grid holds the items and gold the player offers, and the
 * right grid holds the partner's offer, which readTrade fills from server packets. claimState
 * tracks the player's steps and bonusReady the partner's; render draws progress icons from both,
 * and startWorkers sets the confirm button from both and the deadline. Confirming sends packet 82
 * and then 81, and closing returns the offered items to the inventory and sends 83. Only tab 0
 * shows the grids, and the last tab opens a ResourceTransferDialog.
 */
package unnamed;

import java.util.Vector;

public final class ItemCombineWindow extends TeamPanel {
    /**
     * Set to 1 or 2 when a tooltip opens for an input or output slot, which records the grid the
     * tooltip's item came from.
     */
    public int pendingMode;
    public Button confirmButton;
    public SlotGrid inputGrid;
    public SlotGrid outputGrid;

    public Button cancelButton4;
    /**
     * The player's progress: 0 before the offer is sent, 1 after packet 82, 2 after packet 81.
     * Above 0, gold can no longer be taken back and the extra and cancel buttons are removed.
     */
    public int claimState = 0;
    /**
     * The partner's progress, set only by readTrade: 1 when its offer (82) arrives, 2 when it
     * confirms (81).
     */
    public int bonusReady = 0;
    /**
     * Time in Util.now() units before which the second confirm is refused. startWorkers divides
     * the remainder by 1000 to get the seconds it shows.
     */
    public long deadline;
    /**
     * The player's offered gold, written as the int of packet 82. Action 1002 before the offer
     * returns it to the avatar.
     */
    public int goldAmount = 0;
    public int secondaryAmount = 0;
    /**
     * Each array has 12 slots, shown 4 per grid row. Slot index is col + row * columns.
     */
    public Item[] inputSlots;
    public Item[] outputSlots;
    public Button extraButton;
    public int slotSize;
    public String title = "";

    public ItemCombineWindow(ScreenManager owner, String title) {
        super(owner, new String[]{Strings.C1});
        this.slotSize = 32;
        this.inputSlots = new Item[12];
        this.outputSlots = new Item[12];
        this.deadline = Util.now() + 6000L;
        this.title = title;
        this.confirmButton = this.addLabel(this.width / 2 - 29, this.height - 31, Strings.G1, this, 1001, -8);
        this.cancelButton4 = this.addLabel(this.width - 70, this.height - 33, Strings.D1, this, 1002, -8);
        // The last two arguments give Util.ceilDiv(12, 4) = 3 and 4 from the 12 slots. The grid
        // starts at x = 7, half a cell below the header.
        this.inputGrid = new SlotGrid((byte) 1, 7, this.getDefaultHeight() + this.slotSize / 2, this.slotSize * 4, this.slotSize * 4, this.slotSize, Util.ceilDiv(this.inputSlots.length, 4), 4);
        // x = 32 * 5 + 7 = 167, one 32-pixel cell to the right of the 128-pixel input grid that
        // starts at 7.
        this.outputGrid = new SlotGrid((byte) 1, this.slotSize * 5 + 7, this.getDefaultHeight() + this.slotSize / 2, this.slotSize * 4, this.slotSize * 4, this.slotSize, Util.ceilDiv(this.outputSlots.length, 4), 4);
        this.extraButton = this.addLabel(112, 145, "", this, 1002, 288);
        this.addToGroup(extraButton, 0);
        this.addToGroup(confirmButton, 0);
        // cancelButton4 belongs to the last group, and setSelected adds or removes it by tab.
        this.addToGroup(cancelButton4, this.maxIndex());
        // Starting on tab 0 also runs setSelected's removal of cancelButton4.
        this.setSelected(0);
    }

    @Override
    public final void render(ScreenRenderer renderer) {
        super.render(renderer);
        // Every tab but the first draws only what super.render draws.
        if (this.choices.selected == 0) {
            this.drawClipped(renderer, this.inputGrid);

            int row;
            int col;
            int cell;
            for (row = 0; row < this.inputGrid.rows; ++row) {
                for (col = 0; col < this.inputGrid.columns; ++col) {
                    // Example: with 4 columns and 32-pixel cells, row 1 col 2 draws slot 6 at (64,
                    // 32), highlighted when it is the grid's selectedIndex.
                    cell = this.inputGrid.cellSize;
                    TileItemRenderer.drawItemSimple(renderer, col * cell, cell * row, this.inputSlots[col + row * this.inputGrid.columns], col + row * this.inputGrid.columns == this.inputGrid.selectedIndex);
                    // Once the player has sent the offer, every input cell, filled or empty, gets
                    // a 25x25 overlay inset by 2 pixels.
                    if (this.claimState > 0) {
                        cell = this.inputGrid.cellSize;
                        ImageTools.drawScaledRect(renderer, -13, 0, col * cell + 2, cell * row + 2, 25, 25);
                    }
                }
            }

            this.drawClipped(renderer, this.outputGrid);

            for (row = 0; row < this.outputGrid.rows; ++row) {
                for (col = 0; col < this.outputGrid.columns; ++col) {
                    cell = this.outputGrid.cellSize;
                    TileItemRenderer.drawItemSimple(renderer, col * cell, cell * row, this.outputSlots[col + row * this.outputGrid.columns], col + row * this.outputGrid.columns == this.outputGrid.selectedIndex);
                    // The same overlay covers the output cells once the partner's offer has
                    // arrived.
                    if (this.bonusReady > 0) {
                        cell = this.outputGrid.cellSize;
                        ImageTools.drawScaledRect(renderer, -13, 0, col * cell + 2, cell * row + 2, 25, 25);
                    }
                }
            }

            this.drawContent(renderer);
            this.setOrigin(renderer, super.x + 4, super.y + this.getDefaultHeight());

            // Three icon positions per side, 30 pixels apart, start at 27 and 188. An icon-11
            // overlay is drawn where state >= row, so state 0 already fills one, 1 fills two and 2
            // fills all three.
            for (row = 0; row < 3; ++row) {
                Draw.drawIcon(renderer, 10, 0, row * 30 + 27, this.getDefaultHeight() + this.getContentY() - 64, 6);
                Draw.drawIcon(renderer, 10, 0, row * 30 + 188, this.getDefaultHeight() + this.getContentY() - 64, 6);
                if (this.claimState >= row) {
                    Draw.drawIcon(renderer, 11, 0, row * 30 + 31, this.getDefaultHeight() + this.getContentY() - 64, 6);
                }

                if (this.bonusReady >= row) {
                    Draw.drawIcon(renderer, 11, 0, row * 30 + 192, this.getDefaultHeight() + this.getContentY() - 64, 6);
                }
            }

            renderer.setColorById(-6394566);
            this.drawFrameSized(renderer, 3, 112, 125, 21, -12, 380, -12);
            renderer.resetColor();
            TileItemRenderer.drawButtonBackground(renderer, 3, 120, "", (byte) 0);
            // The player's gold sits in the left box and the partner's secondaryAmount in the
            // right one at x 190.
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Util.formatAmount(this.goldAmount), 30, 122, 20, -3089954, -16777216);
            renderer.setColorById(-6394566);
            this.drawFrameSized(renderer, 163, 112, 125, 21, -12, 380, -12);
            renderer.resetColor();
            TileItemRenderer.drawButtonBackground(renderer, 163, 122, "", (byte) 0);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Util.formatAmount(this.secondaryAmount), 190, 122, 20, -3089954, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Avatar.getInstance().nameText, (this.width - 8) / 4 - 5, 7, 2, -1, -16777216);
            // The title, which readTrade sets to the partner string of packet 55, is centred over
            // the right-hand grid.
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, this.title, (this.width - 8) * 3 / 4 - 10 + this.slotSize / 2, 7, 2, -1, -16777216);
        }

    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        int mode = this.choices.selected;
        if (mode == 0) {
            int actionId = event.id;
            if (actionId == 1001) {
                try {
                    // A local copy keeps one claim value for both checks below, even though the
                    // first branch changes claimState.
                    int claim = this.claimState;
                    if (claim == 0) {
                        // First confirm: offer the placed items and gold
                        this.claimState = 1;
                        // Empty slots are skipped, so the packet lists only the placed items, in
                        // slot order.
                        Vector<Item> offered = new Vector<>();
                        for (int i = 0; i < this.inputSlots.length; i++) {
                            Item item = this.inputSlots[i];
                            if (item != null) {
                                offered.add(item);
                            }
                        }
                        Packet packet = new Packet((byte) 82);
                        // Layout of packet 82 as sent: int gold, byte count, then each item's
                        // inventory index as a short.
                        packet.writeInt(this.goldAmount);
                        packet.writeByte(offered.size());
                        for (int i = 0; i < offered.size(); i++) {
                            packet.writeShort(offered.elementAt(i).index);
                        }
                        packet.sendIfReady();
                        // If the partner's offer arrived first (bonusReady already 1), this offer
                        // completes the pair and starts the six-second countdown.
                        if (this.claimState == this.bonusReady) {
                            this.deadline = Util.now() + 5999L;
                        }
                        return;
                    }
                    // Second confirm is only accepted once the countdown has run out
                    if (claim == 1 && this.bonusReady > 0 && this.deadline < Util.now() + 999L) {
                        // Packet 81 carries no payload. claimState 2 makes startWorkers keep the
                        // button disabled from here on.
                        this.claimState = 2;
                        new Packet((byte) 81).sendIfReady();
                    }
                } catch (Exception e) {
                    Util.logException(e);
                }
            } else if (actionId == 1002) {
                // Gold can be pulled back only before the offer goes out, since packet 82 already
                // carried the amount.
                if (this.claimState == 0 && this.goldAmount > 0) {
                    Avatar.getInstance().gold += this.goldAmount;
                    this.goldAmount = 0;
                }
            } else if (actionId == 5001) {
                // 5001 and 5002 are the region ids that getButtons gives the grids. The event's
                // source grid's selectedIndex picks the slot.
                this.pendingMode = 1;
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.inputSlots[event.source.selectedIndex]);
            } else if (actionId == 5002) {
                this.pendingMode = 2;
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.outputSlots[event.source.selectedIndex]);
            }
            return;
        }
        // On the last tab, action 1002 opens the transfer dialog on top of this window.
        if (mode == this.maxIndex() && event.id == 1002) {
            ScreenManager owner = this.owner;
            owner.push(new ResourceTransferDialog(owner, this));
        }
    }

    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        // Grid hit regions exist only on tab 0, which matches the tab-0 check in handleInput.
        if (this.choices.selected == 0) {
            buttons.addElement(this.inputGrid.createRegion(5001, this));
            buttons.addElement(this.outputGrid.createRegion(5002, this));
        }

        return buttons;
    }

    @Override
    public final void setSelected(int index) {
        super.setSelected(index);
        // Removing first means the button is never added twice. It comes back only on the last tab
        // and only before the offer.
        this.removeChild(this.cancelButton4);
        if (index == this.maxIndex()) {
            if (this.claimState == 0) {
                this.addChild(this.cancelButton4);
            }

            // The last tab drops the inherited ok and cancel buttons.
            this.removeChild(super.okButton);
            this.removeChild(super.cancelButton);
        }

    }

    @Override
    public final void setTiles(Item[] items) {
        for (int i = 0; i < items.length; ++i) {
            // Null and bound items are skipped, so only unbound items can be offered. The list is
            // appended to, not cleared.
            if (items[i] != null && !items[i].bound) {
                this.tileList.add(items[i]);
            }
        }

    }

    /**
     * Returns the selected tab, not the trade progress.
     */
    public final int getState() {
        return this.choices.selected;
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.choices.selected == 0) {
            // After the offer, the extra and cancel buttons are removed on each call.
            if (this.claimState > 0) {
                this.removeChild(this.extraButton);
                this.removeChild(this.cancelButton4);
            }

            this.inputGrid.update();
            this.outputGrid.update();
        } else {
            this.rebuildTiles();
        }

        // Before the player offers, the button is left untouched, so the first confirm stays
        // possible. After the offer and before the partner's, it is disabled.
        if (this.claimState <= 0 || this.bonusReady <= 0) {
            if (this.claimState > 0) {
                this.confirmButton.setDisabled(true);
            }
        } else {
            long now = Util.now();
            // With both offers in, under one second remaining enables the button with label P0.
            // Otherwise it shows whole seconds left, e.g. 4500 remaining shows 4.
            if (this.deadline <= now + 1000L) {
                this.confirmButton.label = Strings.P0;
                this.confirmButton.setDisabled(false);
            } else {
                this.confirmButton.label = Util.format(Strings.H1, "" + (this.deadline - now) / 1000L);
                this.confirmButton.setDisabled(true);
            }
        }

        // After the final confirm the button stays disabled whatever the countdown says.
        if (this.claimState >= 2) {
            this.confirmButton.setDisabled(true);
        }

    }

    /**
     * The trade's packets from the server: 55 string partner (the partner took the trade: a
     * window opens), 82 the partner's offer (int gold, byte n, n x Item.readFrom), 81 the partner
     * confirmed, 83 the trade ended (the window closes as when the player closes it, with the
     * offered items back in the bag, but sends no 83 of its own). Offers and confirms go to the
     * open window.
     */
    public static void readTrade(Packet packet) throws java.io.IOException {
        // The lookup runs before the type is checked. Packet 55 ignores it and opens a new window.
        ItemCombineWindow trade = (ItemCombineWindow) PacketHandler.find(ItemCombineWindow.class);
        if (packet.type == 55) {
            PacketHandler.open(new ItemCombineWindow(PacketHandler.manager(), packet.readString()));
        } else if (trade != null && packet.type == 82) {
            trade.secondaryAmount = packet.readInt();
            // A fresh 12-slot array replaces the previous offer, so items from an earlier offer do
            // not linger.
            trade.outputSlots = new Item[12];
            int count = packet.readByte();
            for (int i = 0; i < count; i++) {
                trade.outputSlots[i] = new Item();
                trade.outputSlots[i].readFrom(packet);
            }
            trade.bonusReady = 1;
            // Both offers are in: the countdown before the second confirm starts.
            if (trade.claimState == trade.bonusReady) {
                trade.deadline = Util.now() + 5999L;
            }
        } else if (trade != null && packet.type == 81) {
            trade.bonusReady = 2;
        } else if (trade != null) {
            for (int i = 0; i < trade.inputSlots.length; ++i) {
                if (trade.inputSlots[i] != null) {
                    // Each item goes back to the inventory slot named by its own index, the same
                    // index that packet 82 sent.
                    Avatar.getInstance().inventory[trade.inputSlots[i].index] = trade.inputSlots[i];
                    trade.inputSlots[i] = null;
                }
            }
            trade.owner.removeScreen(trade);
        }
    }

    @Override
    public final void dismissOpenPanel() {
        // The offered items go back to the inventory before packet 83 tells the server that the
        // trade ended.
        super.dismissOpenPanel();

        // Return the offered items to the inventory
        for (int i = 0; i < this.inputSlots.length; ++i) {
            if (this.inputSlots[i] != null) {
                Avatar.getInstance().inventory[this.inputSlots[i].index] = this.inputSlots[i];
                this.inputSlots[i] = null;
            }
        }

        try {
            // A send failure is logged, and the items have already been returned.
            Packet packet = new Packet((byte) 83);
            packet.sendIfReady();
        } catch (Exception e) {
            Util.logException(e);
        }

    }
}
