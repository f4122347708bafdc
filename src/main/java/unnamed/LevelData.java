package unnamed;

public final class LevelData {

  // byte type of the level
  public byte kind;

  /**
   * Tile array of the level; null until assigned.
   */
  public Tile[] tiles;
}
