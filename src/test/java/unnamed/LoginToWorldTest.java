package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.IntUnaryOperator;
import org.junit.Test;
import unnamed.server.GameServer;

/**
 * From the desktop start against the stand-in game server: server choice, connection,
 * login, character creation or loading, and the world screen with the character on its map.
 */
public class LoginToWorldTest extends GameTestBase {

    /** Data (a slot script, a three-row map, a body layer, ten looks), login and create replies. */
    static final String SCRIPT = """
            layout -113 b b s s b b s s b i i i i s
            layout -127 t t i i z
            layout -124/-128 b t
            layout -125/-127 b
            on -113
              send -113 b:1 b:2 t:"" b:0 t:"Kiếm sĩ" b:1 b:2 s:1 t:"Đồng cỏ" s:1 b:3 t:"0000000000000000000000" t:"0000000000000000000000" t:"1111111111111111111111" b:3 s:1 b:0 s:0 b:-1 z:true z:false b:1 s:10000 b:0 s:0 s:0 z:true b:4 b:10 LOOKS
            on -127
              send -127 SLOTS
            on -124/-128
              send -124 b:-128 AVATAR_NEW
              send 62 s:0 b:1 s:100 s:47 s:0
            on -125/-127
              send -125 b:-127 AVATAR_OLD
              send 62 s:0 b:1 s:60 s:47 s:0
            """.replace("LOOKS", "t:\"\" s:361 b:1 s:0 ".repeat(10))
            .replace("AVATAR_NEW", GameHarness.avatar("$2", "$1", 10, 10))
            .replace("AVATAR_OLD", GameHarness.avatar("\"Lữ khách\"", "2", 10, 10));

    @Test
    public void newUserChoosesTheServerLogsInCreatesACharacterAndEntersTheWorld() throws Exception {
        this.game = GameHarness.start();
        GameServer.Running server = this.game.serve(SCRIPT.replace("SLOTS", "b:0"));
        // The server list is the shipped setting, on this machine.
        assertEquals("127.0.0.1", Game.getInstance().groups[0].items[0].host);

        Texts form = (Texts) GameHarness.screen();
        this.game.click(0, 0, (Button) form.children.elementAt(0));
        ServerSelectScreen servers = (ServerSelectScreen) GameHarness.top();
        ScrollBar rows = servers.serverRows[servers.serverList.data.selectedIndex];
        this.game.click(servers.x + rows.x + 20, servers.y + rows.y + rows.cellSize / 2);
        this.game.stepUntil(() -> GameHarness.top() == form, 20);
        assertEquals("127.0.0.1:" + server.port, FileStore.read(Texts.SERVER_KEY));

        // T is bound to the fifth skill (action 19, which deletes in a field); in a field it types.
        assertEquals(19, KeyInputHandler.getKeyAction(48));
        SaveSlotMenu menu = this.game.login("alice", "secret1");
        // No character yet: the menu opens on creation.
        assertTrue(menu.selecting);
        this.game.click(0, 0, menu.nameInput);
        this.game.type("HoaTieu");
        this.game.click(0, 0, menu.loadButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        this.game.step(5);

        assertTrue(server.all("-115").get(0).fields.length() > 2);
        assertTrue(server.all("-113").get(0).fields.startsWith("1 0 400 240 "));
        assertEquals("\"alice\" \"secret1\" 1 1 true", server.all("-127").get(0).fields);
        List<GameServer.Received> create = server.all("-124/-128");
        assertEquals(1, create.size());
        assertEquals(menu.selectedIndex + " \"HoaTieu\"", create.get(0).fields);
        assertEquals(0, server.all("-125/-127").size());
        assertEquals("alice", ((String[]) Texts.loadAccounts().elementAt(0))[0]);

        GameClient world = GameClient.getInstance2();
        Avatar avatar = Avatar.getInstance();
        assertSame(world, GameHarness.screen());
        assertEquals("HoaTieu", avatar.nameText);
        assertEquals(menu.selectedIndex, avatar.teamId);
        assertEquals(100, avatar.x);
        assertEquals(47, avatar.y);
        assertEquals(3, world.worldMap.cells.length);
        assertEquals(22 * GameClient.TILE, world.mapWidth);
        // The avatar's body layer is drawn above its feet.
        int scale = Game.getInstance().scale;
        int body = ScreenImage.getFrame().getRGB((avatar.x - Game.getInstance().cameraX) * scale,
                (avatar.y - 20 - Game.getInstance().cameraY) * scale);
        int sky = ScreenImage.getFrame().getRGB((avatar.x + 30 - Game.getInstance().cameraX) * scale,
                (avatar.y - 20 - Game.getInstance().cameraY) * scale);
        assertNotEquals(sky, body);
    }

    @Test
    public void aTapOnTheLeftOfADrawnGroupTabPicksItAndShowsItPicked() throws Exception {
        this.game = GameHarness.start();
        this.game.click(0, 0, (Button) GameHarness.screen().children.elementAt(0));
        ServerSelectScreen servers = (ServerSelectScreen) GameHarness.top();
        ButtonMenu tabs = servers.serverList;
        int scale = Game.getInstance().scale;
        // the colour at the right edge of a tab ("Đã chơi" is picked at the start)
        IntUnaryOperator colour = tab -> ScreenImage.getFrame().getRGB((servers.x + tabs.x + tabs.scroll.width - 3) * scale,
                (servers.y + tabs.y + tabs.scroll.cellSize * tab + 4) * scale);
        int picked = colour.applyAsInt(0);
        int other = colour.applyAsInt(1);
        assertNotEquals(picked, other);
        // a tap at the left edge of "Máy chủ"
        this.game.click(servers.x + tabs.x + 2, servers.y + tabs.y + tabs.scroll.cellSize + 4);
        assertEquals(1, tabs.data.selectedIndex);
        assertEquals(picked, colour.applyAsInt(1));
        assertEquals(other, colour.applyAsInt(0));
    }

    @Test
    public void savedLoginLoadsTheCharacterOfItsSlot() throws Exception {
        this.game = GameHarness.start();
        GameServer.Running server = this.game.serve(SCRIPT.replace("SLOTS", "b:1 " + GameHarness.avatar("\"Lữ khách\"", "2", 10, 10)));
        Texts form = (Texts) GameHarness.screen();
        form.rememberAccount("carol", "pw");
        this.game.click(0, 0, (Button) form.children.elementAt(3));
        EntryListView saved = (EntryListView) GameHarness.top();
        this.game.click(saved.x + saved.listLayout.x + 20, saved.y + saved.listLayout.y + 10);
        this.game.stepUntil(() -> GameHarness.top() == form, 20);
        assertEquals("carol", Texts.getUserName(form));
        assertEquals("pw", Texts.getPassword(form));
        this.game.click(0, 0, form.loginButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof SaveSlotMenu, 500);
        SaveSlotMenu menu = (SaveSlotMenu) GameHarness.screen();
        this.game.step(2);
        assertFalse(menu.selecting);
        assertEquals(1, menu.slotList.size());
        assertEquals("Lữ khách", ((MatchController) menu.slotList.get(0)).game.nameText);

        this.game.click(0, 0, menu.loadButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        assertEquals("\"carol\" \"pw\" 1 1 false", server.all("-127").get(0).fields);
        assertEquals("0", server.all("-125/-127").get(0).fields);
        assertEquals("Lữ khách", Avatar.getInstance().nameText);
        assertEquals(60, Avatar.getInstance().x);
    }

    @Test
    public void aShorterSlotListAfterPagingStillLoadsItsCharacter() throws Exception {
        this.game = GameHarness.start();
        String avatar = GameHarness.avatar("\"Lữ khách\"", "2", 10, 10);
        GameServer.Running server = this.game.serve(SCRIPT.replace("SLOTS", "b:4 " + (avatar + " ").repeat(4)));
        SaveSlotMenu menu = this.game.login("erin", "pw");
        assertEquals(4, menu.slotList.size());
        for (int i = 0; i < 3; i++) {
            this.game.click(0, 0, menu.nextButton);
        }
        assertEquals(3, menu.listIndex);

        server.send("-127 b:1 " + avatar);
        this.game.stepUntil(() -> menu.slotList.size() == 1, 100);
        this.game.click(0, 0, menu.loadButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        assertEquals("0", server.all("-125/-127").get(0).fields);
        assertEquals("Lữ khách", Avatar.getInstance().nameText);
    }

    @Test
    public void emptyCharacterNameOpensTheKeyboardAndSendsNoCreate() throws Exception {
        this.game = GameHarness.start();
        GameServer.Running server = this.game.serve(SCRIPT.replace("SLOTS", "b:0"));
        SaveSlotMenu menu = this.game.login("dave", "pw");
        // The player chose the in-game keyboard as text input (options, config value 9).
        ConfigStore.get().setValue(9, 0);
        this.game.click(0, 0, menu.loadButton);
        this.game.step(20);
        assertTrue(GameHarness.top() instanceof VietnameseKeyboard);
        assertSame(menu, GameHarness.screen());
        assertEquals(0, server.all("-124/-128").size());
    }
}
