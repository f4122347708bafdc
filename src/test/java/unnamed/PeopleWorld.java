package unnamed;

import unnamed.server.GameServer;

/**
 * Base of the people tests: the character "Lữ khách" logged in on the stand-in
 * server and standing in the world (GameHarness), and taps on row popups and buttons.
 */
abstract class PeopleWorld extends GameTestBase {

    /** The people tables (PeopleData): two character types, two classes, a member picture, a clan skill. */
    static final String TABLES = "b:40 b:2 b:0 t:\"Kiếm sĩ\" s:0 b:0 t:\"Pháp sư\" s:1 b:41 b:2 t:\"Kiếm sĩ\" t:\"Pháp sư\""
            + " b:42 b:1 t:\"\" s:361 b:44 b:1 b:0 t:\"Kiếm gỗ\" t:\"\" s:1 t:\"1,10\" s:100 i:100";

    GameServer.Running server;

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
        this.server = this.game.load(GameHarness.saved("Đồng cỏ", TABLES + tables, avatar) + more, "ann");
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
        this.game.pressButton(GameHarness.top(), commandId);
    }

    /** The back key (Escape). */
    void back() throws InterruptedException {
        this.game.back(2);
    }

    /** The fields of the n-th packet of that key ("type" or "type/sub") the server receives (waits for it). */
    String received(String key, int n) throws InterruptedException {
        this.game.stepUntil(() -> this.server.all(key).size() >= n, 100);
        return this.server.all(key).get(n - 1).fields;
    }
}
