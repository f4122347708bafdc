package unnamed;

import java.util.Vector;

/**
 * Soul fusion: up to five soul stones (Item.canUseSoul), each kind at most once (ItemSlotPanel
 * swaps a second stone of a kind with the first), are fused by one request. The inventory is the
 * screen's last tab and lists only soul stones.
 */
public final class SoulScreen extends TabbedScreen {

    /** The soul slots (this hides TeamPanel's resource boxes, as ItemBagScreen's slots do). */
    public Item[] slots = new Item[5];
    /** 1 after a soul slot was picked (ItemSlotPanel then offers "remove"), 0 before. */
    public int state;
    public SlotGrid grid;
    public Button fuseButton;
    public int top;

    public SoulScreen(ScreenManager owner) {
        super(owner, new String[] {Strings.soulTitle});
        this.top = this.getDefaultHeight() + 5;
        this.grid = new SlotGrid((byte) 0, 14, this.top + 25, 32 * this.slots.length, 32, 32, 1, this.slots.length);
        this.fuseButton = this.addLabel(this.width - 70, this.height - 26, Strings.soulButton, this, 0, -8);
        this.addToGroup(this.fuseButton, 0);
    }

    @Override
    public void render(ScreenRenderer g) {
        super.render(g);
        if (this.choices.selected != 0) {
            return;
        }
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.soulHeader, 14, this.top + 9, 0, -12748339, -16777216);
        this.drawClipped(g, this.grid);
        for (int i = 0; i < this.slots.length; i++) {
            TileItemRenderer.drawItemSimple(g, i * this.grid.cellSize, 0, this.slots[i], i == this.grid.selectedIndex);
        }
        this.drawContent(g);
    }

    @Override
    public void handleInput(Event2 event, int x, int y) {
        super.handleInput(event, x, y);
        if (this.choices.selected != 0) {
            return;
        }
        switch (event.id) {
            case 0:
                this.sendFusion(true);
                return;
            case 2001:
                this.sendFusion(false);
                return;
            case 1001: {
                int index = event.source.selectedIndex;
                this.state = 1;
                if (index >= 0 && index < this.slots.length) {
                    this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.slots[index]);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public Vector getButtons() {
        Vector regions = super.getButtons();
        if (this.choices.selected == 0) {
            regions.addElement(this.grid.createRegion(1001, this));
        }
        return regions;
    }

    @Override
    public void setTiles(Item[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].canUseSoul()) {
                this.tileList.add(items[i]);
            }
        }
    }

    @Override
    public void setSelected(int tab) {
        super.setSelected(tab);
        this.state = 0;
        if (this.tileList != null) {
            this.rebuildTiles();
        }
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        if (this.choices.selected == 0) {
            this.grid.update();
        }
    }

    /**
     * With confirm, asks first (the answer comes back as 2001). The request (-16) carries the count
     * of stones, then each one's container and index.
     */
    public final void sendFusion(boolean confirm) {
        int count = 0;
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null) {
                count++;
            }
        }
        if (count < 2) {
            Game.getInstance().screenManager.showNotice(Strings.soulHeader, -65536);
            return;
        }
        if (confirm) {
            Game.getInstance().screenManager.pushLabel(Strings.selectItemMessage, 2001, this);
            return;
        }
        try {
            Packet packet = Packet.startSmallK((byte) -16);
            packet.writeByte(count);
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i] != null) {
                    packet.writeByte(this.slots[i].container);
                    packet.writeShort(this.slots[i].index);
                }
            }
            packet.sendIfReady();
        } catch (Exception e) {
            Util.logException(e);
        }
    }

    @Override
    public void dismissOpenPanel() {
        super.dismissOpenPanel();
        SlotPanel.returnAllItems(this.slots);
    }
}
