// Stand-in for the game server: speaks the client's packet framing (unnamed.Packet), prints every
// packet it receives, and answers with packets read from a script file. It computes nothing.
package unnamed.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Usage: {@code GameServer <port> <script>}. The script is read again for every connection.
 * Lines (# starts a comment):
 * <pre>
 * on connect                  the send lines below run when a client connects
 * on -127                     ... when a packet of type -127 arrives
 * on -112/-87                 ... when a wrapper packet -112 with sub-command -87 arrives
 * on 64 1 101                 ... when a 64 arrives whose fields, as its layout prints them,
 *                             are these; then the lines of "on 64" do not run for it
 *   send 10 b:1 s:300 i:5 l:9 z:true t:"text" f:0.99 v:300 x:0a0b
 * layout -113 b b s s b b s s b i i i i s     how to print the fields of a received type
 * </pre>
 * Field kinds: b byte, u unsigned byte, s short, i int, l long, z boolean, f float, v the
 * client's readVarInt (one byte, or 255 and an int), t a string (as DataWriter writes it), x raw
 * hex bytes. A received packet without a layout is printed as hex. {@code t:$2} (any kind) in a
 * reply is the second field of the packet it answers, as its layout reads it (echoes a name).
 * <p>
 * In a test, {@link #start} runs the server in the process on a free port (0);
 * {@link Running#received} holds what it received, {@link Running#send} pushes a packet.
 */
public final class GameServer {

    /** Wrapper types: their first data byte is a sub-command (see unnamed.Packet). */
    static final Map<Byte, String> WRAPPERS = Map.of((byte) -112, "K", (byte) -125, "O",
            (byte) -123, "A", (byte) -124, "H", (byte) -122, "0x86", (byte) -111, "move");

    /** TextRenderer.CHARSET of the client: DataWriter writes such strings as indices into it. */
    static final String CHARSET = " 0123456789+-*='\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()aáàảãạâấầẩẫậăắằẳẵặbcdđeéèẻẽẹêếềểễệfghiíìỉĩịjklmnoóòỏõọôốồổỗộơớờởỡợpqrstuúùủũụưứừửữựvxyýỳỷỹỵzwAÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHIÍÌỈĨỊJKLMNOÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTUÚÙỦŨỤƯỨỪỬỮỰVXYÝỲỶỸỴZW";

    static final Pattern TOKEN = Pattern.compile("[^\\s\"]*\"(?:[^\"\\\\]|\\\\.)*\"|\\S+");

    final Map<String, List<List<String>>> replies = new HashMap<>();
    final Map<String, String[]> layouts = new HashMap<>();
    /** The fields of the packet being answered, by its layout (strings without quotes). */
    final List<String> values = new ArrayList<>();

    /** The packets this connection received, in order (Running.received gathers all of them). */
    List<Received> log = new ArrayList<>();
    DataOutputStream out;

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length != 2) {
            System.err.println("usage: GameServer <port> <script>");
            System.exit(2);
        }
        Running server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("game server stand-in on port " + server.port);
        server.thread.join();
    }

    /** Listens on the port (0: a free one) in this process; each connection reads the script anew. */
    public static Running start(int port, Path script) throws IOException {
        Running running = new Running(new ServerSocket(port));
        running.thread = new Thread(() -> {
            for (int id = 1; !running.socket.isClosed(); id++) {
                try {
                    Socket socket = running.socket.accept();
                    GameServer session = new GameServer();
                    session.load(script);
                    session.log = running.received;
                    running.sessions.add(session);
                    int number = id;
                    Thread serve = new Thread(() -> session.serve(socket, number), "game-server-" + id);
                    serve.setDaemon(true);
                    serve.start();
                } catch (IOException e) {
                    if (!running.socket.isClosed()) {
                        System.out.println("accept failed (" + e + ")");
                    }
                }
            }
        }, "game-server");
        running.thread.setDaemon(true);
        running.thread.start();
        return running;
    }

    /** A packet the server received: its type, the wrapper's sub-command (or null), data, fields as printed. */
    public static final class Received {
        public final byte type;
        public final Byte sub;
        public final byte[] data;
        public final String fields;

        Received(byte type, Byte sub, byte[] data, String fields) {
            this.type = type;
            this.sub = sub;
            this.data = data;
            this.fields = fields;
        }

        /** "type" or "type/sub", as the script's "on" lines name packets. */
        public String key() {
            return this.sub == null ? String.valueOf(this.type) : this.type + "/" + this.sub;
        }

        @Override
        public String toString() {
            return this.key() + " " + this.fields;
        }
    }

    /** A server started in this process (start): for tests to read what it received and to push packets. */
    public static final class Running implements AutoCloseable {
        public final ServerSocket socket;
        public final int port;
        public final List<Received> received = java.util.Collections.synchronizedList(new ArrayList<>());
        final List<GameServer> sessions = java.util.Collections.synchronizedList(new ArrayList<>());
        Thread thread;

        Running(ServerSocket socket) {
            this.socket = socket;
            this.port = socket.getLocalPort();
        }

        /** The received packets with this key ("-127", "-125/-127"), oldest first. */
        public List<Received> all(String key) {
            List<Received> found = new ArrayList<>();
            synchronized (this.received) {
                for (Received r : this.received) {
                    if (r.key().equals(key)) {
                        found.add(r);
                    }
                }
            }
            return found;
        }

        /** Sends a packet, written as the fields of a script "send" line, to every open connection. */
        public void send(String line) throws IOException {
            List<String> send = tokens(line);
            synchronized (this.sessions) {
                for (GameServer session : this.sessions) {
                    synchronized (session) {
                        try {
                            if (session.out != null) {
                                session.send(send, "");
                            }
                        } catch (IOException e) {
                            // that connection closed (a reachability probe's) while this one was sent
                        }
                    }
                }
            }
        }

        /** Stops as the stand-in's process would: no new connections, and the open ones close. */
        @Override
        public void close() throws IOException {
            this.socket.close();
            synchronized (this.sessions) {
                for (GameServer session : this.sessions) {
                    if (session.out != null) {
                        session.out.close();
                    }
                }
            }
        }
    }

    void load(Path script) throws IOException {
        List<List<String>> current = null;
        for (String line : Files.readAllLines(script)) {
            List<String> words = tokens(line);
            if (words.isEmpty()) {
                continue;
            }
            switch (words.get(0)) {
                case "on" -> current = this.replies.computeIfAbsent(String.join(" ", words.subList(1, words.size())), k -> new ArrayList<>());
                case "layout" -> this.layouts.put(words.get(1), words.subList(2, words.size()).toArray(new String[0]));
                case "send" -> {
                    if (current == null) {
                        throw new IOException("script: \"send\" before any \"on\"");
                    }
                    current.add(words.subList(1, words.size()));
                }
                default -> throw new IOException("script: cannot read \"" + line + "\"");
            }
        }
    }

    static List<String> tokens(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = TOKEN.matcher(line.strip());
        while (m.find() && !m.group().startsWith("#")) {
            words.add(m.group());
        }
        return words;
    }

    void serve(Socket socket, int id) {
        String who = "#" + id + " ";
        System.out.println(who + "connected from " + socket.getRemoteSocketAddress());
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            this.out = out;
            this.reply("connect", who);
            while (true) {
                byte first = in.readByte();
                byte type = first;
                byte[] data;
                if (first == -80 || first == -128) {
                    type = in.readByte();
                    byte[] deflated = new byte[first == -80 ? in.readUnsignedShort() : in.readInt()];
                    in.readFully(deflated);
                    data = inflate(deflated);
                } else {
                    data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                }
                String key = String.valueOf(type);
                String name = "" + type;
                if (WRAPPERS.containsKey(type) && data.length > 0) {
                    key = type + "/" + data[0];
                    name = type + " (" + WRAPPERS.get(type) + ") sub " + data[0];
                }
                String[] layout = this.layouts.getOrDefault(key, this.layouts.get(String.valueOf(type)));
                int skip = key.contains("/") ? 1 : 0;
                this.values.clear();
                String fields = describe(data, skip, layout, this.values);
                this.log.add(new Received(type, skip == 1 ? data[0] : null, data, fields));
                System.out.println(who + "<- " + name + ", " + data.length + " bytes: " + fields);
                String exact = key + " " + String.join(" ", this.values);
                if (!this.values.isEmpty() && this.replies.containsKey(exact)) {
                    this.reply(exact, who);
                    continue;
                }
                this.reply(key, who);
                if (key.contains("/") && !this.replies.containsKey(key)) {
                    this.reply(String.valueOf(type), who);
                }
            }
        } catch (IOException e) {
            System.out.println(who + "closed (" + e + ")");
        }
        synchronized (this) {
            this.out = null;
        }
    }

    void reply(String key, String who) throws IOException {
        for (List<String> send : this.replies.getOrDefault(key, List.of())) {
            List<String> filled = new ArrayList<>();
            for (String field : send) {
                // t:$2 is the second field of the packet being answered (by its layout)
                int n = field.matches("[a-z]:\\$\\d+") ? Integer.parseInt(field.substring(3)) : 0;
                String value = n > 0 && n <= this.values.size() ? this.values.get(n - 1).replaceAll("([\"\\\\])", "\\\\$1") : null;
                filled.add(value == null ? field : field.charAt(0) + (field.startsWith("t") ? ":\"" + value + "\"" : ":" + value));
            }
            this.send(filled, who);
        }
    }

    /** Writes one packet: the type, then the fields (see the class comment). */
    synchronized void send(List<String> send, String who) throws IOException {
        byte type = (byte) Integer.parseInt(send.get(0));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(body);
        for (String field : send.subList(1, send.size())) {
            write(fields, field);
        }
        this.out.write(frame(type, body.toByteArray()));
        this.out.flush();
        System.out.println(who + "-> " + String.join(" ", send));
    }

    static void write(DataOutputStream out, String field) throws IOException {
        String value = field.substring(2);
        switch (field.substring(0, 2)) {
            case "b:", "u:" -> out.writeByte(Integer.parseInt(value));
            case "s:" -> out.writeShort(Integer.parseInt(value));
            case "i:" -> out.writeInt(Integer.parseInt(value));
            case "l:" -> out.writeLong(Long.parseLong(value));
            case "z:" -> out.writeBoolean(Boolean.parseBoolean(value));
            case "f:" -> out.writeFloat(Float.parseFloat(value));
            case "v:" -> {
                int v = Integer.parseInt(value);
                if (v >= 0 && v < 255) {
                    out.writeByte(v);
                } else {
                    out.writeByte(255);
                    out.writeInt(v);
                }
            }
            case "t:" -> {
                out.writeByte(0);
                out.writeUTF(value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1"));
            }
            case "x:" -> {
                for (int i = 0; i + 1 < value.length(); i += 2) {
                    out.writeByte(Integer.parseInt(value.substring(i, i + 2), 16));
                }
            }
            default -> throw new IOException("script: unknown field " + field);
        }
    }

    /** The three forms of Packet.encode(): plain, deflated with a 2-byte or a 4-byte length. */
    static byte[] frame(byte type, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(out);
        byte[] deflated = data.length > 99 ? deflate(data) : data;
        if (deflated != data && deflated.length + 4 > 32767) {
            header.writeByte(-128);
            header.writeByte(type);
            header.writeInt(deflated.length);
        } else if (deflated != data && deflated.length + 4 < data.length) {
            header.writeByte(-80);
            header.writeByte(type);
            header.writeShort(deflated.length);
        } else {
            deflated = data;
            header.writeByte(type);
            header.writeShort(data.length);
        }
        out.write(deflated);
        return out.toByteArray();
    }

    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(9);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    static byte[] inflate(byte[] deflated) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(deflated);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && inflater.needsInput()) {
                    throw new IOException("truncated deflated packet");
                }
                out.write(buffer, 0, count);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** The fields by the layout as far as they go, then any bytes left as hex. */
    static String describe(byte[] data, int skip, String[] layout, List<String> values) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, skip, data.length - skip));
        StringBuilder text = new StringBuilder();
        try {
            for (String kind : layout == null ? new String[0] : layout) {
                String value = switch (kind) {
                    case "b" -> String.valueOf(in.readByte());
                    case "u" -> String.valueOf(in.readUnsignedByte());
                    case "s" -> String.valueOf(in.readShort());
                    case "i" -> String.valueOf(in.readInt());
                    case "l" -> String.valueOf(in.readLong());
                    case "z" -> String.valueOf(in.readBoolean());
                    case "f" -> String.valueOf(in.readFloat());
                    case "v" -> {
                        int first = in.readUnsignedByte();
                        yield String.valueOf(first == 255 ? in.readInt() : first);
                    }
                    case "t" -> readString(in);
                    default -> "?" + kind;
                };
                values.add(value);
                text.append(kind.equals("t") ? '"' + value + '"' : value).append(' ');
            }
            byte[] rest = in.readAllBytes();
            if (rest.length > 0) {
                text.append(layout == null ? "" : "+ ");
                for (int i = 0; i < Math.min(rest.length, 64); i++) {
                    text.append(String.format("%02x", rest[i] & 0xFF));
                }
                text.append(rest.length > 64 ? "... (" + (rest.length - 64) + " more)" : "");
            }
        } catch (IOException e) {
            text.append("(shorter than its layout)");
        }
        return text.toString().strip();
    }

    /** DataWriter.writeString: 0 then UTF, 255 then an int count, else a count of charset indices. */
    static String readString(DataInputStream in) throws IOException {
        int marker = in.readUnsignedByte();
        if (marker == 0) {
            return in.readUTF();
        }
        int length = marker == 255 ? in.readInt() : marker;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int index = in.readUnsignedByte();
            text.append(index < CHARSET.length() ? CHARSET.charAt(index) : '?');
        }
        return text.toString();
    }
}
