package unnamed;

/** One row of the scoreboard: player id and name, level, score and the world (server) name. */
public final class RankEntry {
    public int id;
    public String name = "";
    public int level;
    public int score;
    public String world = "";
}
