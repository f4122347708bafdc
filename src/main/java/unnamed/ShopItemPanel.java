/*
 * Buy dialog for one item. The constructor picks a currency from the first positive currency
 * field, in the order 2, 3, 0, 1, 7, 4. It also builds a quantity field limited to 1 through 999,
 * minus and plus buttons, and buy and close buttons. startWorkers runs each tick. It recomputes
 * the total as quantity times unit price, checks it against the matching balance and counts down a
 * blink cooldown. render draws those values and a blinking shortfall warning. handleInput changes
 * the quantity, opens a tooltip or sends purchase packet 121.
 */
package unnamed;

import java.util.Vector;

public final class ShopItemPanel extends BaseScreen {

    public TextField quantitySpinner;
    public Item item;
    public byte kind;
    public byte category;
    public long price;
    public boolean loading;
    public boolean affordable;
    public String costText;
    public int cooldown;
    public SlotGrid layout;

    public ShopItemPanel(ScreenManager parent, Item item, byte kind) {
        this.kind = kind;
        this.affordable = true;
        this.costText = "";
        this.cooldown = 0;
        super.kind = 2;
        this.owner = parent;
        this.item = item;
        this.expanded = false;
        // This priority order must stay the same as in render's name lookup and startWorkers's
        // balance choice; with no positive currency field, category keeps its default of 0.
        if (item.currency2 > 0) {
            this.category = 2;
        } else if (item.currency3 > 0) {
            this.category = 3;
        } else if (item.currency0 > 0) {
            this.category = 0;
        } else if (item.currency1 > 0) {
            this.category = 1;
        } else if (item.currency7 > 0) {
            this.category = 7;
        } else if (item.currency4 > 0) {
            this.category = 4;
        }

        setSize(220, 155);

        // The field allows four characters, takes values from 1 to 999 and starts at 1.
        this.quantitySpinner = addCheckbox(54, 43, 60, "", this, 2);
        this.quantitySpinner.maxLength = 4;
        this.quantitySpinner.minValue = 1;
        this.quantitySpinner.maxValue = 999;
        this.quantitySpinner.setText("1");
        bringToFront(this.quantitySpinner);

        // These buttons send events 1001 and 1002, which handleInput treats as minus and plus.
        Button decrement = addLabel(119, 46, "", this, 1001, 58);
        Button increment = addLabel(140, 46, "", this, 1002, 57);
        // Buy sends event 1003, which handleInput handles; close uses -7.
        Button purchase = createLabel(Strings.buy, 1003);
        purchase.setStyle(-8);
        // The two buttons are moved apart from their default spots, buy 26 left and close 40
        // right.
        purchase.setPosition(purchase.x - 26, purchase.y);
        Button cancel = createLabel(Strings.close, -7);
        cancel.setStyle(-8);
        cancel.setPosition(cancel.x + 40, cancel.y);

        this.layout = new SlotGrid((byte) 1, 9, 9, 30, 30, 30, 1, 1);
        // Kind 40 fixes the quantity at its start value of 1 by disabling both buttons and the
        // field.
        if (kind == 40) {
            decrement.setDisabled(true);
            increment.setDisabled(true);
            this.quantitySpinner.setReadOnly(true);
        }
    }

    @Override
    public final void render(ScreenRenderer g) {
        drawFrameSized(g, 0, 0, this.width, height, -18, 55, 56);

        TileItemRenderer.drawItemSimple(g, this.layout.x, this.layout.y, this.item, this.loading);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.item.getName(), 44, 15, 0, -1, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.priceLabel, 44, 30, 0, 0xFF3D79CD, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatPrice(this.item.getPrice()), 64, 30, 0, 0xFFFFFFFF, 0xFF000000);
        TileItemRenderer.drawButtonBackground(g, 64, 30, Util.formatNumber(this.item.getPrice()), this.category);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.quantityLabel, 9, 55, 0, 0xFF3D79CD, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.totalLabel, 9, 75, 0, 0xFF3D79CD, 0xFF000000);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatAmount(this.price), 54, 75, 0, 0xFFFFFFFF, 0xFF000000);
        TileItemRenderer.drawButtonBackground(g, 54, 75, Util.formatNumber(this.price), this.category);

        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.balanceLabel, 9, 95, 0, 0xFF3D79CD, 0xFF000000);
        // Balance is drawn pale for categories 0 and 1 and yellow for all others.
        int watchColor = (this.category == 0 || this.category == 1) ? 0xFFD0D9DE : 0xFFFFF600;
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Util.formatBalance(this.costText), 54, 95, 0, watchColor, 0xFF000000);
        TileItemRenderer.drawButtonBackground(g, 54, 95, Util.formatBalance(this.costText), this.category);

        // With cooldown 0 the warning stays on. While counting down it shows only when cooldown %
        // 10 is 6 to 9. From 50 that means 49 to 46 visible and 45 to 40 hidden, so it blinks four
        // ticks on and six off.
        if (!this.affordable && (this.cooldown == 0 || this.cooldown % 10 > 5)) {
            // The index order here is not the category order: currency7 maps to name 5 and
            // currency4 to name 4.
            String assetName = "";
            if (this.item.currency2 > 0) {
                assetName = Strings.currencyNames[0];
            } else if (this.item.currency3 > 0) {
                assetName = Strings.currencyNames[1];
            } else if (this.item.currency0 > 0) {
                assetName = Strings.currencyNames[2];
            } else if (this.item.currency1 > 0) {
                assetName = Strings.currencyNames[3];
            } else if (this.item.currency7 > 0) {
                assetName = Strings.currencyNames[5];
            } else if (this.item.currency4 > 0) {
                assetName = Strings.currencyNames[4];
            }
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.notEnoughLabel + " " + assetName, 9, 113, 0, 0xFFFF0000, 0xFF000000);
        }
    }

    @Override
    public final void handleInput(Event2 e, int x, int y) {
        // Cleared on every event, so the slot highlight passed to drawItemSimple lasts only until
        // the next input.
        this.loading = false;
        switch (e.id) {
            // Event 1000 comes from the item slot region built in getButtons.
            case 1000:
                this.loading = true;
                this.modalDialog = TileItemRenderer.createItemTooltip(this, 39, 10, 30, this.item);
                return;
            case 1001: {
                TextField spinner = this.quantitySpinner;
                // Decrement first, then pull back to minValue, so pressing minus at 1 leaves 1.
                spinner.setValue(spinner.getValue() - 1);
                if (this.quantitySpinner.getValue() < this.quantitySpinner.minValue) {
                    this.quantitySpinner.setValue(this.quantitySpinner.minValue);
                    return;
                }
                return;
            }
            case 1002:
                this.quantitySpinner.setValue(this.quantitySpinner.getValue() + 1);
                return;
            case 1003:
                // A total below 1 sends nothing. An unaffordable total also sends nothing, but
                // starts the 50-tick warning blink.
                if (this.price < 1L) {
                    return;
                }
                if (!this.affordable) {
                    this.cooldown = 50;
                    return;
                }
                try {
                    // Packet 121 carries the item id and quantity as shorts, and the quantity cap
                    // of 999 fits. Send errors are logged and the dialog stays open.
                    Packet packet = new Packet((byte) 121);
                    packet.writeShort(this.item.id);
                    packet.writeShort(this.quantitySpinner.getValue());
                    packet.sendIfReady();
                } catch (Exception ex) {
                    Util.logError(ex);
                }
        }
    }

    @Override
    public final int getDefaultHeight() {
        return 5;
    }

    @Override
    public final Vector getButtons() {
        // The returned list holds just two new regions: the item slot with id 1000 and a
        // whole-panel region with id 0.
        super.getButtons();
        Vector events = new Vector();
        events.addElement(this.layout.createRegion(1000, this));
        events.addElement(new Event2(0, 0, 0, this.width, height, frame, this));
        return events;
    }

    @Override
    public final void startWorkers() {
        this.affordable = true;
        // The long cast comes before the multiply, so a large quantity times price cannot overflow
        // int; for example 3 times 250 gives 750.
        this.price = (long) this.quantitySpinner.getValue(0) * this.item.getPrice();

        // The balance is chosen by the same currency priority. costText holds the balance as text,
        // not the cost. If no currency field is positive, costText is left as it was and
        // affordable stays true.
        if (this.item.currency2 > 0) {
            this.costText = "" + Avatar.getInstance().balance2;
            if (Avatar.getInstance().balance2 < this.price) {
                this.affordable = false;
            }
        } else if (this.item.currency3 > 0) {
            this.costText = "" + Avatar.getInstance().balance3;
            if (Avatar.getInstance().balance3 < this.price) {
                this.affordable = false;
            }
        } else if (this.item.currency0 > 0) {
            this.costText = "" + Avatar.getInstance().balance0;
            if (Avatar.getInstance().balance0 < this.price) {
                this.affordable = false;
            }
        } else if (this.item.currency1 > 0) {
            this.costText = "" + Avatar.getInstance().balance1;
            if (Avatar.getInstance().balance1 < this.price) {
                this.affordable = false;
            }
        } else if (this.item.currency7 > 0) {
            this.costText = "" + GameClient.getInstance2().nextSlot;
            if (GameClient.getInstance2().nextSlot < this.price) {
                this.affordable = false;
            }
        } else if (this.item.currency4 > 0) {
            this.costText = "" + GameClient.getInstance2().cursorX2;
            if (GameClient.getInstance2().cursorX2 < this.price) {
                this.affordable = false;
            }
        }

        // One step per call, so the 50 set by a refused buy lasts 50 ticks.
        if (this.cooldown > 0) {
            this.cooldown--;
        }

        // In client mode2 3 with positionIndex 0, the on-screen pointer is moved and shown. It
        // points near the plus button while the total is under 3, then at the bottom of the panel,
        // where the buy button sits.
        if (GameClient.getInstance2().mode2 == 3 && GameClient.getInstance2().positionIndex == 0) {
            if (this.price >= 3L) {
                Game.getInstance().cursor.pointAt(this.x + 75, this.y + 140);
            } else {
                Game.getInstance().cursor.pointAt(this.x + 150, this.y + 48);
            }
            Game.getInstance().cursor.visible = true;
        }
    }

    @Override
    public final void onEventFrom(int id, Object sender, Listener callback) {
    }

    @Override
    public final void onCommand(int id, Object data) {
    }
}
