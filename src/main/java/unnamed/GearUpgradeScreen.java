package unnamed;

import java.util.Vector;

/**
 * Upgrade page of the weapon, tool, armour and ring screens, tabs 0 to 3 of the strip whose tab 4
 * is CraftScreen (Strings.craftTabName). The piece to upgrade goes into the main slot and up to six
 * materials into the material slots; the inventory is the screen's last tab. ItemSlotPanel moves
 * the items between the avatar's arrays and these slots (mainSlots, materialSlots, state,
 * getSourceArray); the subclass says which items the screen takes.
 */
public abstract class GearUpgradeScreen extends SlotScreen {

    /** 0 weapon, 1 tool, 2 armour, 3 ring: the tab of the strip and the kind sent with the request. */
    public final int kind;
    public Item[] mainSlots = new Item[1];
    public Item[] materialSlots = new Item[6];
    /** The slot group picked last: 1 the main slot, 2 a material slot, 0 none. */
    public int state;
    public Board tabStrip;
    public Button upgradeButton;

    public GearUpgradeScreen(ScreenManager owner, int kind) {
        super(owner, Strings.craftTabName[kind]);
        this.kind = kind;
        this.top = this.getDefaultHeight();
        ActionData strip = new ActionData(1004, Strings.craftTabName);
        strip.setSelected(kind);
        this.tabStrip = new Board(strip, 5, this.top, this.width - 10, 23, 85, this);
        this.top += 25;
        // region 1001 is the main slot, 1002 the 3 x 2 material grid
        this.grids = new SlotGrid[2];
        this.grids[0] = new SlotGrid((byte) 1, 204, this.top + 20, 30, 30, 30, 1, 1);
        this.grids[1] = new SlotGrid((byte) 1, 14, this.top + 20, 96, 64, 32, 2, 3);
        this.upgradeButton = this.addLabel(this.width - 70, this.height - 26, Strings.gearUpgradeButton, this, 0, -8);
        this.addToGroup(this.upgradeButton, 0);
    }

    /** The screen of tab {@code tab} of the strip. */
    public static ComponentHost createTab(ScreenManager owner, int tab) {
        switch (tab) {
            case 0:
                return new WeaponScreen(owner);
            case 1:
                return new ToolScreen(owner);
            case 2:
                return new ArmorScreen(owner);
            case 3:
                return new RingScreen(owner);
            default:
                return new CraftScreen(owner);
        }
    }

    @Override
    protected String getHeader() {
        return Strings.equipHeader;
    }

    @Override
    protected void renderPage(ScreenRenderer g) {
        this.tabStrip.render(g);
        this.drawHeader(g);
        SlotGrid main = this.grids[0];
        TileItemRenderer.drawItemLabeled(g, main.x, main.y, this.mainSlots[0], main.selectedIndex >= 0, Strings.mainSlotLabel);
        Item piece = this.mainSlots[0];
        if (piece != null) {
            TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, "(+" + (int) piece.upgrade + ")", main.x + main.cellSize / 2, main.y + main.cellSize + 16, 2, -1, -16777216);
        }
        SlotGrid materials = this.grids[1];
        TextRenderer.drawTextPlain(TextRenderer.STYLE_LARGE, g, Strings.materialSlotLabel, materials.x, materials.y + materials.height + 16, 0, -12748339, -16777216);
        this.drawSlots(g, materials, this.materialSlots);
    }

    @Override
    protected void handlePageInput(Event2 event) {
        switch (event.id) {
            case 1004: {
                int tab = event.source.selectedIndex;
                if (tab >= 0 && tab != this.kind) {
                    this.onExit();
                    this.owner.push(createTab(this.owner, tab));
                }
                return;
            }
            case 1001:
                this.state = 1;
                this.selectSlot(event.source, event.source.selectedIndex);
                this.modalDialog = TileItemRenderer.getTileItemTooltip(event, this, this.mainSlots[0]);
                return;
            case 1002:
                this.state = 2;
                this.showSlot(event, this.materialSlots);
                return;
            default:
                return;
        }
    }

    @Override
    protected void addPageRegions(Vector regions) {
        regions.addElement(this.tabStrip.createRegion());
        super.addPageRegions(regions);
    }

    @Override
    protected void updatePage() {
        this.tabStrip.startWorkers();
        super.updatePage();
    }

    /** The upgrade needs a piece in the main slot. */
    @Override
    protected boolean canSend() {
        return this.mainSlots[0] != null;
    }

    /**
     * The request (-17) carries the kind, the piece's container and index, then the count of
     * materials and each one's container and index.
     */
    @Override
    protected void sendPacket() throws java.io.IOException {
        Item piece = this.mainSlots[0];
        Packet packet = Packet.startSmallK((byte) -17);
        packet.writeByte(this.kind);
        packet.writeByte(piece.container);
        packet.writeShort(piece.index);
        writeItems(packet, this.materialSlots);
        packet.sendIfReady();
    }

    /**
     * The server's reply to the upgrade (-112/-17): the piece as it is now (Item.readFrom; it stays
     * in the main slot and goes back to its own cell when the screen closes). The materials were
     * used up.
     */
    public final void readResult(Packet packet) throws java.io.IOException {
        Item piece = new Item();
        piece.readFrom(packet);
        this.mainSlots[0] = piece;
        for (int i = 0; i < this.materialSlots.length; i++) {
            this.materialSlots[i] = null;
        }
    }

    /** Closing the screen puts the piece and the materials back where they came from. */
    @Override
    public void dismissOpenPanel() {
        super.dismissOpenPanel();
        SlotPanel.returnAllItems(this.mainSlots);
        SlotPanel.returnAllItems(this.materialSlots);
    }
}
