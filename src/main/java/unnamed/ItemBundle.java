package unnamed;

/**
 * One cell of the group tab of ItemCollectionScreen (tab 4): a named bundle of items sold
 * together, and whether the bundle can still be bought. (ItemGroup is the server group.)
 */
public final class ItemBundle {
    public String name;
    public Item[] items;
    /** False once the bundle is sold out; its buy button is then disabled. */
    public boolean enabled;

    public ItemBundle(String name, Item[] items, boolean enabled) {
        this.name = name;
        this.items = items == null ? new Item[0] : items;
        this.enabled = enabled;
    }
}
