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
 *   send 10 b:1 s:300 i:5 l:9 z:true t:"text" f:0.99 v:300 x:0a0b
 * layout -113 b b s s b b s s b i i i i s     how to print the fields of a received type
 * </pre>
 * Field kinds: b byte, u unsigned byte, s short, i int, l long, z boolean, f float, v the
 * client's readVarInt (one byte, or 255 and an int), t a string (as DataWriter writes it), x raw
 * hex bytes. A received packet without a layout is printed as hex.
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

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: GameServer <port> <script>");
            System.exit(2);
        }
        Path script = Path.of(args[1]);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            System.out.println("game server stand-in on port " + server.getLocalPort());
            for (int id = 1; ; id++) {
                Socket socket = server.accept();
                GameServer session = new GameServer();
                session.load(script);
                int number = id;
                new Thread(() -> session.serve(socket, number)).start();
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
                case "on" -> current = this.replies.computeIfAbsent(words.get(1), k -> new ArrayList<>());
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
            this.reply("connect", out, who);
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
                System.out.println(who + "<- " + name + ", " + data.length + " bytes: " + describe(data, skip, layout));
                this.reply(key, out, who);
                if (key.contains("/") && !this.replies.containsKey(key)) {
                    this.reply(String.valueOf(type), out, who);
                }
            }
        } catch (IOException e) {
            System.out.println(who + "closed (" + e + ")");
        }
    }

    void reply(String key, DataOutputStream out, String who) throws IOException {
        for (List<String> send : this.replies.getOrDefault(key, List.of())) {
            byte type = (byte) Integer.parseInt(send.get(0));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream fields = new DataOutputStream(body);
            for (String field : send.subList(1, send.size())) {
                write(fields, field);
            }
            out.write(frame(type, body.toByteArray()));
            out.flush();
            System.out.println(who + "-> " + String.join(" ", send));
        }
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
    static String describe(byte[] data, int skip, String[] layout) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, skip, data.length - skip));
        StringBuilder text = new StringBuilder();
        try {
            for (String kind : layout == null ? new String[0] : layout) {
                text.append(switch (kind) {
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
                    case "t" -> '"' + readString(in) + '"';
                    default -> "?" + kind;
                }).append(' ');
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
