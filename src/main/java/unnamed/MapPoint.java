package unnamed;

/**
 * A tile on the current map that a quest points at (GameClient.getQuestTarget); the avatar is on
 * it when its x and y equal tileX and tileY.
 */
public class MapPoint {
    public int tileX;
    public int tileY;

    public MapPoint(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }
}
