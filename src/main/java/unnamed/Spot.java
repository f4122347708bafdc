/*
 * Plain record of kind, position, size and visibility; the constructor sets only x.
 */
package unnamed;

public final class Spot {

    public byte kind;
    public short x;
    public short y;
    public short width;
    public short height;
    public boolean visible;

    public Spot(short x) {
        this.x = x;
    }

}
