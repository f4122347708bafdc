/*
 * A mutable record keyed by a short code, with a label, text, a flag, three byte levels, two
 * coordinate pairs and a total. toString prints every field under single-letter keys.
 */
package unnamed;

public final class NinjaKeState {

	public short code;

	public String label;

	public String text;

	public boolean enabled;

	public byte tier;

	public byte rank;

	public byte grade;

	public short minX;

	public short minY;

	public int total;

	public short maxX;

	public short maxY;

	public NinjaKeState(int id) {
		code = (short) id;
	}

	@Override
	public String toString()
	{
		return "ninja_ke{a=" + this.code + ", b=" + this.label + ", c=" + this.text + ", d=" + this.enabled + ", e=" + this.tier + ", f=" + this.rank + ", g=" + this.grade + ", h=" + this.minX + ", i=" + this.minY + ", j=" + this.total + ", k=" + this.maxX + ", l=" + this.maxY + "}";
	}
}
