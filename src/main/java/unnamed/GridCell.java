package unnamed;

/**
 * One cell of the GridScreen board. state picks the colour of its number: 0 plain, 1 yellow,
 * 2 red.
 */
public final class GridCell {
    public int state;

    public GridCell(int state) {
        this.state = state;
    }
}
