package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The connection to the game server. connect() starts three threads: ConnectTask opens the
 * socket and sends the opening packets, the send thread (OutputPumpTask) writes the encoded
 * packets of {@link #pending} in order, and the receive thread (QueueWorker) decodes incoming
 * packets (Packet.decode) and hands each one to {@link #handler}.onMessage on that thread.
 * <p>
 * Wire choices of this class: the identity request is packet {@link #IDENTITY} with one string;
 * movement reports are wrapper 0x91 (Packet.createType0x91) with sub-command 0 vertical,
 * 1 horizontal, 2 absolute, and 3, 4, 5 for the same while mounted; a step carries a signed
 * byte, an absolute position two shorts.
 * <p>
 * The notice is the "connection lost" message: fail() leaves it pending when a connection that
 * had been in use breaks, the game shows it when it can (show(); PacketHandler holds it while a
 * server message box is open, whose 10008 shows it), and its dialog reports 10008, which asks for
 * the restart and dismisses it (DialogScreen): the session ends on the end-of-session screen.
 */
public final class Notice {

    public static final byte IDENTITY = -115;
    public static final byte MOVE_VERTICAL = 0;
    public static final byte MOVE_HORIZONTAL = 1;
    public static final byte MOVE_ABSOLUTE = 2;
    /** Added to a movement sub-command while the avatar rides (states 2 and 7). */
    public static final byte MOUNTED = 3;
    /** Packets handed over per frame before the receive thread waits for the next frame. */
    public static final int MAX_PER_FRAME = 20;

    public static Notice instance;
    /** Receives every decoded packet and the open, close and error events of each connection. */
    public static ConnectionListener handler;
    /** Packets handed to the handler since the last frame ended (GameApp resets it). */
    public static int perFrameCount;

    public SocketConnection connection;
    public DataWriter writer;
    public ByteReader reader;
    /** The socket's output; only the send thread writes to it. */
    public DataOutputStream output;
    /** The send thread waits on this until a packet is queued or the connection closes. */
    public final Object lock = new Object();
    /** Encoded packets (byte[]) waiting for the send thread. */
    public final Vector pending = new Vector();
    /** Set once the identity request is out; the receive thread reads through it. */
    public NoticeEntry incoming;
    public Thread sendThread;
    public Thread receiveThread;
    /** From connect() until disconnect(); both I/O threads run while it is set. */
    public volatile boolean running;
    /** From connect() until disconnect(); ConnectTask gives up when it is cleared early. */
    public volatile boolean connected;
    /** True until ConnectTask has the I/O threads going. */
    public volatile boolean waiting;
    /** True until the send thread runs its first round, and again after a disconnect. */
    public volatile boolean idle = true;
    public long bytesWritten;
    public String notice;
    public boolean shown;

    public static Notice getInstance() {
        if (instance == null) {
            instance = new Notice();
        }
        return instance;
    }

    /**
     * Replaces a closed manager with a fresh one (keeping its notice), so that a new connection
     * never shares threads with an old one.
     */
    public static void prepare() {
        if (instance != null && !instance.connected) {
            Notice fresh = new Notice();
            fresh.notice = instance.notice;
            fresh.shown = instance.shown;
            instance = fresh;
        }
    }

    /** Starts connecting to host:port unless a connection is open or opening already. */
    public static Notice connect(String host, int port) {
        prepare();
        Notice notice = getInstance();
        synchronized (notice) {
            if (!notice.connected) {
                notice.running = true;
                notice.connected = true;
                notice.waiting = true;
                notice.sendThread = new Thread(new OutputPumpTask(notice), "net-send");
                notice.receiveThread = new QueueWorker(notice);
                notice.receiveThread.setName("net-receive");
                Thread connectThread = new Thread(new ConnectTask(notice, host, port), "net-connect");
                notice.sendThread.setDaemon(true);
                notice.receiveThread.setDaemon(true);
                connectThread.setDaemon(true);
                notice.sendThread.start();
                notice.receiveThread.start();
                connectThread.start();
            }
        }
        return notice;
    }

    /** Open, past the opening request, and not closed since. */
    public boolean isReady() {
        return this.running && this.connected && !this.waiting && this.incoming != null;
    }

    /** Queues the packet for the send thread; without an open socket it is dropped. */
    public void send(Packet packet) {
        byte[] frame = packet.encode();
        if (frame == null || !this.running || this.connection == null) {
            return;
        }
        synchronized (this.lock) {
            if (this.output == null) {
                this.output = this.connection.getOutput();
            }
            this.pending.addElement(frame);
            this.lock.notifyAll();
        }
    }

    /**
     * Sends the identity that opens every connection (ConnectTask, before the -113 client info)
     * and from then on reads what the server sends.
     */
    public static void sendRequest(Notice owner, String identity) throws IOException {
        Packet packet = new Packet(IDENTITY);
        packet.writeString(identity);
        owner.send(packet);
        owner.incoming = new NoticeEntry(owner.reader);
        ConnectionListener listener = handler;
        if (listener != null) {
            try {
                listener.onOpen();
            } catch (Exception e) {
                Util.logException(e);
            }
        }
    }

    /**
     * Reads one packet (blocking) and hands it to the handler. Unless ignoreLimit is set, a frame
     * that has had MAX_PER_FRAME packets makes this wait, up to 100 ms, for the next frame. A
     * handler that throws is logged; only a read error ends the connection (QueueWorker).
     */
    public static void process(Notice owner, NoticeEntry entry, boolean ignoreLimit) throws IOException {
        Packet packet = Packet.decode(entry.reader);
        entry.received++;
        if (!ignoreLimit) {
            for (int waited = 0; perFrameCount >= MAX_PER_FRAME && waited < 100 && owner.running; waited += 5) {
                Util.sleep(5L);
            }
        }
        ++perFrameCount;
        ConnectionListener listener = handler;
        if (listener != null && owner.running) {
            try {
                listener.onMessage(packet);
            } catch (Exception e) {
                Util.logException(e);
            }
        }
    }

    public void sendVertical(int dy) throws IOException {
        this.sendStep(MOVE_VERTICAL, dy);
    }

    public void sendHorizontal(int dx) throws IOException {
        this.sendStep(MOVE_HORIZONTAL, dx);
    }

    public void sendAbsolute(int x, int y) throws IOException {
        this.sendPosition(MOVE_ABSOLUTE, x, y);
    }

    public void sendVerticalMounted(int dy) throws IOException {
        this.sendStep((byte) (MOVE_VERTICAL + MOUNTED), dy);
    }

    public void sendHorizontalMounted(int dx) throws IOException {
        this.sendStep((byte) (MOVE_HORIZONTAL + MOUNTED), dx);
    }

    public void sendAbsoluteMounted(int x, int y) throws IOException {
        this.sendPosition((byte) (MOVE_ABSOLUTE + MOUNTED), x, y);
    }

    private void sendStep(byte move, int delta) throws IOException {
        Packet packet = Packet.createType0x91(move);
        packet.writeByte(delta);
        packet.sendIfReady();
    }

    private void sendPosition(byte move, int x, int y) throws IOException {
        Packet packet = Packet.createType0x91(move);
        packet.writeShort(x);
        packet.writeShort(y);
        packet.sendIfReady();
    }

    /**
     * Closes the connection: both I/O threads end, queued packets are dropped, and the handler
     * hears onClose once. Safe to call again.
     */
    public synchronized void disconnect() {
        boolean wasRunning = this.running;
        this.running = false;
        this.connected = false;
        this.waiting = false;
        this.idle = true;
        this.incoming = null;
        synchronized (this.lock) {
            this.pending.removeAllElements();
            this.lock.notifyAll();
        }
        if (this.connection != null) {
            this.connection.close();
        }
        ConnectionListener listener = handler;
        if (wasRunning && listener != null) {
            try {
                listener.onClose();
            } catch (Exception e) {
                Util.logException(e);
            }
        }
    }

    /** A connection attempt that did not get ready in time (Packet.sendBlocking) is given up. */
    public synchronized void abort() {
        this.disconnect();
        this.reportError();
    }

    /**
     * Reading or writing failed while the connection was meant to be open. The connection lost
     * notice is left pending when packets had come in on it. Nothing happens after disconnect().
     */
    public synchronized void fail() {
        if (!this.running) {
            return;
        }
        if (this.incoming != null && this.incoming.received > 0) {
            this.notice = Strings.connectionFailedText;
            this.shown = false;
            Game.getInstance().sessionLost = true;
        }
        this.disconnect();
        this.reportError();
    }

    private void reportError() {
        ConnectionListener listener = handler;
        if (listener != null) {
            try {
                listener.onError();
            } catch (Exception e) {
                Util.logException(e);
            }
        }
    }

    public boolean isPending() {
        return this.notice != null && !this.shown;
    }

    public boolean isShown() {
        return this.shown;
    }

    /** Opens the notice as a dialog whose button reports 10008. Call on the game thread. */
    public void show() {
        if (this.notice != null) {
            this.shown = true;
            Game.getInstance().screenManager.pushLabel(this.notice, 10008, null);
        }
    }

    /**
     * The player took the shown notice; after a restart request (DialogScreen 10008) the session
     * ends on the end-of-session screen with its text (TextInfoScreen: "Menu" brings back the
     * login form, "Thoát" quits).
     */
    public void dismiss() {
        if (this.shown && GameClient2.restartRequested) {
            GameClient2.showInfo(this.notice);
        }
        this.shown = false;
        this.notice = null;
    }
}
