package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/** Trade with a player (ItemCombineWindow 82/81/83, ResourceTransferDialog). */
public class TradeTest extends GameTestBase {

    GameServer.Running server;

    public TradeTest() throws Exception {
        this.game = GameHarness.start();
    }

    /** In the world with 500 gold and a sword in bag cell 0; the partner "An" took the trade (55). */
    ItemCombineWindow open() throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script("layout 82 i b s\n", 500, 0, ShopWorld.item(1, 0, 0, 1)));
        this.server.send("55 t:\"An\"");
        return ShopWorld.top(this.game, ItemCombineWindow.class);
    }

    void page(TeamPanel screen, int i) throws Exception {
        ScrollBar row = screen.scrollBar;
        this.game.click(screen.x + row.x + i * row.cellSize + row.cellSize / 2, screen.y + row.y + row.height / 2);
    }

    /** On the bag page: moves that much gold into the trade (ResourceTransferDialog). */
    ResourceTransferDialog gold(ItemCombineWindow trade, String amount) throws Exception {
        this.page(trade, trade.maxIndex());
        ShopWorld.press(this.game, trade, 1002);
        ResourceTransferDialog dialog = ShopWorld.top(this.game, ResourceTransferDialog.class);
        this.game.click(dialog.x, dialog.y, dialog.amountField);
        this.game.type(amount);
        ShopWorld.press(this.game, dialog, 1001);
        return dialog;
    }

    @Test
    public void itemsAndGoldAreOfferedAndTheTradeIsConfirmedAfterThePartners() throws Exception {
        ItemCombineWindow trade = this.open();
        assertEquals("An", trade.title);
        ShopWorld.pick(this.game, trade, 0, 125);
        assertNull(Avatar.getInstance().inventory[0]);
        this.gold(trade, "100");
        assertEquals(100, trade.goldAmount);
        assertEquals(400, Avatar.getInstance().gold);

        this.page(trade, 0);
        ShopWorld.press(this.game, trade, 1001);
        assertEquals(List.of("100 1 0"), ShopWorld.sent(this.server, "82"));

        this.server.send("82 i:30 b:1 " + ShopWorld.item(3, 0, 5, 2));
        this.game.stepUntil(() -> trade.bonusReady == 1, 30);
        assertEquals(3, trade.outputSlots[0].id);
        assertEquals(30, trade.secondaryAmount);
        // The countdown has run out.
        trade.deadline = Util.now();
        this.game.step(2);
        ShopWorld.press(this.game, trade, 1001);
        assertEquals(1, ShopWorld.sent(this.server, "81").size());

        this.server.send("81");
        this.server.send("83");
        this.game.stepUntil(() -> !GameHarness.screen().stack.contains(trade), 30);
        assertEquals(0, ShopWorld.sent(this.server, "83").size());
    }

    @Test
    public void secondConfirmWaitsForThePartnerAndTheCountdown() throws Exception {
        ItemCombineWindow trade = this.open();
        ShopWorld.press(this.game, trade, 1001);
        assertEquals(List.of("0 0 (shorter than its layout)"), ShopWorld.sent(this.server, "82"));
        ShopWorld.press(this.game, trade, 1001);
        assertTrue(trade.confirmButton.disabled);

        this.server.send("82 i:0 b:0");
        this.game.stepUntil(() -> trade.bonusReady == 1, 30);
        ShopWorld.press(this.game, trade, 1001);
        assertTrue(trade.confirmButton.label.startsWith(Strings.H1.substring(0, 3)));
        assertEquals(0, ShopWorld.sent(this.server, "81").size());
    }

    @Test
    public void goldMovedIntoTheTradeMustBePositiveAndHeld() throws Exception {
        ItemCombineWindow trade = this.open();
        ResourceTransferDialog dialog = this.gold(trade, "0");
        assertEquals(Strings.invalidAmountMessage, ShopWorld.notice());
        dialog.amountField.setText("501");
        ShopWorld.press(this.game, dialog, 1001);
        assertEquals(Strings.notEnoughGoldMessage, ShopWorld.notice());
        assertEquals(0, trade.goldAmount);
        assertEquals(500, Avatar.getInstance().gold);
    }

    @Test
    public void closingTheTradeGivesTheOfferedItemsBackAndTellsTheServer() throws Exception {
        ItemCombineWindow trade = this.open();
        Item sword = Avatar.getInstance().inventory[0];
        ShopWorld.pick(this.game, trade, 0, 125);
        trade.onExit();
        assertSame(sword, Avatar.getInstance().inventory[0]);
        assertEquals(1, ShopWorld.sent(this.server, "83").size());
        assertFalse(GameHarness.screen().stack.contains(trade));
    }
}
