package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import unnamed.server.FileServer;

/**
 * Resource downloads from the stand-in download host (FileServer over a copy of its shipped
 * files): data archives and maps of the settings at start, then the reload; the small map through
 * the icon queue.
 */
public class DownloadTest {

    static final byte[] MAP = "map 0 of the host".getBytes();

    HttpServer host;
    Path root;
    GameHarness game;
    String serverUrl, resourceBase, dataFiles;

    /** The host serves the stand-in's files and a map file; the settings point at it. */
    @Before
    public void serve() throws Exception {
        this.root = Files.createTempDirectory("host");
        Path shipped = Path.of("stubs/unnamed/server/files");
        try (var files = Files.walk(shipped)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = this.root.resolve(shipped.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Files.createDirectories(this.root.resolve("map"));
        Files.write(this.root.resolve("map/map_0.bin"), MAP);
        this.host = FileServer.start(0, this.root);
        Game g = Game.getInstance();
        this.serverUrl = g.serverUrl;
        this.resourceBase = g.resourceBase;
        this.dataFiles = g.dataFiles;
        g.serverUrl = "http://127.0.0.1:" + this.host.getAddress().getPort() + "/";
        g.resourceBase = g.serverUrl + "map/";
        // the start waits for its downloads again
        GameClient2.resourcesLoaded = false;
        GameClient2.failed = false;
    }

    @After
    public void close() throws Exception {
        if (this.game != null) {
            this.game.close();
        }
        this.host.stop(0);
        Game g = Game.getInstance();
        g.serverUrl = this.serverUrl;
        g.resourceBase = this.resourceBase;
        g.dataFiles = this.dataFiles;
    }

    @Test
    public void theStartFetchesTheArchivesAndMapsOfTheSettingsThenReloads() throws Exception {
        Game.getInstance().dataFiles = "1:Char.zip;2:map_0.bin:arr_map_0";
        Game.getInstance().reloadPending = false;
        this.game = GameHarness.start();

        // The archive is unpacked into the cache, where Draw reads the character sprites.
        assertTrue(new File(FileStore.getCacheDir() + "img/10000.png").isFile());
        assertEquals(Files.size(this.root.resolve("data/1/Char.zip")), FileStore.getInt("arr_check_1", -1));
        // The map is stored under its local name.
        assertArrayEquals(MAP, FileStore.load("arr_map_0"));
        assertEquals(MAP.length, FileStore.getInt("arr_check_2", -1));
        // After the last file the game data is rebuilt (ReloadTask) and drawing goes on.
        assertTrue(Game.getInstance().reloadPending);
        assertFalse(Draw.paused);
        assertTrue(GameHarness.screen() instanceof Texts);
    }

    @Test
    public void aFileTheHostLacksIsSkippedAfterThreeTriesAndTheNextStillLoads() throws Exception {
        Game.getInstance().dataFiles = "3:Client.zip;1:Char.zip";
        this.game = GameHarness.open();
        // The loading screen says so; its Menu goes on loading, up to the login form.
        this.game.stepUntil(() -> GameHarness.top() instanceof TextInfoScreen, 600);
        this.game.pressButton(GameHarness.top(), 1001);
        this.game.stepUntil(() -> GameHarness.screen() instanceof Texts, 600);
        // not marked as stored, so the next start asks for it again
        assertFalse(FileStore.hasKey("arr_check_3"));
        assertEquals(Files.size(this.root.resolve("data/1/Char.zip")), FileStore.getInt("arr_check_1", -1));
        assertTrue(GameHarness.screen() instanceof Texts);
    }

    @Test
    public void theFailedDownloadsNoticeWaitsForThePlayerAndThoatQuits() throws Exception {
        Game.getInstance().dataFiles = "3:Client.zip";
        this.game = GameHarness.open();
        this.game.stepUntil(() -> GameHarness.top() instanceof TextInfoScreen, 600);
        TextInfoScreen info = (TextInfoScreen) GameHarness.top();
        this.game.step(30);
        assertSame(info, GameHarness.top());
        assertArrayEquals(new String[] {Strings.downloadFailedText, "Client.zip"}, info.lines);
        this.game.pressButton(info, 1002);
        assertFalse(this.game.window.running);
    }

    @Test
    public void theMapScreenFetchesTheSmallMapOfTheAreaThroughTheIconQueue() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample"));
        GameClient world = GameClient.getInstance2();
        this.game.click(0, 0, world.menuButton);
        ActionMenu menu = (ActionMenu) GameHarness.top();
        // the menu slides in from the left
        this.game.stepUntil(() -> menu.x >= 0, 60);
        this.game.click(menu.x + 30, menu.y + 25);
        this.game.stepUntil(() -> GameHarness.top() instanceof MapScreen, 20);
        MapScreen map = (MapScreen) GameHarness.top();
        this.game.stepUntil(() -> map.smallMap != null, 200);

        assertArrayEquals(Files.readAllBytes(this.root.resolve("data/1/mapsmall_0.png")), FileStore.load("mapsmall_0"));
        assertEquals(80, map.smallMap.width);
    }
}
