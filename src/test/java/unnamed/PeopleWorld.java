package unnamed;

import org.junit.After;
import unnamed.server.GameServer;

/**
 * Base of the p3-people tests (J27-J32): the character "Lữ khách" logged in on the stand-in
 * server and standing in the world (GameHarness), and taps on row popups and buttons.
 */
abstract class PeopleWorld {

    /** The people tables (PeopleData): two character types, two classes, a member picture, a clan skill. */
    static final String TABLES = "b:40 b:2 b:0 t:\"Kiếm sĩ\" s:0 b:0 t:\"Pháp sư\" s:1 b:41 b:2 t:\"Kiếm sĩ\" t:\"Pháp sư\""
            + " b:42 b:1 t:\"\" s:361 b:44 b:1 b:0 t:\"Kiếm gỗ\" t:\"\" s:1 t:\"1,10\" s:100 i:100";

    GameHarness game;
    GameServer.Running server;

    @After
    public void close() throws Exception {
        if (this.game != null) {
            this.game.close();
        }
    }

    /** The character (in the clan named, or in none when clan is null). */
    static String avatar(String clan) {
        String a = GameHarness.avatar("\"Lữ khách\"", "0", 10, 10);
        return clan == null ? a : a.replace("i:0 z:false", "i:0 z:true t:\"" + clan + "\"");
    }

    /** Starts the game and logs in (see login). */
    void enter(String avatar, String tables, String more) throws Exception {
        this.game = GameHarness.start();
        this.login(avatar, tables, more);
    }

    /** Serves the data tables (+ tables), the avatar's slot and map (+ more); logs in; waits for the world. */
    void login(String avatar, String tables, String more) throws Exception {
        this.server = this.game.serve("""
                on -113
                  send -113 b:1 b:2 t:"" b:0 t:"Kiếm sĩ" b:1 b:2 s:1 t:"Đồng cỏ" s:1 b:3 t:"0000000000000000000000" t:"0000000000000000000000" t:"1111111111111111111111" b:3 s:1 b:0 s:0 b:-1 z:true z:false b:1 s:10000 b:0 s:0 s:0 z:true b:4 b:1 t:"" s:361 b:1 s:0 TABLES
                on -127
                  send -127 b:1 AVATAR
                on -125/-127
                  send -125 b:-127 AVATAR
                  send 62 s:0 b:1 s:60 s:47 s:0
                """.replace("AVATAR", avatar).replace("TABLES", TABLES + tables) + more);
        SaveSlotMenu menu = this.game.login("ann", "pw");
        this.game.click(0, 0, menu.loadButton);
        this.game.stepUntil(() -> GameHarness.screen() instanceof GameClient && GameClient.getInstance2().actionCode == 0, 300);
        this.game.step(3);
    }

    /** The server sends this packet; returns the screen of that class once it is on top. */
    <T> T serverOpens(String packet, Class<T> type) throws Exception {
        this.server.send(packet);
        this.game.stepUntil(() -> type.isInstance(GameHarness.top()), 50);
        this.game.step(2);
        return type.cast(GameHarness.top());
    }

    /** Taps row i of the popup list (ChoicePopup) that host shows. */
    void pick(ComponentHost host, int row) throws InterruptedException {
        ChoicePopup popup = (ChoicePopup) host.modalDialog;
        ScrollBar rows = popup.scrollBar;
        this.game.click(host.x + popup.x + rows.x + 20, host.y + popup.y + rows.y + row * rows.cellSize + rows.cellSize / 2);
        this.game.step(5);
    }

    /** Presses the button of the screen on top with that command id. */
    void press(int commandId) throws InterruptedException {
        ComponentHost top = GameHarness.top();
        for (Object child : top.children) {
            if (child instanceof Button && ((Button) child).commandId == commandId) {
                this.game.click(top.x, top.y, (Button) child);
                return;
            }
        }
        throw new AssertionError("no button " + commandId + " on " + top);
    }

    /** The back key (Escape). */
    void back() throws InterruptedException {
        this.game.window.push(() -> this.game.window.handler.onKeyDown(111));
        this.game.step(2);
    }

    /** The fields of the n-th packet of that key ("type" or "type/sub") the server receives (waits for it). */
    String received(String key, int n) throws InterruptedException {
        this.game.stepUntil(() -> this.server.all(key).size() >= n, 100);
        return this.server.all(key).get(n - 1).fields;
    }
}
