/*
 * Runnable that opens a socket connection for a Notice, waits until its send and receive threads
 * are alive, then wakes a thread waiting on the Notice's lock and sends an identification request
 * followed by a device and progress packet. It stores the connection, writer and reader into the
 * Notice and clears its waiting flag before the notify. Any exception disconnects the Notice and
 * sets the running thread's interrupt flag.
 */
package unnamed;

public final class ConnectTask
    implements Runnable
{

    public final Notice owner;
    public final String address;
    public final int port;

    public ConnectTask(Notice owner, String address, int port)
    {
        this.owner = owner;
        this.address = address;
        this.port = port;
    }

    @Override
    public final void run()
    {
        try
        {
            owner.connection = new SocketConnection(address, port);
            owner.writer = new DataWriter(owner.connection.getOutput());
            owner.reader = new ByteReader(owner.connection.getInput());
            // If the Notice is no longer marked connected once the streams exist, it is torn down
            // and no handshake is sent.
            if(!owner.connected)
            {
                owner.disconnect();
                return;
            }
            // Polls every 100 ms, with no time limit, until both threads are alive, so nothing is
            // sent before they run.
            do
            {
                if(owner.sendThread != null && owner.sendThread.isAlive() && owner.receiveThread != null && owner.receiveThread.isAlive())
                    break;
                Util.sleep(100L);
            } while(true);
            Util.sleep(100L);
            // waiting is cleared before the notify, so the woken thread already sees it false.
            owner.waiting = false;
            synchronized(owner.lock)
            {
                owner.lock.notify();
            }
            GameClient.onConnected();
            // The identifier depends on the texture cache: with a primary id, desktop devices add
            // the secondary id and a stored 15-character random string, created and saved on first
            // use, while other devices send the primary id alone; without one, the secondary id is
            // sent.
            if(GlobalServices.textureCache.hasPrimaryId())
            {
                if(GlobalServices.sceneManager.getDeviceType() == DeviceInfo.DeviceType.Desktop)
                {
                    String s = FileStore.read("arr_binary");
                    if(s == null || s.length() == 0)
                    {
                        s = Util.randomString(15);
                        FileStore.write("arr_binary", s);
                    }
                    Notice.sendRequest(owner, GlobalServices.textureCache.getPrimaryId() + GlobalServices.textureCache.getSecondaryId() + s);
                } else
                {
                    Notice.sendRequest(owner, GlobalServices.textureCache.getPrimaryId());
                }
            } else
            {
                Notice.sendRequest(owner, GlobalServices.textureCache.getSecondaryId());
            }
            Game game = Game.getInstance();
            // The field order and widths make up the packet layout, so changing any write changes
            // what is sent.
            Packet packet1 = new Packet((byte)-113);
            packet1.writeByte(Util.clientCode());
            packet1.writeByte(game.language);
            packet1.writeShort(game.screenWidth);
            packet1.writeShort(game.screenHeight);
            packet1.writeByte(game.region);
            packet1.writeByte(ConfigStore.get().getValue(2));
            packet1.writeShort(game.dpi);
            packet1.writeShort(game.density);
            packet1.writeByte(game.deviceClass);
            packet1.writeInt(game.score);
            packet1.writeInt(game.level);
            packet1.writeInt(game.coins);
            packet1.writeInt(game.gems);
            packet1.writeShort(2);
            owner.send(packet1);
            owner.output.flush();
        }
        catch(Exception exception)
        {
            owner.disconnect();
            Thread.currentThread().interrupt();
        }
    }
}
