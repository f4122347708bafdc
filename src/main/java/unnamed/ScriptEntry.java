/*
 * Holds a level, label, offset and a kind byte taken from the constructor's int.
 */
package unnamed;

public final class ScriptEntry {

	public byte level;
	public String label;
	public byte kind;
	public short offset;

	public ScriptEntry(int type) {
		kind = (byte) type;
	}
}
