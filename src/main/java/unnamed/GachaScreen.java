/*
 * Runs a gacha board: fifteen items read from a packet are drawn as three rows of five cards,
 * tapping a card opens its tooltip, and two button ids send roll requests with packet command 171.
 * After showResults maps the rolled items back to board positions, render shows a result overlay
 * that fades in, and setButtonsEnabled flips the button set. getButtons records each card's corner
 * in slotPositions, and handleInput reads those corners to place tooltips, so regions must be
 * built before a card tap is handled. While autoCloseSeconds is positive, input is ignored and
 * startWorkers sends a request after that many seconds.
 */
package unnamed;

import java.util.Vector;

public final class GachaScreen extends BaseScreen {

    public Button rollOnceButton;
    public Button rollFiveButton;
    public Button rollFiveAltButton;
    public Button closeButton;

    /**
     * Board items in packet order; each one's index field equals its position.
     */
    public Item[] items;
    /**
     * Holds the same Item references as items; showResults marks the rolled ones selected through
     * this array, and the overlay draws from it.
     */
    public Item[] itemViews;

    /**
     * Fade counter for the result overlay: set to 100 when results first show and stepped toward 0
     * in render.
     */
    public int spinOffset;
    public int resultIconId;
    public long openedAtMillis;
    /**
     * A positive value blocks input in handleInput; startWorkers resets it to 0 once that many
     * seconds have passed since openedAtMillis.
     */
    public int autoCloseSeconds;

    public int pendingIndex = -1;
    public int rollIndex = 0;
    public int lastSelected = -1;
    /**
     * Top-left corner of each card, written by getButtons as it builds regions and read by
     * handleInput to place tooltips.
     */
    public Element[] slotPositions = new Element[50];
    /**
     * Card index 0 to 14 of the last tapped card, compared with the running card counter in
     * render.
     */
    public int selectedSlot = -1;
    public boolean showingResults = false;
    /**
     * Board indexes of the rolled items, set by showResults and cleared when a new roll is
     * requested.
     */
    public int[] resultSlots = null;
    public SlotGrid grid;

    public GachaScreen(ScreenManager manager, Packet packet) {
        // Any exception during setup is dropped and leaves the screen partly built.
        try {
            this.owner = manager;
            this.showAt(333, 200);
            this.expanded = false;
            this.rollOnceButton = this.addLabel(this.width / 2 + this.width / 10 - 50, this.height - 29, "Quay 1 l\u1ea7n", this, 100, -8);
            this.rollFiveButton = this.addLabel(this.width / 2 + this.width / 10 + 50 - 30, this.height - 29, "Quay 5 l\u1ea7n", this, 101, -8);
            this.rollFiveAltButton = this.addLabel(this.width / 2 - 65, this.height - 45, "Quay 5 l\u1ea7n", this, 101, -8);
            this.closeButton = this.addLabel(this.width / 2 + 5, this.height - 45, "\u0110\u00f3ng", this, 102, -8);
            // The packet starts with an item count followed by that many items; render and
            // getButtons address fifteen cards, so the list needs at least fifteen entries.
            int itemCount = packet.reader.readInt();
            this.items = new Item[itemCount];
            this.itemViews = new Item[this.items.length];

            for (int i = 0; i < this.items.length; i++) {
                Item item = new Item();
                item.readFrom(packet);
                item.index = i;
                this.items[i] = item;
                this.itemViews[i] = this.items[i];
            }

            try {
                // Read in its own try, so a missing background id still keeps the items already
                // read.
                this.resultIconId = packet.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            }


            this.grid = new SlotGrid((byte) 1, 9, this.getDefaultHeight() + 5, 6 * 32, 4 * 32, 32, 6, 4);
            // Starts with the board-mode button state, the same state that render applies while no
            // results show.
            this.setButtonsEnabled(false);
            this.dialog.x -= 13;
            this.dialog.y -= 10;
        } catch (Exception e) {
        }

    }

    @Override
    public final void render(ScreenRenderer gc1) {
        // Background image for this board; its size is the screen size times scale, and the two
        // offsets cancel to about 0. For example, scale 2 and width 333 give (int)(166.5 - 666 /
        // 4) = 0.
        Bitmap bi = Draw.loadImage(resultIconId);
        if (bi != null) {
            float width = this.width * Game.getGame().scale, height = this.height * Game.getGame().scale;
            int x = (int) (this.width / Game.getGame().scale - width / (Game.getGame().scale * Game.getGame().scale));
            int y = (int) (this.height / Game.getGame().scale - height / (Game.getGame().scale * Game.getGame().scale));
            gc1.drawImageInternal(bi, 0, 0, bi.width, bi.height, 0, x, y, (int) width, (int) height, 0);
        }

        // Card columns are one tenth of the width apart: column 0 at width/2 - width/10, column 1
        // at width/2, and column k from 2 on at width/2 + (k - 1) * width/10. For width 333 that
        // gives x 133, 166, 199, 232 and 265.
        int itemCards = this.width / 10;
        // Counts cards across all three rows, 0 to 14, so each card can be compared with
        // selectedSlot.
        int itemIndex = 0;
        int x;
        int y;
        for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
            if (cardIndex == 0) {
                x = this.width / 2 - itemCards;
                // Row 0's top is height/2 - 2 * (height/10); for height 200 that is 60.
                y = this.height / 2 - this.height / 10 * 2;
                TileItemRenderer.drawItemWithTier(gc1, x, y, this.items[cardIndex], this.selectedSlot == itemIndex, 1123);
            } else if (cardIndex == 1) {
                x = this.width / 2;
                y = this.height / 2 - this.height / 10 * 2;
                TileItemRenderer.drawItemWithTier(gc1, x, y, this.items[cardIndex], this.selectedSlot == itemIndex, 0);
            } else {
                int slotX = this.width / 2 + (cardIndex - 1) * itemCards;
                int slotY = this.height / 2 - this.height / 10 * 2;
                TileItemRenderer.drawItemWithTier(gc1, slotX, slotY, this.items[cardIndex], this.selectedSlot == itemIndex, 0);
            }

            ++itemIndex;
        }

        for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
            if (cardIndex == 0) {
                x = this.width / 2 - itemCards;
                // Row 1 uses height/2 - height/10 + 15, which for height 200 is 95, 35 px below
                // row 0.
                y = this.height / 2 - this.height / 10 + 15;
                TileItemRenderer.drawItemWithTier(gc1, x, y, this.items[cardIndex + 5], this.selectedSlot != itemIndex ? false : true, 0);
            } else if (cardIndex == 1) {
                x = this.width / 2;
                y = this.height / 2 - this.height / 10 + 15;
                TileItemRenderer.drawItemWithTier(gc1, x, y, this.items[cardIndex + 5], this.selectedSlot != itemIndex ? false : true, 0);
            } else {
                int slotX = this.width / 2 + (cardIndex - 1) * itemCards;
                int slotY = this.height / 2 - this.height / 10 + 15;
                TileItemRenderer.drawItemWithTier(gc1, slotX, slotY, this.items[cardIndex + 5], this.selectedSlot == itemIndex, 0);
            }

            ++itemIndex;
        }

        for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
            if (cardIndex == 0) {
                x = this.width / 2 - itemCards;
                // Row 2 is a further 35 px down, at 130 for height 200.
                y = this.height / 2 - this.height / 10 + 15 + 35;
                TileItemRenderer.drawItemWithTier(gc1, x, y, this.items[cardIndex + 10], this.selectedSlot != itemIndex ? false : true, 0);
            } else if (cardIndex == 1) {
                x = this.width / 2;
                y = this.height / 2 - this.height / 10 + 15 + 35;
                TileItemRenderer.drawItemWithTier(gc1, x, y, this.items[cardIndex + 10], this.selectedSlot != itemIndex ? false : true, 0);
            } else {
                int slotX = this.width / 2 + (cardIndex - 1) * itemCards;
                int slotY = this.height / 2 - this.height / 10 + 15 + 35;
                TileItemRenderer.drawItemWithTier(gc1, slotX, slotY, this.items[cardIndex + 10], this.selectedSlot == itemIndex, 0);
            }

            ++itemIndex;
        }

        // The button state is reapplied every frame, so it follows showingResults without extra
        // calls.
        this.setButtonsEnabled(this.showingResults);
        if (this.showingResults) {
            // spinOffset moves 5 toward 0 per frame, and the overlay alpha is 100 - spinOffset, so
            // the overlay goes from transparent to alpha 100 over 20 frames.
            if (this.spinOffset > 0) {
                this.spinOffset -= 5;
            } else if (this.spinOffset < 0) {
                this.spinOffset += 5;
            }

            gc1.drawFromCache(gc1, -7, 0, -1000, -1000, Game.getGame().cameraX * 100, Game.getGame().cameraY * 100);
            bi = Draw.loadImage(1028);
            if (bi != null) {
                float width = this.width * Game.getGame().scale, height = this.height * Game.getGame().scale;
                int imageX = (int) (this.width / Game.getGame().scale - width / (Game.getGame().scale * Game.getGame().scale));
                int imageY = -30;
                gc1.setAlpha(100 - this.spinOffset);
                gc1.drawImageInternal(bi, 0, 0, bi.width, bi.height, 0, imageX, imageY, (int) width, (int) height, 0);
            }

            // A single result sits centred at width/2 - 15, height/1.7. Any other count draws five
            // cards 36 px apart, at offsets -72, -36, 0, +36 and +72 from that centre, reading
            // resultSlots[0] to [4].
            if (this.resultSlots.length == 1) {
                x = this.width / 2 - 15;
                y = (int) (this.height / 1.7D);
                TileItemRenderer.drawItemWithTierOverlay(gc1, x, y, this.itemViews[this.resultSlots[0]], false, 0);
            } else {
                TileItemRenderer.drawItemWithTierOverlay(gc1, this.width / 2 - 15, (int) (this.height / 1.7D), this.itemViews[this.resultSlots[0]], false, 0);
                TileItemRenderer.drawItemWithTierOverlay(gc1, this.width / 2 - 15 - 36, (int) (this.height / 1.7D), this.itemViews[this.resultSlots[1]], false, 0);
                TileItemRenderer.drawItemWithTierOverlay(gc1, this.width / 2 - 15 - 36 - 36, (int) (this.height / 1.7D), this.itemViews[this.resultSlots[2]], false, 0);
                TileItemRenderer.drawItemWithTierOverlay(gc1, this.width / 2 - 15 + 36, (int) (this.height / 1.7D), this.itemViews[this.resultSlots[3]], false, 0);
                x = this.width / 2 - 15 + 36 + 36;
                y = (int) (this.height / 1.7D);
                TileItemRenderer.drawItemWithTierOverlay(gc1, x, y, this.itemViews[this.resultSlots[4]], false, 0);
            }

            gc1.resetAlpha();
        } else {
            // Keeps the fade primed so the next result overlay starts fully transparent.
            this.spinOffset = 100;
        }

    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        // All taps are ignored while an auto-close countdown runs.
        if (this.autoCloseSeconds <= 0) {
            // Card regions carry ids 5000 + card index, so 5007 is card 7, and its stored corner
            // anchors the tooltip.
            if (event.id >= 5000) {
                int slotIndex = event.id - 5000;
                this.selectedSlot = slotIndex;
                Element slotPos = this.slotPositions[slotIndex];
                this.modalDialog = TileItemRenderer.createItemTooltip(this, slotPos.x, slotPos.y, 0, this.items[slotIndex]);
            } else if (event.id == 5001) {
                ScrollBar grid = event.source;
                final int index = grid.selectedIndex;
                this.grid.selectedIndex = -1;
                grid.selectedIndex = index;
                if (grid.selectedIndex >= 0) {
                    final Item item = this.items[index];
                    super.modalDialog = null;
                    if (item != null) {
                        SlotGrid grid2 = (SlotGrid) grid;
                        // Only a selection inside the grid's cellCount * rows cells gets a
                        // tooltip.
                        if (grid2.selectedIndex >= 0 && grid2.selectedIndex < grid2.cellCount * grid2.rows) {
                            grid2.clampPosition();
                            int column = grid2.selectedIndex % grid2.cellCount;
                            final int row = grid2.selectedIndex / grid2.cellCount;
                            // The scroll position is clamped to 0 and subtracted from the row, or
                            // from the column when orientation is 0. For cellCount 6,
                            // selectedIndex 9 and position 1 with a nonzero orientation, column is
                            // 3 and rowOffset is 0, so the tooltip x is 4 * cellSize + grid.x.
                            int offset = grid2.position;
                            if (offset < 0) {
                                offset = 0;
                            }

                            int rowOffset = row - offset;
                            if (grid2.orientation == 0) {
                                column = grid2.selectedIndex % grid2.cellCount - offset;
                                rowOffset = grid2.selectedIndex / grid2.cellCount;
                            }

                            final int cellSize = grid2.cellSize;
                            super.modalDialog = TileItemRenderer.createItemTooltip(this, column * cellSize + cellSize + grid2.x, rowOffset * cellSize + grid2.y, cellSize, item);
                        }
                    }
                }
            } else {
                Packet packet;
                switch (event.id) {
                    case 100: {
                        try {
                            // Id 100 sends command 171 with no payload; send failures are dropped,
                            // and the old results are cleared either way.
                            packet = Packet.startSmallK((byte) 171);
                            packet.sendIfReady();
                        } catch (Exception e) {
                        }

                        this.showingResults = false;
                        this.resultSlots = null;
                        this.spinOffset = 100;
                        break;
                    }
                    case 101: {
                        try {
                            packet = Packet.startSmallK((byte) 171);
                            // This extra byte, 5, is the only difference from the id 100 request.
                            packet.writeByte(5);
                            packet.sendIfReady();
                        } catch (Exception e) {
                        }

                        this.showingResults = false;
                        this.resultSlots = null;
                        this.spinOffset = 100;
                        break;
                    }
                    case 102: {
                        // Id 102 only hides the overlay; it keeps resultSlots and sends nothing.
                        this.showingResults = false;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final Vector getButtons() {
        Vector buttons = super.getButtons();
        // While results show, only the base regions are offered, so cards cannot be tapped and
        // slotPositions keeps its last values.
        if (this.showingResults) {
            return buttons;
        } else {
            int itemCards = this.width / 10;
            int x;
            int y;
            int slotIndex = 0;
            for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
                // Uses the same column rule and row tops as render; each region is a 30 by 30
                // square, and rows are 35 px apart.
                y = this.height / 2 - this.height / 10 * 2;
                x = this.width / 2;
                if (cardIndex == 0) {
                    x -= itemCards;
                } else if (cardIndex != 1) {
                    x += (cardIndex - 1) * itemCards;
                }

                buttons.add(new Event2(5000 + slotIndex, x, y, x + 30, y + 30, null, this));
                this.slotPositions[slotIndex] = Element.of(x, y);
                ++slotIndex;
            }

            for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
                int y2 = this.height / 2 - this.height / 10 * 2 + 35;
                int x2 = this.width / 2;
                if (cardIndex == 0) {
                    x2 -= itemCards;
                } else if (cardIndex != 1) {
                    x2 += (cardIndex - 1) * itemCards;
                }

                buttons.add(new Event2(5000 + slotIndex, x2, y2, x2 + 30, y2 + 30, null, this));
                this.slotPositions[slotIndex] = Element.of(x2, y2);
                ++slotIndex;
            }

            for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
                int y3 = this.height / 2 - this.height / 10 * 2 + 35 + 35;
                if (cardIndex == 0) {
                    x = this.width / 2 - itemCards;
                } else if (cardIndex == 1) {
                    x = this.width / 2;
                } else {
                    x = this.width / 2 + (cardIndex - 1) * itemCards;
                }

                buttons.add(new Event2(5000 + slotIndex, x, y3, x + 30, y3 + 30, null, this));
                this.slotPositions[slotIndex] = Element.of(x, y3);
                ++slotIndex;
            }

            return buttons;
        }
    }

    @Override
    public final void startWorkers() {
        // The elapsed time in whole seconds must exceed the limit: with a limit of 10, the request
        // goes out once at least 11000 ms have passed. Zeroing the field stops the request from
        // repeating.
        if (this.autoCloseSeconds > 0 && (System.currentTimeMillis() - this.openedAtMillis) / 1000L > this.autoCloseSeconds) {
            this.autoCloseSeconds = 0;

            try {
                // Sent with no payload, the same request as button id 100.
                Packet packet = Packet.startSmallK((byte) 171);
                packet.sendIfReady();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public final void onEventFrom(int id, Object evt, Listener listener) {
    }


    /**
     * Takes parallel arrays of ids, tiers and quantities, one entry per rolled item; each array
     * must be at least as long as itemIds. Each triple is resolved to a board index, that board
     * item is marked selected, and the overlay is switched on with a fresh fade.
     */
    public void showResults(int[] itemIds, int[] tiers, int[] slots) {
        this.spinOffset = 100;
        this.resultSlots = new int[itemIds.length];

        for (int i = 0; i < itemIds.length; i++) {
            this.resultSlots[i] = this.findItemIndex(itemIds[i], tiers[i], slots[i]);
            this.itemViews[this.resultSlots[i]].selected = true;
        }

        this.showingResults = true;
    }

    /**
     * Linear search for the first item whose id, tier and quantity equal itemId, level and slot;
     * duplicates resolve to the lowest index, and no match gives -1.
     */
    public final int findItemIndex(int itemId, int level, int slot) {
        for (int index = 0; index < this.items.length; index++) {
            Item item = this.items[index];
            if (item.id == itemId && item.tier == level &&
                    this.items[index].quantity == slot) {
                return index;
            }
        }

        return -1;
    }

    /**
     * The header and the two main roll buttons follow shown. The alternate roll and close buttons
     * take the opposite state.
     * The state is "hidden" (setHighlighted): while results show, only
     * the alternate roll and the close button (102 hides the results) are offered.
     */
    public void setButtonsEnabled(boolean shown) {
        this.dialog.setHighlighted(shown);
        this.rollFiveButton.setHighlighted(shown);
        this.rollOnceButton.setHighlighted(shown);
        this.rollFiveAltButton.setHighlighted(!shown);
        this.closeButton.setHighlighted(!shown);
    }
}
