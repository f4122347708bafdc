package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP socket to the game server. Opening blocks for up to CONNECT_TIMEOUT ms; reads block
 * without a limit (the receive thread waits on them).
 */
public class SocketConnection {

    public static final int CONNECT_TIMEOUT = 10000;

    public final Socket socket;
    public final DataOutputStream output;
    public final DataInputStream input;

    public SocketConnection(String host, int port) throws IOException {
        this.socket = new Socket();
        this.socket.setTcpNoDelay(true);
        this.socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        this.output = new DataOutputStream(new BufferedOutputStream(this.socket.getOutputStream()));
        this.input = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
    }

    public DataOutputStream getOutput() {
        return this.output;
    }

    public DataInputStream getInput() {
        return this.input;
    }

    /** Closing the socket also ends a read that is blocked on it. */
    public void close() {
        try {
            this.socket.close();
        } catch (IOException e) {
            Util.logException(e);
        }
    }
}
