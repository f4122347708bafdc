package unnamed;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import unnamed.server.GameServer;

/**
 * Shared by the tests: the desktop start, headless (no window; frames stepped by hand), with a
 * fresh data folder, input fed through its input chain in screen units, and the stand-in game
 * server in this process. start() runs the game up to the login form; serve(script) starts a
 * server with that script on a free port and points the shipped server entry at it; enterWorld
 * (a new character) and load (a saved one, see saved) go on into the world.
 */
public final class GameHarness implements AutoCloseable {

    /** The Shift key of the window's key map (DesktopWindow.toKeyCode). */
    static final int SHIFT = 59;

    public DesktopWindow window;
    public GameServer.Running server;

    /** A new desktop game (a returning player: the language is chosen), stepped to the login form. */
    public static GameHarness start() throws Exception {
        GameHarness h = open();
        h.stepUntil(() -> screen() instanceof Texts, 300);
        return h;
    }

    /** The same game as start(), not stepped yet (the loading screen comes first). */
    public static GameHarness open() throws Exception {
        System.setProperty(FileStore.DATA_DIR_PROPERTY, Files.createTempDirectory("game").toString());
        Util.setLanguage(0);
        GameHarness h = new GameHarness();
        short[] size = FileStore.loadResolution();
        h.window = new DesktopWindow("unnamed", size[0], size[1], new File(FileStore.getBasePath()));
        Notice.getInstance().disconnect();
        PacketHandler.getInstance().queue.clear();
        // a connection an earlier test lost does not log this one in by itself
        Game.getInstance().sessionLost = false;
        // the world screen and the settings of an earlier test are not reused
        GameClient.instance = null;
        ConfigStore.instance = null;
        // the auto-play screen keeps the world screen it was built on
        AutoPlayScreen.instance = null;
        h.window.start(new GameCanvasInput());
        return h;
    }

    /** Starts the stand-in game server with this script (GameServer syntax) as the shipped server. */
    public GameServer.Running serve(String script) throws Exception {
        Path file = Files.createTempFile("server", ".script");
        Files.writeString(file, script);
        this.server = GameServer.start(0, file);
        Session shipped = Game.getInstance().groups[0].items[0];
        shipped.port = this.server.port;
        Game.getInstance().session = shipped;
        return this.server;
    }

    /** The stand-in server's script of that name (stubs/unnamed/server/NAME.script, e.g. "sample": the sample village). */
    public static String stub(String name) throws IOException {
        return Files.readString(Path.of("stubs/unnamed/server/" + name + ".script"));
    }

    /**
     * The replies for a saved character: the data (one map named place, a look, then the tags in
     * data, e.g. "b:5 s:1 ..."), the login with the avatar in its slot, and its load on the map at 60, 47.
     */
    public static String saved(String place, String data, String avatar) {
        return """
                on -113
                  send -113 b:1 b:2 t:"" b:0 t:"Kiếm sĩ" b:1 b:2 s:1 t:"PLACE" s:1 b:3 t:"0000000000000000000000" t:"0000000000000000000000" t:"1111111111111111111111" b:3 s:1 b:0 s:0 b:-1 z:true z:false b:1 s:10000 b:0 s:0 s:0 z:true b:4 b:1 t:"" s:361 b:1 s:0 DATA
                on -127
                  send -127 b:1 AVATAR
                on -125/-127
                  send -125 b:-127 AVATAR
                  send 62 s:0 b:1 s:60 s:47 s:0
                """.replace("PLACE", place).replace("DATA", data).replace("AVATAR", avatar);
    }

    /**
     * The fields of a character in a reply script (int id, then Avatar.readState) standing at
     * x, y with empty containers; name and look are script values ("\"Bob\"", or "$2" and "$1"
     * to echo the create request's name and icon).
     */
    public static String avatar(String name, String look, int x, int y) {
        return "i:1 t:" + name + " t:" + name + " b:0 b:" + look + " b:0 b:0 b:0 b:0 b:0 b:0 l:0 b:1 b:0"
                + " i:100 i:100 i:50 i:50 i:0 i:0 i:0 i:0 i:0 i:0 z:false b:0 b:0 b:3 b:0 b:0 b:4 z:true"
                + " s:" + x + " s:" + y + " s:36 s:0 s:16 s:0 s:16 s:0 s:4 s:0 s:8 s:0 s:-1 s:0";
    }

    /** Fills the login form, ticks the terms and presses log in; returns once the save slot menu shows. */
    public SaveSlotMenu login(String user, String password) throws InterruptedException {
        Texts form = (Texts) screen();
        this.click(0, 0, form.firstField);
        this.type(user);
        this.click(0, 0, form.secondField);
        this.type(password);
        this.click(0, 0, form.agreeBox);
        this.click(0, 0, form.loginButton);
        this.stepUntil(() -> screen() instanceof SaveSlotMenu, 500);
        this.step(2);
        return (SaveSlotMenu) screen();
    }

    /**
     * start() and serve(script), then a new account logs in and creates "Bob"; returns once the
     * world screen shows the map the script's create reply (-124/-128, then 62) sends.
     */
    public static GameHarness enterWorld(String script) throws Exception {
        GameHarness game = start();
        game.serve(script);
        game.createAndEnter();
        return game;
    }

    /** From the login form, a new account logs in and creates "Bob"; returns once the world screen shows. */
    public void createAndEnter() throws Exception {
        SaveSlotMenu menu = this.login("alice", "secret");
        this.click(0, 0, menu.nameInput);
        this.type("Bob");
        this.click(0, 0, menu.loadButton);
        this.stepUntil(() -> screen() instanceof GameClient && GameClient.getInstance2().actionCode >= 0, 300);
        this.step(2);
    }

    /**
     * serve(script), then the user logs in (password "pw") and loads the character of the save
     * slot (see saved); returns the server once the world screen has it on its map.
     */
    public GameServer.Running load(String script, String user) throws Exception {
        GameServer.Running server = this.serve(script);
        SaveSlotMenu menu = this.login(user, "pw");
        this.click(0, 0, menu.loadButton);
        this.stepUntil(() -> screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        this.step(3);
        return server;
    }

    /** A press (no release) at x, y in screen units, then a frame. */
    public void press(int x, int y) throws InterruptedException {
        int px = x * Game.getInstance().baseScale * GameApp.scale;
        int py = y * Game.getInstance().baseScale * GameApp.scale;
        this.window.push(() -> this.window.handler.onSwipe(px, py, 0, 0));
        this.step(1);
    }

    /** The pressed pointer dragged to x, y in screen units, then a frame. */
    public void drag(int x, int y) throws InterruptedException {
        int px = x * Game.getInstance().baseScale * GameApp.scale;
        int py = y * Game.getInstance().baseScale * GameApp.scale;
        this.window.push(() -> this.window.handler.onGesture(px, py, 0));
        this.step(1);
    }

    /** The release at x, y in screen units, then a frame. */
    public void release(int x, int y) throws InterruptedException {
        int px = x * Game.getInstance().baseScale * GameApp.scale;
        int py = y * Game.getInstance().baseScale * GameApp.scale;
        this.window.push(() -> this.window.handler.onDragArea(px, py, 0, 0));
        this.step(1);
    }

    public static ScreenManager screen() {
        return Game.getInstance().screenManager;
    }

    /** The screen on top of the shown manager (the one that takes input). */
    public static ComponentHost top() {
        return screen().current;
    }

    public void step(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            this.window.step();
            Thread.sleep(5);
        }
    }

    /** Steps frames until the condition holds; fails after max frames. */
    public void stepUntil(BooleanSupplier condition, int max) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == max) {
                throw new AssertionError("not reached in " + max + " frames; shown: " + screen() + ", top: " + top());
            }
            this.step(1);
        }
    }

    /** A frame (the regions of new widgets are built in it), a press, a frame, a release, two frames (x, y in screen units). */
    public void click(int x, int y) throws InterruptedException {
        int px = x * Game.getInstance().baseScale * GameApp.scale;
        int py = y * Game.getInstance().baseScale * GameApp.scale;
        this.step(1);
        this.window.push(() -> this.window.handler.onSwipe(px, py, 0, 0));
        this.step(1);
        this.window.push(() -> this.window.handler.onDragArea(px, py, 0, 0));
        this.step(2);
    }

    /** A click in the middle of a widget (its x, y within its host at hostX, hostY). */
    public void click(int hostX, int hostY, ClippedWidget widget) throws InterruptedException {
        this.click(hostX + widget.x + widget.width / 2, hostY + widget.y + widget.height / 2);
    }

    /** Presses the shown child button with that command id of the screen. */
    public void pressButton(ComponentHost screen, int commandId) throws InterruptedException {
        for (Object child : screen.children) {
            if (child instanceof Button && ((Button) child).commandId == commandId && !((Button) child).hidden) {
                this.click(screen.x, screen.y, (Button) child);
                return;
            }
        }
        throw new AssertionError("no button " + commandId + " on " + screen);
    }

    /** The back key (Escape on the desktop), then that many frames. */
    public void back(int frames) throws InterruptedException {
        this.window.push(() -> this.window.handler.onKeyDown(111));
        this.step(frames);
    }

    /** The notice shown last (Tooltip3), or null. */
    public static String notice() {
        Tooltip3 toasts = Tooltip3.getInstance();
        if (!toasts.queue.isEmpty()) {
            return ((MenuEntry) toasts.queue.lastElement()).label;
        }
        return toasts.current == null ? null : toasts.current.label;
    }

    /**
     * Typed text, each character as the desktop window sends a key stroke (DesktopWindow): the
     * key down (Shift first for a capital), the character, the key up; then a frame. A character
     * that no key of the window's map types (e.g. "ọ") comes as the character alone.
     */
    public void type(String text) throws InterruptedException {
        for (char c : text.toCharArray()) {
            int key = DesktopWindow.toKeyCode(c == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.getExtendedKeyCodeForChar(c));
            boolean shift = Character.isUpperCase(c);
            if (shift) {
                this.window.push(() -> this.window.handler.onKeyDown(SHIFT));
            }
            if (key != 0) {
                this.window.push(() -> this.window.handler.onKeyDown(key));
            }
            this.window.push(() -> this.window.handler.onCharTyped(c));
            if (key != 0) {
                this.window.push(() -> this.window.handler.onKeyUp(key));
            }
            if (shift) {
                this.window.push(() -> this.window.handler.onKeyUp(SHIFT));
            }
        }
        this.step(1);
    }

    /** Writes the last frame to a PNG (for looking at a run). */
    public void save(String path) throws Exception {
        ScreenImage.writePng(new File(path));
    }

    /** Closes the connection and stops the server. */
    @Override
    public void close() throws Exception {
        Notice.getInstance().disconnect();
        if (this.server != null) {
            this.server.close();
        }
    }
}
