/*
 * Small dialog where the player types an amount of gold to move from the avatar into the
 * ItemCombineWindow given as town. OK (event 1001) checks the amount, then subtracts it from
 * Avatar.gold and adds it to town.goldAmount. Cancel (event 1002), or a successful OK, closes the
 * dialog through onExit.
 */
package unnamed;

import java.util.Vector;

public final class ResourceTransferDialog extends BaseScreen {
    public ItemCombineWindow town;
    public TextField2 amountField;

    public ResourceTransferDialog(ScreenManager screenManager, ItemCombineWindow town) {
        this.kind = 2;
        this.owner = screenManager;
        this.town = town;
        this.expanded = false;
        this.setSize(180, 137);
        this.amountField = new TextField2(10, 45, 100, "", this, 0, 2, 0);
        // The amount field accepts at most 9 characters.
        this.amountField.maxLength = 9;
        this.addChild(this.amountField);
        this.addLabel(26, this.height - 35, Strings.okLabel, this, 1001, -8);
        this.addLabel(this.width - 86, this.height - 35, Strings.cancelLabel, this, 1002, -8);
    }

    @Override
    public final void render(ScreenRenderer g) {
        this.drawFrameSized(g, 0, 0, this.width, this.height, -18, 55, 56);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.transferPrompt, 10, 30, 0, -1, -16777216);
    }

    @Override
    public final void handleInput(Event2 event, int x, int y) {
        switch (event.id) {
            case 1001: {
                boolean valid = true;
                // A zero or negative amount gets a red notice and leaves the dialog open.
                if (this.amountField.getValue(0) <= 0) {
                    Game.getInstance().screenManager.showNotice(Strings.invalidAmountMessage, -65536);
                    valid = false;
                } else if (this.amountField.getValue() <= Avatar.getInstance().gold) {
                    Avatar.getInstance().gold -= this.amountField.getValue();
                    this.town.goldAmount += this.amountField.getValue();
                    valid = true;
                } else {
                    Game.getInstance().screenManager.showNotice(Strings.notEnoughGoldMessage, -65536);
                    valid = false;
                }
                // A valid amount falls through into case 1002 so the dialog closes, while an
                // invalid one breaks out and keeps it open.
                if (!valid) break;
            }
            case 1002: {
                this.onExit();
            }
        }
    }

    @Override
    public final void onEventFrom(int event, Object source, Listener fromScene) {
    }

    @Override
    public final Vector getButtons() {
        // The superclass list is thrown away. One region covering the whole dialog is returned
        // instead.
        super.getButtons();
        Vector buttons = new Vector<Event2>();
        buttons.addElement(new Event2(0, 0, 0, this.width, this.height, this.frame, this));
        return buttons;
    }

    @Override
    public final void startWorkers() {
    }

}
