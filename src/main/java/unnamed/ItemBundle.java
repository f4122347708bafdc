package unnamed;

/**
 * One cell of the group tab of ItemCollectionScreen (tab 4): a named bundle of items sold
 * together, and whether the bundle can still be bought. (ItemGroup is the server group.)
 */
public final class ItemBundle {
    public String name;
    public Item[] items;
    /**
     * The server's flag, handed to the buy button's setDisabled: true (as ClippedWidget.enabled2)
     * disables the button, false leaves the bundle to buy.
     */
    public boolean enabled;

    public ItemBundle(String name, Item[] items, boolean enabled) {
        this.name = name;
        this.items = items == null ? new Item[0] : items;
        this.enabled = enabled;
    }
}
