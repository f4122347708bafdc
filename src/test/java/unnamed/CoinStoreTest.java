package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/**
 * Coin store and top-up (StoreScreen -114, RecordCache, OptionsPanel). No purchase is made:
 * the stand-in server answers every request unpaid (record 0); only a test's own push confirms one.
 */
public class CoinStoreTest extends GameTestBase {

    static final String UNPAID = """
            layout 1 i l
            layout -112/-114 l t
            on -112/-114
              send -112 b:-114 l:0
            """;

    GameServer.Running server;

    public CoinStoreTest() throws Exception {
        this.game = GameHarness.start();
    }

    static String records() {
        return new String(FileStore.load("arr_cache_steam"));
    }

    @Test
    public void storeReplaysKeptRecordsSendsTheChosenOfferAndDropsARecordOnceConfirmed() throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script(UNPAID, 0, 0));
        // A purchase of an earlier session that the server has not confirmed yet.
        FileStore.save("arr_cache_steam", "3;250\n".getBytes());
        this.server.send("50 i:58 b:2 s:2 t:\"gem_500\" f:4.99 b:120 s:1 t:\"gem_100\" f:0.99 b:100");
        StoreScreen store = ShopWorld.top(this.game, StoreScreen.class);
        assertEquals(List.of("3 250"), ShopWorld.sent(this.server, "1"));

        ScrollBar list = store.scrollList;
        this.game.click(store.x + list.x + 20, store.y + list.y + 14);
        // Offers are sorted by their key: row 0 is gem_100; no store client runs, so no user id.
        assertEquals(List.of("0 \"gem_100\""), ShopWorld.sent(this.server, "-112/-114"));
        this.game.step(3);
        assertEquals("3;250\n", records());

        this.server.send("1 l:250");
        this.game.stepUntil(() -> records().isEmpty(), 30);
    }

    @Test
    public void confirmationDropsOnlyItsRecordAndAnUnreadableFileStaysAsItIs() throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script(UNPAID, 0, 0));
        FileStore.save("arr_cache_steam", "3;250\n4;260\n".getBytes());
        this.server.send("-112 b:-114 l:0");
        this.server.send("-112 b:-114 l:260");
        this.game.stepUntil(() -> records().equals("3;250\n"), 30);

        FileStore.save("arr_cache_steam", "3;250\nbroken\n".getBytes());
        this.server.send("1 l:250");
        this.game.step(5);
        assertEquals("3;250\nbroken\n", records());
    }

    @Test
    public void topUpFormSendsTheChosenEntryAndItsTwoFields() throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script(UNPAID.replace("layout -112/-114 l t", "layout -112/-114 s t t"), 0, 0));
        this.server.send("50 i:-114 b:2 t:\"Thẻ A\" i:11 t:\"Thẻ B\" i:12");
        OptionsPanel form = ShopWorld.top(this.game, OptionsPanel.class);
        // The entry is picked in the list behind the form's link (1003).
        this.game.click(form.x + form.width - 24, form.y + 145);
        ServerSelectDialog picker = ShopWorld.top(this.game, ServerSelectDialog.class);
        this.game.click(picker.x + picker.list.x + 20, picker.y + picker.list.y + 24 + 12);
        ShopWorld.press(this.game, picker, 1001);
        this.game.step(2);
        assertEquals(1, form.selector.model.selected);
        this.game.click(form.x, form.y, form.nameField);
        this.game.type("12345");
        this.game.click(form.x, form.y, form.valueField);
        this.game.type("999");
        ShopWorld.press(this.game, form, 1002);
        assertEquals(List.of("12 \"12345\" \"999\""), ShopWorld.sent(this.server, "-112/-114"));
        // The spinner stands over the form until the answer (unpaid) closes it.
        this.game.stepUntil(() -> GameHarness.top() == form, 30);
        assertFalse(GameHarness.screen().stack.stream().anyMatch(s -> s instanceof LoadingScreen));
    }
}
