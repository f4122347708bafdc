package unnamed;

/**
 * The home garden: seeds from the inventory (Item.isSeed; the last tab lists only seeds) go into
 * the seed slots, at most GameClient.slotLimit of them and each kind once, and are planted by one
 * request. The main slot shows the crop the garden grows; the preview box shows the name and text
 * of the seed or crop chosen with ItemSlotPanel's preview button.
 */
public final class HomeScreen extends SlotScreen {

    /** mainSlots[0] is the crop the garden grows. */
    public Item[] mainSlots = new Item[1];
    public Item[] materialSlots = new Item[6];
    public Item previewItem;
    /** 0 while the seeds can be changed, 1 while a planting request waits (cooldown frames). */
    public int state;
    public int cooldown;
    public Button plantButton;

    public HomeScreen(ScreenManager owner) {
        super(owner, Strings.homeTitle);
        this.top = this.getDefaultHeight() + 5;
        // region 1001 is the crop, 1002 the 3 x 2 seed grid
        this.grids = new SlotGrid[2];
        this.grids[0] = new SlotGrid((byte) 1, 124, this.top + 25, 30, 30, 30, 1, 1);
        this.grids[1] = new SlotGrid((byte) 1, 14, this.top + 25, 96, 64, 32, 2, 3);
        this.plantButton = this.addLabel(this.width - 70, this.height - 26, Strings.homeButton, this, 0, -8);
        this.addToGroup(this.plantButton, 0);
    }

    /**
     * Shows item in the preview box when it is the crop or one of the seeds in the slots, else
     * clears the box (a removed seed no longer shows).
     */
    public final void setPreview(Item item) {
        this.previewItem = null;
        if (item == null) {
            return;
        }
        if (item.equals(this.mainSlots[0])) {
            this.previewItem = item;
        }
        for (int i = 0; i < this.materialSlots.length; i++) {
            if (item.equals(this.materialSlots[i])) {
                this.previewItem = item;
            }
        }
    }

    /** The inventory tab lists only seeds. */
    @Override
    public boolean accepts(Item item) {
        return item.isSeed();
    }

    @Override
    protected String getHeader() {
        return Strings.homeHeader;
    }

    @Override
    protected void renderPage(ScreenRenderer g) {
        this.drawHeader(g);
        SlotGrid crop = this.grids[0];
        TileItemRenderer.drawItemLabeled(g, crop.x, crop.y, this.mainSlots[0], crop.selectedIndex >= 0, Strings.resultSlotLabel);
        this.drawSlots(g, this.grids[1], this.materialSlots);
        // preview box right of the crop
        int boxX = crop.x + crop.cellSize + 14;
        int boxY = crop.y;
        int boxWidth = this.width - boxX - 10;
        this.drawFrameSized(g, boxX, boxY, boxWidth, 90, -13, 84, 5);
        if (this.previewItem == null) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.homePreviewEmpty, boxX + 6, boxY + 14, 0, -7631732, -16777216);
        } else {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, this.previewItem.getName(), boxX + 6, boxY + 14, 0, -2560, -16777216);
            String[] text = TextRenderer.wrapToArray(TextRenderer.STYLE_LARGE, this.previewItem.getTemplate().description, boxWidth - 12);
            for (int i = 0; i < text.length && i < 4; i++) {
                TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, text[i], boxX + 6, boxY + 30 + 15 * i, 0, -1, -16777216);
            }
        }
    }

    @Override
    protected void handlePageInput(Event2 event) {
        if (event.id == 1001) {
            this.selectSlot(event.source, event.source.selectedIndex);
            this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.mainSlots[0]);
        } else if (event.id == 1002) {
            this.showSlot(event, this.materialSlots);
        }
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        this.state = this.cooldown > 0 ? 1 : 0;
    }

    /** Planting needs a seed in the slots and no request waiting. */
    @Override
    protected boolean canSend() {
        return countItems(this.materialSlots) > 0 && this.state == 0;
    }

    /**
     * The request (-15) carries the count of seeds, then each one's container and index; the
     * slots stay locked for two seconds.
     */
    @Override
    protected void sendPacket() throws java.io.IOException {
        Packet packet = Packet.startSmallK((byte) -15);
        writeItems(packet, this.materialSlots);
        packet.sendIfReady();
        this.cooldown = 40;
    }

    @Override
    public void dismissOpenPanel() {
        super.dismissOpenPanel();
        SlotPanel.returnAllItems(this.materialSlots);
    }
}
