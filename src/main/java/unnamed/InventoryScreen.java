/*
 * Shows the avatar's ring slots as a single-row SlotGrid inside a small framed window. render
 * draws each visible cell from Avatar's ringSlots. getButtons offers the grid as region 1001 and
 * the whole window as a frame region. handleInput opens a tooltip for the tapped ring or exits on
 * 1002, and refresh rebuilds the grid when the slot count changes.
 */
package unnamed;

import java.util.Vector;

public final class InventoryScreen extends BaseScreen {

    public SlotGrid itemGrid;

    public InventoryScreen(ScreenManager manager) {
        this.kind = 2;
        this.owner = manager;
        this.expanded = false;
        this.setSize(140, 90);
        // ceilDiv by 1 leaves the ring count unchanged, so the grid gets one cell per ring slot.
        this.itemGrid = new SlotGrid((byte) 0, 15, 40, 6 * 16, 32, 32, Util.ceilDiv(Avatar.getInstance().ringSlots.length, 1), 1);
    }

    @Override
    public final void render(ScreenRenderer gc) {
        drawFrameSized(gc, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, gc, Strings.inventoryTitle, 10, 25, 0, -1, -16777216);
        drawClipped(gc, this.itemGrid);

        for (int y = 0; y < this.itemGrid.columns; y++) {
            for (int x = 0; x < this.itemGrid.cellCount; x++) {
                if (this.itemGrid.isVisible(x)) {
                    int cellSize = this.itemGrid.cellSize;
                    // The cell index is y * cellCount + x, the same index the grid reports as
                    // selectedIndex, and it indexes ringSlots directly.
                    int slot = y * this.itemGrid.cellCount + x;

                    final Avatar av = Avatar.getInstance();
                    final Item item = av.ringSlots[slot];
                    TileItemRenderer.drawItemWithTierOverlay(gc, x * cellSize, y * cellSize, item, y * this.itemGrid.cellCount + x == this.itemGrid.selectedIndex, 54);
                }
            }
        }

        drawContent(gc);
    }

    @Override
    public final void handleInput(Event2 evt, int x, int y) {
        switch (evt.id) {
            case 1001: {
                final ScrollBar source = evt.source;
                // The grid's selected cell is used directly as the ring slot index.
                final int itemIndex = source.selectedIndex;
                final Avatar av = Avatar.getInstance();
                final Item item = av.ringSlots[itemIndex];
                this.modalDialog = TileItemRenderer.getTileItemTooltip(evt, this, item);
                break;
            }
            case 1002: {
                this.onExit();
                break;
            }
        }

    }

    @Override
    public final Vector getButtons() {
        super.getButtons();
        Vector buttons = new Vector();
        buttons.addElement(this.itemGrid.createRegion(1001, this));
        // A region with id 0 spanning the full window, tied to frame.
        final Event2 event = new Event2(0, 0, 0, this.width, this.height, this.frame, this);
        buttons.addElement(event);
        return buttons;
    }

    @Override
    public final void startWorkers() {
        this.itemGrid.update();
    }

    /**
     * Rebuilds the ring grid for the avatar's current ring slots (after a ring was picked, the
     * slot count may change) and clears the highlighted cell.
     */
    public final void refresh() {
        this.itemGrid = new SlotGrid((byte) 0, 15, 40, 6 * 16, 32, 32, Util.ceilDiv(Avatar.getInstance().ringSlots.length, 1), 1);
        this.itemGrid.selectedIndex = -1;
    }

    @Override
    public final void onEventFrom(int id, Object evt, Listener listener) {
    }
}
