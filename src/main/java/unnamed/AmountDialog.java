/*
 * Lets the player pick an amount of an item, from 1 up to one less than the item's quantity, and
 * sends it to the server. The constructor sets up a numeric field and three step controls, and
 * handleInput maps their event ids to changes in the field's value. The OK id closes the dialog
 * and then sends packet 118 with the item id and the chosen amount.
 */
package unnamed;

import java.util.Vector;

public final class AmountDialog extends BaseScreen {
    public Item sourceMessage;
    public TextField2 amountField;

    public AmountDialog(ScreenManager owner, Item source) {
        this.phase = 2;
        super.owner = owner;
        this.sourceMessage = source;
        this.expanded = false;
        this.setSize(205, 120);
        this.addChild(this.amountField = new TextField2(54, 43, 80, "", this, 1000, 2, -1));
        this.amountField.maxLength = 10;
        this.amountField.minValue = 1;
        this.amountField.setText("1");
        // The upper bound is one below the source item's quantity: a quantity of 5 allows 1 to 4.
        this.amountField.maxValue = source.getQuantity() - 1;
        this.addChild(this.amountField);
        // The ids 1001, 1002 and 1004 given to these labels are the step-down, step-up and
        // jump-to-maximum cases in handleInput.
        this.addLabel(138, 46, "", this, 1001, 58);
        this.addLabel(158, 46, "", this, 1002, 57);
        this.addLabel(178, 46, "", this, 1004, 244);
        Button okButton = this.createLabel(Strings.g, 1003);
        okButton.setStyle(-8);
        okButton.setPosition(okButton.x - 27, okButton.y);
        // Cancel carries id -7, which handleInput does not handle, so it falls to the default case
        // here.
        Button cancelButton = this.createLabel(Strings.v, -7);
        cancelButton.setStyle(-8);
        cancelButton.setPosition(cancelButton.x + 40, cancelButton.y);
    }

    @Override
    public final void render(ScreenRenderer renderer) {
        this.drawFrameSized(renderer, 0, 0, this.width, this.height, -18, 55, 56);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_PLAIN, renderer, Strings.G8, 9, 20, 0, -1, -16777216);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, renderer, Strings.t0, 9, 55, 0, -12748339, -16777216);
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        switch (event.id) {
            case 1002:
                this.amountField.setValue(this.amountField.getValue() + 1);
                return;
            case 1003:
                // onExit runs before the packet is built, so the dialog closes even if building or
                // sending the packet throws; the exception is only logged.
                this.onExit();
                try {
                    Packet p = new Packet((byte) 118);
                    p.writeShort(this.sourceMessage.id);
                    p.writeInt(this.amountField.getValue());
                    p.sendIfReady();
                    return;
                } catch (Exception e) {
                    Util.logException(e);
                    return;
                }
            case 1004:
                this.amountField.setValue(this.amountField.maxValue);
                return;
            case 1001: {
                // Only stepping down is clamped here: a value of 1 gives 0, which is replaced by
                // 1. Stepping up adds 1 with no check in this method.
                int i = this.amountField.getValue() - 1;
                if (i <= 0) {
                    i = 1;
                }
                this.amountField.setValue(i);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void startWorkers() {
    }

    @Override
    public final void onEventFrom(int eventCode, Object source, Listener returnTo) {
    }

    @Override
    public final void onCommand(int commandId, Object params) {
    }

    @Override
    public final int getDefaultHeight() {
        return 5;
    }

    @Override
    public final Vector getButtons() {
        // The superclass list is built but discarded; the result is one region covering the whole
        // dialog.
        super.getButtons();
        Vector ev = new Vector();
        ev.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
        return ev;
    }
}
