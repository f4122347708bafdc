package unnamed;

public final class ResultUploader implements Runnable {
    public final Strings owner;

    public ResultUploader(Strings texts) {
        this.owner = texts;
    }

    @Override
    public final void run() {
        String name = Strings.getInstance().session.getName();
        Game.getInstance();
        // An existing session is reset. Otherwise the player is moved to the spawn point.
        if (Game.hasSession(name)) {
            Game.getInstance().reset();
        } else {
            Game.getInstance().playerX = Game.getInstance().spawnPoint.x;
            Game.getInstance().playerY = Game.getInstance().spawnPoint.y;
        }
        // Declared outside the try so finally can release it. It stays null if obtain throws.
        Packet p = null;
        try {
            // The receiver reads the fields in the order they are written.
            p = Packet.obtain((byte)-127);
            p.writeString(Strings.getUserName(this.owner).getName());
            p.writeString(Strings.getPassword(this.owner).getName());
            p.writeInt(Game.getInstance().clientVersion);
            p.writeInt(Game.getInstance().clientBuild);
            p.writeBoolean(Strings.isAgreed(this.owner));
            p.sendBlocking();
        }
        catch (Exception e) {
            Util.logException(e);
        }
        finally {
            if (p != null) {
                p.releaseStreams();
            }
        }
    }
}
