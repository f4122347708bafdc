package unnamed;

/**
 * One game server of the server list (Game.groups, ServerSelectScreen): where it is, the region
 * tag it is filed under, and the last reachability text that StatusCheckTask or
 * ConnectionWatcher wrote on it.
 */
public class Session {

    public String name;
    public String host;
    public int port;
    /** A region code ("" when none); the picker files tagged servers under favourites. */
    public String tag = "";
    /** "" until a check has run. */
    public String statusText = "";

    public Session(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    public String getName() {
        return this.name;
    }

    /** A separate entry with the same fields, so that its tag and status change on their own. */
    public Session copy() {
        Session copy = new Session(this.name, this.host, this.port);
        copy.tag = this.tag;
        copy.statusText = this.statusText;
        return copy;
    }

    /** The row text of the server picker: name, then the status text when there is one. */
    public String label() {
        return this.statusText.length() == 0 ? this.name : this.name + " - " + this.statusText;
    }
}
