/*
 * Mutable x and y pair whose owner, the UpgradeScreen2 passed in, never changes.
 */
package unnamed;

public final class Coordinate {

    public final UpgradeScreen2 owner;
    public int x;
    public int y;
    
    public Coordinate(UpgradeScreen2 parent, int x, int y) {
        this.owner = parent;
        this.x = x;
        this.y = y;
    }
}
