/*
 * Plain record of a code, rank, level, count and enabled flag.
 */
package unnamed;

public final class Header
{
	public short code;
	public byte rank, level, count;
	public boolean enabled; 
}
