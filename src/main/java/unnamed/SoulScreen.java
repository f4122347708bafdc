package unnamed;

/**
 * Soul fusion: up to five soul stones (Item.canUseSoul), each kind at most once (ItemSlotPanel
 * swaps a second stone of a kind with the first), are fused by one request. The inventory is the
 * screen's last tab and lists only soul stones.
 */
public final class SoulScreen extends SlotScreen {

    /** The soul slots (this hides TeamPanel's resource boxes, as ItemBagScreen's slots do). */
    public Item[] slots = new Item[5];
    /** 1 after a soul slot was picked (ItemSlotPanel then offers "remove"), 0 before. */
    public int state;
    public Button fuseButton;

    public SoulScreen(ScreenManager owner) {
        super(owner, Strings.soulTitle);
        this.top = this.getDefaultHeight() + 5;
        // region 1001, one row of slots
        this.grids = new SlotGrid[] {new SlotGrid((byte) 0, 14, this.top + 25, 32 * this.slots.length, 32, 32, 1, this.slots.length)};
        this.fuseButton = this.addLabel(this.width - 70, this.height - 26, Strings.soulButton, this, 0, -8);
        this.addToGroup(this.fuseButton, 0);
    }

    /** The inventory tab lists only soul stones. */
    @Override
    public boolean accepts(Item item) {
        return item.canUseSoul();
    }

    @Override
    protected String getHeader() {
        return Strings.soulHeader;
    }

    @Override
    protected void renderPage(ScreenRenderer g) {
        this.drawHeader(g);
        this.drawSlots(g, this.grids[0], this.slots);
    }

    @Override
    protected void handlePageInput(Event2 event) {
        if (event.id == 1001) {
            this.state = 1;
            this.showSlot(event, this.slots);
        }
    }

    /** Entering a tab forgets the soul slot picked last. */
    @Override
    public void setSelected(int tab) {
        super.setSelected(tab);
        this.state = 0;
    }

    /** Fusion needs at least two stones. */
    @Override
    protected boolean canSend() {
        return countItems(this.slots) >= 2;
    }

    /** The request (-16) carries the count of stones, then each one's container and index. */
    @Override
    protected void sendPacket() throws java.io.IOException {
        Packet packet = Packet.startSmallK((byte) -16);
        writeItems(packet, this.slots);
        packet.sendIfReady();
    }

    @Override
    public void dismissOpenPanel() {
        super.dismissOpenPanel();
        SlotPanel.returnAllItems(this.slots);
    }
}
