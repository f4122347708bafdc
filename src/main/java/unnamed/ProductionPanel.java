/*
 * Holds up to 16 item units in a 4-by-4 grid and submits them to the server as one production
 * order, with the packet chosen by the panel type. The constructor stacks the optional bonus row,
 * the grid and the submit button from the top down, using nextY. render, getButtons and
 * startWorkers touch the bonus row and grid only while the first tab (choices.selected == 0) is
 * shown. Submitting serializes every filled slot. readResult then empties the slots and gives the
 * made items to the avatar, and dismissOpenPanel hands back any units still in the slots.
 */
package unnamed;

import java.util.Vector;

public final class ProductionPanel extends SlotPanel {
    /**
     * Panel kind. It decides whether there is a bonus row (60 to 63 and 78), whether there is an
     * option button (68 to 71), which title is drawn and which opcode the submit packet uses.
     */
    public byte type;
    /**
     * Sixteen grid slots, indexed row * columns + column, where null means empty. Their count sets
     * the grid's row count and the number of entries sent on submit.
     */
    public Item[] units;
    public Button closeButton;
    /**
     * Created only for types 68 to 71, so it stays null otherwise. Its model value is appended to
     * the submit packet.
     */
    public ListPanel actionButton;
    public SlotGrid grid;
    /** The strip of bonus choices above the grid (types 60 to 63 and 78 only, else null). */
    public Board bonusRow;
    /** Top of the grid: below the tab header, and below the bonus row when there is one. */
    public int nextY;
    public ProductionPanel(ScreenManager screenManager, String[] bonusList, byte type) {
        super(screenManager, bonusList);
        this.units = new Item[16];
        this.type = type;
        // nextY starts just under the tab header. Each element placed below it moves it down, so
        // the bonus row has to be created before the grid.
        this.nextY = this.getDefaultHeight();
        if (this.hasBonusRow()) {
            this.bonusRow = new Board(new ActionData(1004, Strings.bonusRowLabel), 5, this.nextY, this.width - 8 - 2, 23, 85, this);
            // The row is 23 pixels high, plus 2 pixels of spacing.
            this.nextY += 25;
        }
        // The submit button raises event 5002, which handleInput turns into the order packet.
        this.closeButton = this.addLabel(this.width / 2 - 35, this.height - 26, Strings.submitLabel, this, 5002, -8);
        this.addToGroup(this.closeButton, 0);
        // Four columns of 32-pixel cells. The row count is ceilDiv(16, 4) = 4, giving a 128 by 128
        // area that starts 3 pixels under nextY.
        this.grid = new SlotGrid((byte)1, 7, this.nextY + 3, 32 * 4, 32 * 4, 32, Util.ceilDiv(this.units.length, 4), 4);
        if (type == 68 || type == 69 || type == 70 || type == 71) {
            this.actionButton = this.addPanel(142, 72, 100, 5, new ActionData(5003, Strings.optionLabel), this, 0);
            this.addToGroup(this.actionButton, 0);
        }
    }

    @Override
    public final void render(ScreenRenderer g) {
        super.render(g);
        // Every tab other than the first is drawn by the superclass alone.
        if (this.choices.selected != 0) {
            return;
        }
        if (this.bonusRow != null) {
            this.bonusRow.render(g);
        }
        this.drawClipped(g, this.grid);
        for (int y = 0; y < this.grid.rows; ++y) {
            for (int x = 0; x < this.grid.columns; ++x) {
                if (!this.grid.isVisible(y)) continue;
                // The slot index is y * columns + x, so row 2, column 1 is slot 9. The cell whose
                // index equals grid.selectedIndex is drawn highlighted.
                TileItemRenderer.drawItemSimple(g, x * this.grid.cellSize, y * this.grid.cellSize, this.units[y * this.grid.columns + x], y * this.grid.columns + x == this.grid.selectedIndex);
            }
        }
        this.drawContent(g);
        // The text below is laid out relative to the panel's left edge plus 4 and the bottom of
        // the header.
        this.setOrigin(g, this.x + 4, this.y + this.getDefaultHeight());
        // The text starts 25 pixels lower when the bonus row takes up the top.
        int downOffset = this.hasBonusRow() ? 35 : 10;
        int totalWood = 0;
        int totalGold = 0;
        int totalStone = 0;
        int totalFood = 0;
        int totalCost = 0;
        int building = 0;
        while (building < this.units.length) {
            if (this.units[building] != null) {
                totalCost += this.units[building].getPrice();
                // Each unit's bonus comes from its template level in tens. Level 35 gives
                // 35/10*100-100 = 200, and level 5 gives -100. Levels 60 to 69 get 600 instead of
                // the 500 the formula yields.
                int cap = this.units[building].getTemplate().level / 10 * 100 - 100;
                if (this.units[building].getTemplate().level / 10 == 6) {
                    cap = 600;
                }
                // A unit with several bonus flags adds the same amount to each matching total.
                if (this.units[building].isBonusWood()) {
                    totalWood += cap;
                }
                if (this.units[building].isBonusGold()) {
                    totalGold += cap;
                }
                if (this.units[building].isBonusStone()) {
                    totalStone += cap;
                }
                if (this.units[building].isBonusFood()) {
                    totalFood += cap;
                }
            }
            ++building;
        }
        // One title per type. Types not listed here get no title line.
        if (this.type == 78) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.titleForType78, this.grid.x + 10, downOffset, 0, -1, -16777216);
        } else if (this.type == 61) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.titleForType61, this.grid.x + 10, downOffset, 0, -1, -16777216);
        } else if (this.type == 60) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.titleForType60, this.grid.x + 10, downOffset, 0, -1, -16777216);
        } else if (this.type == 62) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.titleForType62, this.grid.x + 10, downOffset, 0, -1, -16777216);
        } else if (this.type == 63) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.titleForType63, this.grid.x + 10, downOffset, 0, -1, -16777216);
        } else if (this.type == 68 || this.type == 69 || this.type == 70 || this.type == 71) {
            String title;
            String amount;
            // Types 69, 70 and 71 show 200 and the remaining type 68 shows 350, passed as a string
            // into amountFormat.
            if (this.type == 69) {
                title = Strings.titleForType69;
                amount = "200";
            } else if (this.type == 71) {
                title = Strings.titleForType71;
                amount = "200";
            } else if (this.type == 70) {
                title = Strings.titleForType70;
                amount = "200";
            } else {
                title = Strings.titleForType68;
                amount = "350";
            }
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, title, this.grid.x + 10, downOffset, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.format(Strings.amountFormat, amount), this.grid.x + 10, downOffset + 12, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.productionNote, this.grid.x + 10, downOffset + 24, 0, -1, -16777216);
        }
        // The cost and bonus lines appear only when the summed price is positive. Each line moves
        // down 15 pixels through the assignment written inside its argument.
        if (totalCost > 0) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.costHeader, this.grid.x + 10, downOffset += 15, 0, -1, -16777216);
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "- " + Util.formatNumber(totalCost) + " ", this.grid.x + 10, downOffset += 15, 0, -1, -16777216);
            // The button background is drawn at the same position as the cost line just above.
            TileItemRenderer.drawButtonBackground(g, this.grid.x + 10, downOffset, "- " + Util.formatNumber(totalCost) + " ", (byte)5);
            if (totalWood > 0) {
                // The resource label is the name of a fixed entry in the game's item table. The
                // same pattern follows for gold, stone and food.
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "- " + Util.formatNumber(totalWood) + " " + Game.getInstance().items[353].name + " " + Strings.bonusSuffix, this.grid.x + 10, downOffset += 15, 0, -1, -16777216);
            }
            if (totalGold > 0) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "- " + Util.formatNumber(totalGold) + " " + Game.getInstance().items[565].name + " " + Strings.bonusSuffix, this.grid.x + 10, downOffset += 15, 0, -1, -16777216);
            }
            if (totalStone > 0) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "- " + Util.formatNumber(totalStone) + " " + Game.getInstance().items[563].name + " " + Strings.bonusSuffix, this.grid.x + 10, downOffset += 15, 0, -1, -16777216);
            }
            if (totalFood > 0) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "- " + Util.formatNumber(totalFood) + " " + Game.getInstance().items[567].name + " " + Strings.bonusSuffix, this.grid.x + 10, downOffset += 15, 0, -1, -16777216);
            }
        }
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        // On the last tab, an event with id 0 first dismisses the open panel, which returns its
        // units, before the superclass sees the event.
        if (this.choices.selected == this.maxIndex() && event.id == 0) {
            this.dismissOpenPanel();
        }
        super.handleInput(event, x, y);
        // Bonus-row and grid events count only on the first tab.
        if (this.choices.selected != 0) {
            return;
        }
        switch (event.id) {
            case 1004: {
                // A negative index means no row entry was hit, so nothing is selected.
                if (event.source.selectedIndex < 0) break;
                this.bonusRow.select(event.source.selectedIndex);
                break;
            }
            case 5001: {
                // Shows the tooltip for the clicked slot. The index comes from the grid region
                // added in getButtons.
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.units[event.source.selectedIndex]);
                break;
            }
            case 5002: {
                try {
                    Packet p = null;
                    // Type 78 sends opcode -20 with no type byte. Types 60 to 63 send -34 and
                    // types 68 to 71 send -39, each followed by the type.
                    if (this.type == 78) {
                        p = new Packet((byte)-20);
                    } else if (this.type == 61 || this.type == 60 || this.type == 62 || this.type == 63) {
                        p = new Packet((byte)-34);
                        p.writeByte(this.type);
                    } else if (this.type == 68 || this.type == 69 || this.type == 70 || this.type == 71) {
                        p = new Packet((byte)-39);
                        p.writeByte(this.type);
                    }
                    // Filled slots are counted first because the count byte comes before the
                    // entries.
                    int count = 0;
                    for (int worker = 0; worker < this.units.length; ++worker) {
                        if (this.units[worker] == null) continue;
                        ++count;
                    }
                    p.writeByte(count);
                    for (int worker = 0; worker < this.units.length; ++worker) {
                        if (this.units[worker] == null) continue;
                        // Each entry is the item's container byte followed by its index as a
                        // short, in slot order, with empty slots left out.
                        p.writeByte(this.units[worker].container);
                        p.writeShort(this.units[worker].index);
                    }
                    if (this.actionButton != null) {
                        // Only types 68 to 71 have the option button, so only their packets end
                        // with the chosen option value.
                        p.writeByte(this.actionButton.model.value);
                    }
                    p.sendIfReady();
                    break;
                }
                catch (Exception e) {
                    // A failure here is only logged, and the slots keep their units.
                    Util.logException(e);
                }
            }
        }
    }

    @Override
    public final Vector getButtons() {
        // Regions are added to the superclass list only on the first tab, with the bonus row ahead
        // of the grid.
        Vector buttons = super.getButtons();
        if (this.choices.selected == 0) {
            if (this.bonusRow != null) {
                buttons.addElement(this.bonusRow.createRegion());
            }
            buttons.addElement(this.grid.createRegion(5001, this));
        }
        return buttons;
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        // Like render and getButtons, the bonus row and grid are refreshed only while the first
        // tab is shown.
        if (this.choices.selected == 0) {
            if (this.bonusRow != null) {
                this.bonusRow.startWorkers();
            }
            this.grid.update();
        }
    }

    public final boolean hasBonusRow() {
        return this.type == 60 || this.type == 61 || this.type == 63 || this.type == 62 || this.type == 78;
    }

    /**
     * The server's reply to the submit (-20, -34 or -39, as sent): the units were used up; a byte
     * count and that many items made, which go into their containers (Avatar.putItem).
     */
    public final void readResult(Packet packet) throws java.io.IOException {
        // The slots are cleared before the items are read, so dismissOpenPanel's returnAllItems no
        // longer receives the units that were used up.
        for (int i = 0; i < this.units.length; ++i) {
            this.units[i] = null;
        }
        // The count is a single byte, and each item decodes its own fields from the packet.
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
        // Runs after the superclass and hands every unit still in the slots back through
        // returnAllItems.
        SlotPanel.returnAllItems(this.units);
    }

}
