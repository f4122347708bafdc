/*
 * Holds a size, horizontal and vertical gaps, and four margins.
 */
package unnamed;

public final class Layout
{
	public short width, height;
	public byte gapX, gapY;
	public byte marginLeft, marginTop, marginRight, marginBottom;
}
