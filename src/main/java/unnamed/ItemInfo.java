/*
 * Holds text, name, size, level and a kind byte set at construction.
 */
package unnamed;

public final class ItemInfo {

	public String text;
	public short height;
	public byte kind;
	public short level;
	public short width;
	public String name;

	public ItemInfo(int type) {
		kind = (byte) type;
	}
}
