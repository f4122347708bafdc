/*
 * Plain holder of three shorts, x, y and z, plus a flags byte.
 */
package unnamed;

public final class Triple {
    public short x;
    public short y;
    public short z;
    public byte flags;
}
