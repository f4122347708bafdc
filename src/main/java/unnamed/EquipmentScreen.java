/*
 * Builds a three-by-three equipment board: three rows of three item slots, each row with a roll
 * button, filled from nine items read off a packet. The constructor lays out slots and buttons.
 * render draws each row's label and its slots, and getButtons turns each slot into a clickable
 * region. handleInput shows a tooltip for the tapped slot or leaves for the login page. A slot
 * maps to its item by row * 3 + column, the same index used for selection and for region data.
 */
package unnamed;

import java.util.Vector;

public final class EquipmentScreen extends BaseScreen {

    /**
     * One ScrollBar per slot; the constructor gives each inner array three entries, so row i,
     * column j addresses items[i * 3 + j].
     */
    public ScrollBar[][] slotGrids = new ScrollBar[3][];
    public Button[] tabButtons = new Button[3];
    public Item[] items = new Item[9];
    /**
     * -1 means no slot is highlighted; render compares this value with row * 3 + column.
     */
    public int selectedIndex = -1;
    /** Height of the title strip above the slot rows. */
    public int topMargin;

    public EquipmentScreen(ScreenManager manager, Packet packet) {
        this.owner = manager;
        this.kind = 2;
        this.topMargin = 28;
        this.setSize(279, 200);
        this.showDialog();
        this.createDialog().setPosition(this.width - 8, 12);
        GameClient2.getInstance();
        TileItemRenderer titleButton = this.addLabel(this.width - 63, this.height - 23, Strings.equipmentTitle, this, 1000, 7);
        titleButton.setSize(60, titleButton.height);
        this.frame = new ScrollBar((byte) 0, 0, 0, this.width, this.height, 1, 1);
        this.frame.owner = this;

        int i;
        int rowY;
        // Rows sit 50 px apart starting at y 55, and slots sit 34 px apart from x 20, so row 1,
        // column 2 lands at (88, 105).
        for (i = 0; i < this.slotGrids.length; i++) {
            this.slotGrids[i] = new ScrollBar[3];
            rowY = 55 + i * 50;
            this.tabButtons[i] = this.addLabel(122, rowY + 4, Strings.gachaRollLabel, this, 2002, 7);
            this.tabButtons[i].setHighlighted(true);
            this.tabButtons[i].label = Strings.rollLabelText;
            // Which rows get the badge and alternate label depends on castCount: 200 or more marks
            // all three rows, 100 or more also marks row 1, and any positive count marks row 0.
            // For example, castCount 150 marks rows 0 and 1 but not row 2.
            if (GameClient.getInstance2().castCount >= 200 || i == 1 && GameClient.getInstance2().castCount >= 100 || i == 0 && GameClient.getInstance2().castCount > 0) {
                this.tabButtons[i].badgeId = 9;
                this.tabButtons[i].label = Strings.rollLabelAlt;
            }

            TileItemRenderer tab = this.tabButtons[i];
            tab.setSize(70, tab.height);

            for (int j = 0; j < this.slotGrids[i].length; j++) {
                this.slotGrids[i][j] = new ScrollBar((byte) 1, j * 34 + 20, rowY, 30, 30, 1, 1);
            }
        }

        // Items are read in order; if a read throws, the loop stops silently and every later entry
        // stays null.
        try {
            for (i = 0; i < this.items.length; i++) {
                this.items[i] = new Item();
                this.items[i].readFrom(packet);
                // The last three items get a fixed tier here, replacing whatever tier the packet
                // carried.
                switch (i) {
                    case 6:
                        this.items[i].tier = 8;
                        break;
                    case 7:
                        this.items[i].tier = 12;
                        break;
                    case 8:
                        this.items[i].tier = 14;
                        break;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void render(ScreenRenderer gc) {
        drawTextFrame(gc, this.x, this.y, this.width, this.height, Strings.equipmentHeader, (byte) 2, this.expanded);

        for (int row = 0; row < this.slotGrids.length; row++) {
            TextRenderer style = null;
            if (row == 0) {
                style = TextRenderer.STYLE_SHADOW;
                TextRenderer.drawTextWrapped(style, gc, Strings.slotLabels[row], this.slotGrids[row][0].x, this.slotGrids[row][0].y - 9, 0, -2560, 4, 0);
            } else if (row == 1) {
                style = TextRenderer.STYLE_SHADOW;
                TextRenderer.drawTextWrapped(style, gc, Strings.slotLabels[row], this.slotGrids[row][0].x, this.slotGrids[row][0].y - 9, 0, -16583170, 4, 0);
            } else {
                style = TextRenderer.STYLE_OUTLINE;
                TextRenderer.drawTextWrapped(style, gc, Strings.slotLabels[row], this.slotGrids[row][0].x, this.slotGrids[row][0].y - 9, 0, -3407617, 2, 0);
            }

            for (int column = 0; column < this.slotGrids[row].length; column++) {
                TileItemRenderer.drawItemSimple(gc, this.slotGrids[row][column].x, this.slotGrids[row][column].y,
                        this.items[row * 3 + column], this.selectedIndex == row * 3 + column);
            }
        }

    }

    @Override
    public final void handleInput(Event2 evt, int x, int y) {
        // Clearing the selection first means a slot stays highlighted only until the next event
        // that is not a slot tap.
        this.selectedIndex = -1;
        super.handleInput(evt, x, y);
        switch (evt.id) {
            case 1000: {
                this.onExit();
                GameClient.getInstance2();
                GameClient.openLoginPage();
                break;
            }
            case 300: {
                // Event data is the index built in getButtons, 0 to 8; dividing by 3 gives the row
                // and the remainder gives the column, so 7 gives row 2, column 1. The tooltip
                // shows copy() with tier set to 0 and sits 32 px right of the 30 px slot.
                this.selectedIndex = ((Integer) evt.data).intValue();
                Item item = this.items[this.selectedIndex].copy();
                item.tier = 0;
                int row = this.selectedIndex / 3;
                int column = this.selectedIndex % 3;
                super.modalDialog = TileItemRenderer.createItemTooltip(this, this.slotGrids[row][column].x + 32, this.slotGrids[row][column].y, 30, item);
            }
        }

    }

    @Override
    public final Vector getButtons() {
        Vector buttons = new Vector();

        for (int i = 0; i < this.slotGrids.length; i++) {
            for (int j = 0; j < this.slotGrids[i].length; j++) {
                // Because the grid has three rows, region data i * 3 + j matches the index that
                // handleInput reads back for event 300.
                buttons.addElement(this.slotGrids[i][j].createRegionWithData(300, this, i * this.slotGrids.length + j));
            }
        }

        // A region over the whole frame with id -9999, added last, after the nine slot regions.
        buttons.addElement(this.frame.createRegion(-9999, this));
        return buttons;
    }

    @Override
    public final void startWorkers() {
        for (int i = 0; i < this.slotGrids.length; i++) {
            for (int j = 0; j < this.slotGrids[i].length; j++) {
                this.slotGrids[i][j].update();
            }
        }

    }

    @Override
    public final void onEventFrom(int id, Object evt, Listener listener) {
    }
}
