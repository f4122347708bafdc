/*
 * Runnable that sends packet -127 carrying the Texts owner's user name, password, client version
 * and build, and agreement flag, blocking until it is sent. Before that it resets the game if
 * Game.hasSession reports a session for the name, and otherwise moves the player to the spawn
 * point.
 */
package unnamed;

public final class ResultUploader implements Runnable {
    public final Texts owner;

    public ResultUploader(Texts texts) {
        this.owner = texts;
    }

    @Override
    public final void run() {
        String name = Texts.getUserName(this.owner);
        Game.getInstance();
        if (Game.hasSession(name)) {
            Game.getInstance().reset();
        } else {
            Game.getInstance().playerX = Game.getInstance().spawnPoint.x;
            Game.getInstance().playerY = Game.getInstance().spawnPoint.y;
        }
        Game.getInstance().userName = name;
        Packet p = null;
        try {
            p = new Packet((byte)-127);
            p.writeString(Texts.getUserName(this.owner));
            p.writeString(Texts.getPassword(this.owner));
            p.writeInt(Game.getInstance().clientVersion);
            p.writeInt(Game.getInstance().clientBuild);
            p.writeBoolean(Texts.isAgreed(this.owner));
            p.sendBlocking();
        }
        catch (Exception e) {
            Util.logException(e);
        }
        finally {
            // The streams are released whether or not sending succeeded. p is null only if
            // creating the Packet itself failed.
            if (p != null) {
                p.releaseStreams();
            }
        }
    }
}
