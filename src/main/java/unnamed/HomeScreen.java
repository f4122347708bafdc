package unnamed;

import java.util.Vector;

/**
 * The home garden: seeds from the inventory (Item.isSeed; the last tab lists only seeds) go into
 * the seed slots, at most GameClient.slotLimit of them and each kind once, and are planted by one
 * request. The main slot shows the crop the garden grows; the preview box shows the name and text
 * of the seed or crop chosen with ItemSlotPanel's preview button.
 */
public final class HomeScreen extends TabbedScreen {

    /** mainSlots[0] is the crop the garden grows. */
    public Item[] mainSlots = new Item[1];
    public Item[] materialSlots = new Item[6];
    public Item previewItem;
    /** 0 while the seeds can be changed, 1 while a planting request waits (cooldown frames). */
    public int state;
    public int cooldown;
    /** Region 1001 is the crop, 1002 the 3 x 2 seed grid. */
    public SlotGrid[] grids = new SlotGrid[2];
    public Button plantButton;
    public int top;

    public HomeScreen(ScreenManager owner) {
        super(owner, new String[] {Strings.homeTitle});
        this.top = this.getDefaultHeight() + 5;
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

    @Override
    public void render(ScreenRenderer g) {
        super.render(g);
        if (this.choices.selected != 0) {
            return;
        }
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.homeHeader, 14, this.top + 9, 0, -12748339, -16777216);
        SlotGrid crop = this.grids[0];
        TileItemRenderer.drawItemLabeled(g, crop.x, crop.y, this.mainSlots[0], crop.selectedIndex >= 0, Strings.resultSlotLabel);
        SlotGrid seeds = this.grids[1];
        this.drawClipped(g, seeds);
        for (int row = 0; row < seeds.rowCount; row++) {
            for (int col = 0; col < seeds.columnCount; col++) {
                int index = row * seeds.columnCount + col;
                TileItemRenderer.drawItemSimple(g, col * seeds.cellSize, row * seeds.cellSize, this.materialSlots[index], index == seeds.selectedIndex);
            }
        }
        this.drawContent(g);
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
    public void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (this.choices.selected != 0) {
            return;
        }
        switch (event.id) {
            case 0:
                this.sendPlanting(true);
                return;
            case 2001:
                this.sendPlanting(false);
                return;
            case 1001:
                this.selectSlot(event.source, event.source.selectedIndex);
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.mainSlots[0]);
                return;
            case 1002: {
                int index = event.source.selectedIndex;
                this.selectSlot(event.source, index);
                if (index >= 0 && index < this.materialSlots.length) {
                    this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.materialSlots[index]);
                }
                return;
            }
            default:
                return;
        }
    }

    private void selectSlot(ScrollBar grid, int index) {
        for (int i = 0; i < this.grids.length; i++) {
            this.grids[i].selectedIndex = -1;
        }
        grid.selectedIndex = index;
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        if (this.choices.selected == 0) {
            for (int i = 0; i < this.grids.length; i++) {
                regions.addElement(this.grids[i].createRegion(1001 + i, this));
            }
        }
        return regions;
    }

    @Override
    public void setTiles(Item[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].isSeed()) {
                this.tileList.add(items[i]);
            }
        }
    }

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
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        this.state = this.cooldown > 0 ? 1 : 0;
        if (this.choices.selected == 0) {
            for (int i = 0; i < this.grids.length; i++) {
                this.grids[i].update();
            }
        }
    }

    /**
     * With confirm, asks first (the answer comes back as 2001). The request (-15) carries the count
     * of seeds, then each one's container and index; the slots stay locked for two seconds.
     */
    public final void sendPlanting(boolean confirm) {
        int count = 0;
        for (int i = 0; i < this.materialSlots.length; i++) {
            if (this.materialSlots[i] != null) {
                count++;
            }
        }
        if (count == 0 || this.state != 0) {
            Game.getInstance().screenManager.showNotice(Strings.homeHeader, -65536);
            return;
        }
        if (confirm) {
            Game.getInstance().screenManager.pushLabel(Strings.selectItemMessage, 2001, this);
            return;
        }
        try {
            Packet packet = Packet.startSmallK((byte) -15);
            packet.writeByte(count);
            for (int i = 0; i < this.materialSlots.length; i++) {
                if (this.materialSlots[i] != null) {
                    packet.writeByte(this.materialSlots[i].container);
                    packet.writeShort(this.materialSlots[i].index);
                }
            }
            packet.sendIfReady();
            this.cooldown = 40;
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public void dismissOpenPanel() {
        super.dismissOpenPanel();
        SlotPanel.returnAllItems(this.materialSlots);
    }
}
