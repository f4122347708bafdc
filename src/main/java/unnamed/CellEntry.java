package unnamed;

import java.util.Vector;

/**
 * One cell of the walk graph that MoveController searches (GameClient.effectCache maps a key
 * "x_y" to its cell). neighbors lists the keys of every linked cell; the directional lists hold
 * the same keys split by where the neighbor lies: up (smaller y), right, down, left by the axis
 * with the larger difference, and extra when both differences are equal (diagonal or the same
 * point). The search follows one of these orders to try different routes.
 */
public class CellEntry {

    public String key;
    public Vector neighbors = new Vector();
    public Vector neighborsUp = new Vector();
    public Vector neighborsRight = new Vector();
    public Vector neighborsDown = new Vector();
    public Vector neighborsLeft = new Vector();
    public Vector neighborsExtra = new Vector();

    public CellEntry(String key) {
        this.key = key;
    }

    /**
     * Links the cell with the given key; a key already linked is not added twice. A key that
     * does not parse as "x_y" goes to neighbors and extra only.
     */
    public void addNeighbor(String neighborKey) {
        if (neighborKey == null || this.neighbors.contains(neighborKey)) {
            return;
        }
        this.neighbors.add(neighborKey);
        Vector list = this.neighborsExtra;
        try {
            Element from = Element.parse(this.key);
            Element to = Element.parse(neighborKey);
            int dx = to.x - from.x;
            int dy = to.y - from.y;
            if (Math.abs(dy) > Math.abs(dx)) {
                list = dy < 0 ? this.neighborsUp : this.neighborsDown;
            } else if (Math.abs(dx) > Math.abs(dy)) {
                list = dx > 0 ? this.neighborsRight : this.neighborsLeft;
            }
        } catch (Exception e) {
            list = this.neighborsExtra;
        }
        list.add(neighborKey);
    }
}
