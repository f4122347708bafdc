package unnamed;

import java.util.Vector;

/**
 * A TabbedScreen whose tab 0 holds slot grids that ItemSlotPanel fills from the inventory tab
 * (GearUpgradeScreen, HomeScreen, SoulScreen). Grid i reports its presses as event 1001 + i; the
 * button of tab 0 reports 0 and sends the screen's request after the confirmation it asks for
 * (2001). The inventory tab lists only the items the screen takes (accepts).
 */
public abstract class SlotScreen extends TabbedScreen {

    /** The slot grids of tab 0; region 1001 + i is grids[i]. */
    public SlotGrid[] grids;
    /** The top of tab 0's own widgets; the header stands 9 below it. */
    public int top;

    public SlotScreen(ScreenManager owner, String title) {
        super(owner, new String[] {title});
    }

    /** True for the items the inventory tab offers to this screen (ItemSlotPanel's "add" test). */
    public abstract boolean accepts(Item item);

    /** The header of tab 0, also shown as a notice while the request cannot be sent. */
    protected abstract String getHeader();

    /** Draws tab 0 below the tabs. */
    protected abstract void renderPage(ScreenRenderer g);

    /** The events of tab 0 other than the button (0) and its confirmation (2001). */
    protected abstract void handlePageInput(Event2 event);

    /** True when the slots hold what the request needs (else sendRequest shows the header). */
    protected abstract boolean canSend();

    /** Writes and sends the screen's request. */
    protected abstract void sendPacket() throws java.io.IOException;

    @Override
    public void render(ScreenRenderer g) {
        super.render(g);
        if (this.choices.selected == 0) {
            this.renderPage(g);
        }
    }

    /** The header of tab 0 (getHeader). */
    protected final void drawHeader(ScreenRenderer g) {
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.getHeader(), 14, this.top + 9, 0, -12748339, -16777216);
    }

    /** Draws items into grid row by row, grid.columns to a row, with the selected slot marked. */
    protected final void drawSlots(ScreenRenderer g, SlotGrid grid, Item[] items) {
        this.drawClipped(g, grid);
        for (int i = 0; i < items.length; i++) {
            TileItemRenderer.drawItemSimple(g, (i % grid.columns) * grid.cellSize, (i / grid.columns) * grid.cellSize, items[i], i == grid.selectedIndex);
        }
        this.drawContent(g);
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (this.choices.selected != 0) {
            return;
        }
        if (event.id == 0 || event.id == 2001) {
            // 2001 is the confirmation that sendRequest(true) asked for
            this.sendRequest(event.id == 0);
        } else {
            this.handlePageInput(event);
        }
    }

    /** Makes index the only selected slot of the grids; grid is one of them. */
    protected final void selectSlot(ScrollBar grid, int index) {
        for (int i = 0; i < this.grids.length; i++) {
            this.grids[i].selectedIndex = -1;
        }
        grid.selectedIndex = index;
    }

    /**
     * A press on one of the grids, whose slots hold items: the slot becomes the only one selected
     * and the tooltip of its item opens.
     */
    protected final void showSlot(Event2 event, Item[] items) {
        int index = event.source.selectedIndex;
        this.selectSlot(event.source, index);
        if (index >= 0 && index < items.length) {
            this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, items[index]);
        }
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        if (this.choices.selected == 0) {
            this.addPageRegions(regions);
        }
        return regions;
    }

    /** The regions of tab 0: grid i as 1001 + i. */
    protected void addPageRegions(Vector regions) {
        for (int i = 0; i < this.grids.length; i++) {
            regions.addElement(this.grids[i].createRegion(1001 + i, this));
        }
    }

    /** The inventory tab lists only the items this screen takes. */
    @Override
    public void setTiles(Item[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && this.accepts(items[i])) {
                this.tileList.add(items[i]);
            }
        }
    }

    /** Entering a tab refreshes the inventory list, which misses the items moved into the slots. */
    @Override
    public void setSelected(int tab) {
        super.setSelected(tab);
        if (this.tileList != null) {
            this.rebuildTiles();
        }
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        if (this.choices.selected == 0) {
            this.updatePage();
        }
    }

    /** Moves the widgets of tab 0 on by a frame: the grids scroll. */
    protected void updatePage() {
        for (int i = 0; i < this.grids.length; i++) {
            this.grids[i].update();
        }
    }

    /**
     * The button of tab 0: while canSend is false shows the header as a notice; with confirm asks
     * first (the answer comes back as 2001); else sends the request (sendPacket).
     */
    public final void sendRequest(boolean confirm) {
        if (!this.canSend()) {
            Game.getInstance().screenManager.showNotice(this.getHeader(), -65536);
            return;
        }
        if (confirm) {
            Game.getInstance().screenManager.pushLabel(Strings.selectItemMessage, 2001, this);
            return;
        }
        try {
            this.sendPacket();
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    /** The number of filled slots in items. */
    public static int countItems(Item[] items) {
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                count++;
            }
        }
        return count;
    }

    /** Writes the count of filled slots in items, then each one's container and index. */
    public static void writeItems(Packet packet, Item[] items) throws java.io.IOException {
        packet.writeByte(countItems(items));
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                packet.writeByte(items[i].container);
                packet.writeShort(items[i].index);
            }
        }
    }
}
