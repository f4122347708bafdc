package unnamed;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Small shared helpers: logging, clock, geometry, text formatting, colours, resources and the
 * stored settings that are not in ConfigStore. Everything is static.
 */
public final class Util {

    public static final Random random = new Random();

    /** Placeholder of the format templates of the texts file; format() fills the first one. */
    public static final String PLACEHOLDER = "%s";

    /** Record of the language choice (the 1007 choice of the settings screens). */
    public static final String LANGUAGE_KEY = "arr_lang";

    private Util() {
    }

    // ---- logging ----

    /** Prints the exception and its stack trace to the error stream; never throws. */
    public static void logException(Throwable e) {
        try {
            System.err.println("[error] " + e);
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
    }

    /** Same as logException, under the name the first commit's callers use. */
    public static void logError(Throwable e) {
        logException(e);
    }

    /** Prints one diagnostic line. */
    public static void logMessage(String message) {
        System.err.println("[log] " + message);
    }

    // ---- clock ----

    /** Wall-clock time in milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Seconds since local midnight. */
    public static int secondOfDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** Day of the week with Monday 0 and Sunday 6, as ScheduleScreen numbers its days. */
    public static int getDayOfWeek() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** True while the time of day lies in [startSecond, endSecond). */
    public static boolean isBetween(int startSecond, int endSecond) {
        int t = secondOfDay();
        return t >= startSecond && t < endSecond;
    }

    /** Seconds from now until the given second of today, 0 once it is past. */
    public static int remainingSeconds(int endSecond) {
        return Math.max(0, endSecond - secondOfDay());
    }

    // ---- numbers and geometry ----

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /** a / b rounded up, for a >= 0 and b > 0: the rows that a cells take in rows of b. */
    public static int ceilDiv(int a, int b) {
        return b <= 0 ? 0 : (a + b - 1) / b;
    }

    /** -1, 0 or 1 as a is smaller than, equal to or larger than b. */
    public static int compareInts(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /** The gap between two coordinates on one axis. */
    public static int gridDistance(int a, int b) {
        return abs(a - b);
    }

    /** Straight-line distance, rounded down. */
    public static int distance(int x1, int y1, int x2, int y2) {
        return (int) Math.sqrt(squaredDistance(x1, y1, x2, y2));
    }

    public static int squaredDistance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    /** Steps along the axes (city-block distance) between two map positions. */
    public static int tileDistance(int x1, int y1, int x2, int y2) {
        return abs(x2 - x1) + abs(y2 - y1);
    }

    /** True when (px, py) lies in the rectangle from (x1, y1) to (x2, y2), edges included. */
    public static boolean contains(int x1, int y1, int x2, int y2, int px, int py) {
        return px >= x1 && px <= x2 && py >= y1 && py <= y2;
    }

    /** True when the rectangles (ax1, ay1)-(ax2, ay2) and (bx1, by1)-(bx2, by2) overlap. */
    public static boolean rectsOverlap(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
        return ax1 <= bx2 && bx1 <= ax2 && ay1 <= by2 && by1 <= ay2;
    }

    /**
     * The point p turned about center by the given degrees (counter-clockwise on screen, where y
     * grows downwards), as a new Point.
     */
    public static Point rotateAround(Element center, Element p, int degrees) {
        double a = Math.toRadians(degrees);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        int dx = p.x - center.x;
        int dy = p.y - center.y;
        int x = (int) Math.round(center.x + dx * cos + dy * sin);
        int y = (int) Math.round(center.y - dx * sin + dy * cos);
        return new Point(x, y);
    }

    /**
     * The part of the segment from a to b that lies inside the box with corners c and d, or null
     * when the segment misses the box. A segment that only touches it gives start equal to end.
     */
    public static Segment intersect(Element a, Element b, Element c, Element d) {
        double minX = Math.min(c.x, d.x);
        double maxX = Math.max(c.x, d.x);
        double minY = Math.min(c.y, d.y);
        double maxY = Math.max(c.y, d.y);
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double t0 = 0.0;
        double t1 = 1.0;
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {a.x - minX, maxX - a.x, a.y - minY, maxY - a.y};
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0.0) {
                if (q[i] < 0.0) {
                    return null;
                }
            } else {
                double t = q[i] / p[i];
                if (p[i] < 0.0) {
                    if (t > t1) {
                        return null;
                    }
                    t0 = Math.max(t0, t);
                } else {
                    if (t < t0) {
                        return null;
                    }
                    t1 = Math.min(t1, t);
                }
            }
        }
        return new Segment(Element.of((int) Math.round(a.x + t0 * dx), (int) Math.round(a.y + t0 * dy)),
                Element.of((int) Math.round(a.x + t1 * dx), (int) Math.round(a.y + t1 * dy)));
    }

    /** Where the segments a1-a2 and b1-b2 cross, or null when they do not (parallel ones never do). */
    public static Element segmentIntersection(Element a1, Element a2, Element b1, Element b2) {
        long rX = a2.x - a1.x;
        long rY = a2.y - a1.y;
        long sX = b2.x - b1.x;
        long sY = b2.y - b1.y;
        long denominator = rX * sY - rY * sX;
        if (denominator == 0) {
            return null;
        }
        long qpX = b1.x - a1.x;
        long qpY = b1.y - a1.y;
        double t = (double) (qpX * sY - qpY * sX) / denominator;
        double u = (double) (qpX * rY - qpY * rX) / denominator;
        if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0) {
            return null;
        }
        return Element.of((int) Math.round(a1.x + t * rX), (int) Math.round(a1.y + t * rY));
    }

    // ---- random ----

    /** 0 to n - 1; 0 when n is not positive. */
    public static int randomInt(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** min to max, both included (either order). */
    public static int randomRange(int min, int max) {
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    /** One element of the array, each equally likely. */
    public static int pickRandom(int[] values) {
        return values[randomInt(values.length)];
    }

    /** length letters and digits. */
    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    // ---- text ----

    /** The template with its first placeholder (%s) replaced by the value. */
    public static String format(String template, String value) {
        if (template == null) {
            return "";
        }
        int at = template.indexOf(PLACEHOLDER);
        if (at < 0) {
            return template;
        }
        return template.substring(0, at) + value + template.substring(at + PLACEHOLDER.length());
    }

    /**
     * Digits in groups of three separated by dots, as the texts write numbers: 1234567 gives
     * "1.234.567" (the notices, Tooltip2 and Tooltip3, read such counts back by dropping the dots).
     */
    public static String formatNumber(long n) {
        String digits = Long.toString(Math.abs(n));
        StringBuilder b = new StringBuilder();
        int first = digits.length() % 3 == 0 ? 3 : digits.length() % 3;
        b.append(digits, 0, first);
        for (int i = first; i < digits.length(); i += 3) {
            b.append('.').append(digits, i, i + 3);
        }
        return n < 0 ? "-" + b : b.toString();
    }

    /** Same as formatNumber, under the name the first commit's callers use. */
    public static String formatAmount(long n) {
        return formatNumber(n);
    }

    /** Same as formatNumber, under the name the first commit's callers use. */
    public static String formatPrice(long n) {
        return formatNumber(n);
    }

    /** Same as formatNumber, under the name the first commit's callers use. */
    public static String formatLong(long n) {
        return formatNumber(n);
    }

    /** A number text (as sent by the server) with digit groups; other text is returned as it is. */
    public static String formatBalance(String text) {
        if (text == null) {
            return "";
        }
        try {
            return formatNumber(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** Short form for narrow columns: 12,345 gives "12K", 3,400,000 gives "3M". */
    public static String formatCompact(long n) {
        long a = Math.abs(n);
        if (a >= 1000000000L) {
            return n / 1000000000L + "B";
        }
        if (a >= 1000000L) {
            return n / 1000000L + "M";
        }
        if (a >= 10000L) {
            return n / 1000L + "K";
        }
        return formatNumber(n);
    }

    /** A level as plain digits (no groups). */
    public static String levelText(int level) {
        return String.valueOf(level);
    }

    /** Seconds as "m:ss", or "h:mm:ss" from one hour; negative values count as 0. */
    public static String formatTime(long seconds) {
        seconds = Math.max(0L, seconds);
        long h = seconds / 3600L;
        long m = seconds / 60L % 60L;
        long s = seconds % 60L;
        if (h > 0) {
            return h + ":" + two(m) + ":" + two(s);
        }
        return m + ":" + two(s);
    }

    /** Seconds as "hh:mm:ss", always with hours. */
    public static String formatTimeDetail(long seconds) {
        seconds = Math.max(0L, seconds);
        return two(seconds / 3600L) + ":" + two(seconds / 60L % 60L) + ":" + two(seconds % 60L);
    }

    /** A moment (epoch milliseconds) as day/month and time, "dd/MM HH:mm". */
    public static String formatTimeShort(long epochMillis) {
        return new SimpleDateFormat("dd/MM HH:mm").format(new Date(epochMillis));
    }

    /** Seconds in their largest unit: "45s", "12m", "3h", "2d". */
    public static String formatSeconds(long seconds) {
        seconds = Math.max(0L, seconds);
        if (seconds >= 86400L) {
            return seconds / 86400L + "d";
        }
        if (seconds >= 3600L) {
            return seconds / 3600L + "h";
        }
        if (seconds >= 60L) {
            return seconds / 60L + "m";
        }
        return seconds + "s";
    }

    /** A duration in seconds in its two largest units: "2d 5h", "3h 10m", "4m 20s", "9s". */
    public static String formatDuration(int seconds) {
        long s = Math.max(0, seconds);
        long d = s / 86400L;
        long h = s / 3600L % 24L;
        long m = s / 60L % 60L;
        long sec = s % 60L;
        if (d > 0) {
            return d + "d " + h + "h";
        }
        if (h > 0) {
            return h + "h " + m + "m";
        }
        if (m > 0) {
            return m + "m " + sec + "s";
        }
        return sec + "s";
    }

    /**
     * Milliseconds as formatDuration(int) shows seconds. A value past the year 2001 is a moment
     * (an end time sent by the server) and gives the time left until it.
     */
    public static String formatDuration(long millis) {
        if (millis > 978307200000L) {
            millis -= now();
        }
        return formatDuration((int) Math.max(0L, Math.min(Integer.MAX_VALUE, millis / 1000L)));
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /**
     * Splits at every occurrence of the separator, taken literally (not as a pattern); empty
     * pieces are kept. A null text gives one empty piece.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return new String[]{""};
        }
        Vector parts = new Vector();
        int from = 0;
        int at;
        while (separator.length() > 0 && (at = text.indexOf(separator, from)) >= 0) {
            parts.addElement(text.substring(from, at));
            from = at + separator.length();
        }
        parts.addElement(text.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** At most max characters; a longer text is cut and ends with "..". */
    public static String truncate(String text, int max) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max || max < 3) {
            return text;
        }
        return text.substring(0, max - 2) + "..";
    }

    /** A player name for a title line: trimmed, at most 16 characters. */
    public static String formatName(String name) {
        return truncate(name == null ? "" : name.trim(), 16);
    }

    /** A wrapped line without its trailing spaces and line breaks (leading indent is kept). */
    public static String cleanLine(String line) {
        int end = line.length();
        while (end > 0 && (line.charAt(end - 1) == ' ' || line.charAt(end - 1) == '\n' || line.charAt(end - 1) == '\r')) {
            end--;
        }
        return line.substring(0, end);
    }

    /**
     * The text in the form stored in the program's records (saved accounts, mail receivers, the
     * code lock): URL-safe Base64 of its UTF-8, whose letters all fit DataWriter's compact charset.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reverses encode; text that is not in that form is returned as it is. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** The name of an item grade (1-based), or "" for none. */
    public static String getGradeName(int grade) {
        String[] names = Strings.gradeNames;
        if (names == null || grade < 1 || grade > names.length || names[grade - 1] == null) {
            return "";
        }
        return names[grade - 1];
    }

    // ---- colours and frame transforms ----

    /** The Color2 of an ARGB value. */
    public static Color2 toColor(int argb) {
        Color2 color = new Color2();
        Color2.fromInt(color, argb);
        return color;
    }

    /** Text colour of a rank or tier, 1 to 5 (white, green, blue, violet, orange); others white. */
    public static int colorFor(int tier) {
        switch (tier) {
            case 2:
                return 0xFF3CE63C;
            case 3:
                return 0xFF3C9BFF;
            case 4:
                return 0xFFC864FF;
            case 5:
                return 0xFFFF9B1E;
            default:
                return 0xFFFFFFFF;
        }
    }

    /** Draw transform of a team's units: team 1 faces the other way (mirrored). */
    public static int teamColor(int team) {
        return team == 1 ? -360 : 0;
    }

    /**
     * Frame transform codes (0 none, 1 mirror + 180, 2 mirror, 3 turn 180, 4 mirror + 270,
     * 5 turn 90, 6 turn 270, 7 mirror + 90) as the renderer's angles.
     */
    private static final int[] PLAIN_ANGLES = {0, -180, -360, 180, -270, 90, 270, -90};
    /** The same codes with a left-right mirror added. */
    private static final int[] MIRRORED_ANGLES = {-360, 180, 0, -180, 90, -270, -90, 270};

    /** The renderer angle of a frame transform code. */
    public static int plainTransform(int code) {
        return code >= 0 && code < PLAIN_ANGLES.length ? PLAIN_ANGLES[code] : 0;
    }

    /** The renderer angle of a frame transform code, mirrored left-right (the owner faces left). */
    public static int flipTransform(int code) {
        return code >= 0 && code < MIRRORED_ANGLES.length ? MIRRORED_ANGLES[code] : -360;
    }

    // ---- screen ----

    /**
     * HUD sizes in percent of their design size: 125 on touch screens below the large class (the
     * bars stay readable and easy to hit), 100 elsewhere.
     */
    public static int scale(int value) {
        int percent = 100;
        try {
            if (DeviceInfo.isTouch() && !DisplayInfo.isLargeScreen()) {
                percent = 125;
            }
        } catch (Throwable e) {
            // no platform yet
        }
        return value * percent / 100;
    }

    /** The text prompt keeps 240 pixels beside its text on touch devices (their buttons), 220 elsewhere. */
    public static boolean useWideMargin() {
        try {
            return DeviceInfo.isTouch();
        } catch (Throwable e) {
            return false;
        }
    }

    /** A margin from a panel edge: at least 4, at most 20. */
    public static int toWidth(int value) {
        return Math.max(4, Math.min(20, value));
    }

    /** Lets image loading go on before a screen draws a board of many pictures. */
    public static void prepareDraw() {
        Draw.setPaused(false);
    }

    // ---- resources ----

    /**
     * A shipped asset by name: the copy under the program's cache folder (unpacked from a
     * downloaded archive) when there is one, else the resource "/name". A missing asset gives a
     * ByteStream that does not exist.
     */
    public static ByteStream openStream(String name) {
        String plain = name.startsWith("/") ? name.substring(1) : name;
        ByteStream local = new ByteStream(FileStore.getCacheDir() + plain);
        if (local.exists()) {
            return local;
        }
        return new ByteStream(readResource(plain));
    }

    /** A file on disk by path (it may not exist yet). */
    public static ByteStream openFile(String path) {
        return new ByteStream(path);
    }

    /** A reader over a whole asset; a missing one throws EngineException. */
    public static ByteReader openResource(String name) {
        byte[] data = openStream(name).readBytes();
        if (data == null) {
            throw new EngineException("missing resource " + name);
        }
        return new ByteReader(data);
    }

    /** A FileHandle of an asset (fonts): see openStream. */
    public static FileHandle resolveFile(String name) {
        return FileHandle.openStream(name, false);
    }

    /** The bytes as read, never null. */
    public static byte[] toByteArray(byte[] data) {
        return data == null ? new byte[0] : data;
    }

    /**
     * Image bytes ready to decode: a picture stored after a header (a data-archive entry) is
     * taken from its PNG, JPEG, GIF or BMP signature on; other data is returned as it is.
     */
    public static byte[] convertData(byte[] data) {
        if (data == null) {
            return null;
        }
        for (int i = 0; i < data.length - 3; i++) {
            if (isImageStart(data, i)) {
                if (i == 0) {
                    return data;
                }
                byte[] image = new byte[data.length - i];
                System.arraycopy(data, i, image, 0, image.length);
                return image;
            }
        }
        return data;
    }

    private static boolean isImageStart(byte[] d, int i) {
        int b0 = d[i] & 0xff;
        int b1 = d[i + 1] & 0xff;
        int b2 = d[i + 2] & 0xff;
        int b3 = d[i + 3] & 0xff;
        return (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G')
                || (b0 == 0xFF && b1 == 0xD8 && b2 == 0xFF)
                || (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8')
                || (i == 0 && b0 == 'B' && b1 == 'M');
    }

    /** The class-path resource "/name", or null. */
    public static byte[] readResource(String name) {
        String path = name.startsWith("/") ? name : "/" + name;
        try (java.io.InputStream in = Util.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- settings, state and platform ----

    /** The stored language choice (0 to 2), or -1 before the first choice. */
    public static int getLanguage() {
        return FileStore.getInt(LANGUAGE_KEY, -1);
    }

    /** Stores the language choice; the texts and the handshake use it from then on. */
    public static void setLanguage(int language) {
        FileStore.putInt(LANGUAGE_KEY, language);
    }

    /** The background pictures "a", "b" and "d" have variants with the texts of language 1. */
    public static boolean useAltImages() {
        return getLanguage() == 1;
    }

    /** True while a channel change is pending: the world is not drawn meanwhile. */
    public static boolean isPaused() {
        return GameClient.paused;
    }

    /** True while no server connection is open. */
    public static boolean isOffline() {
        return Notice.instance == null || !Notice.instance.isReady();
    }

    /** The handshake's client code: the device type (0 Android, 1 desktop, 2 iOS). */
    public static int clientCode() {
        try {
            return GlobalServices.sceneManager.getDeviceType().ordinal();
        } catch (Exception e) {
            return DeviceInfo.DeviceType.Desktop.ordinal();
        }
    }

    /** True when a TCP connection to host:port opens within three seconds. */
    public static boolean isReachable(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Ends the program through the platform, or the JVM when there is none. */
    public static void quit() {
        try {
            if (GlobalServices.sceneManager != null) {
                GlobalServices.sceneManager.exit();
                return;
            }
        } catch (Exception e) {
            logException(e);
        }
        System.exit(0);
    }
}
