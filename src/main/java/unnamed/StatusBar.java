package unnamed;

/**
 * The status line of the screen (ImageTools.statusBar): the server of the session and whether
 * the connection to it is open. GameCanvasInput updates it once a frame, except while a
 * detached panel is the current screen.
 */
public final class StatusBar {

    public String text = "";
    /** The connection was open at the last update. */
    public boolean connected;

    public void update() {
        this.connected = Game.isConnected();
        Session session = Game.getInstance().session;
        String state = this.connected ? Strings.statusConnected : Strings.statusConnecting;
        this.text = session == null ? state : session.name + " - " + state;
    }
}
