package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ItemsWorld.item;
import static unnamed.ItemsWorld.row;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/**
 * From the desktop start: the HUD's bag button opens the inventory (MainScreen), a tap on an
 * item opens its panel (ItemSlotPanel in a ContextMenu), and its buttons send the item requests:
 * use (60, QuantityDialog), split (AmountDialog, 118), discard (111), the effect texts (-62).
 */
public class ItemActionsTest extends ItemsTestBase {

    MainScreen openBag(String bag, int count, String data, String more) throws Exception {
        this.world = new ItemsWorld(bag, count, data, more);
        this.world.game.click(0, 0, GameClient.getInstance2().bagButton);
        this.world.game.stepUntil(() -> GameHarness.top() instanceof MainScreen, 20);
        this.world.game.step(5);
        return (MainScreen) GameHarness.top();
    }

    List<GameServer.Received> sent(String key) {
        return this.world.server.all(key);
    }

    @Test
    public void bagButtonOpensTheInventoryAndUsingAnItemAsksThenSendsTheUseRequest() throws Exception {
        MainScreen bag = this.openBag(item(3, 0, 501, 1, false) + item(4, 2, 502, 1, true), 2, "", "");
        // the bag tells the server how many items it shows
        assertEquals("2", this.sent("-56").get(0).fields);
        ContextMenu menu = this.world.tapBag(bag, 0);
        assertNotNull(menu);
        assertEquals(3, menu.panel.item.id);
        assertEquals(Strings.mainActionLabel, menu.buttons[1].label);
        // unbound equipment: use asks first (it binds), then sends 60 index, id
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.buttons[1]);
        assertTrue(GameHarness.top() instanceof DialogScreen);
        assertEquals(0, this.sent("60").size());
        this.world.press(2001);
        this.world.game.stepUntil(() -> this.sent("60").size() == 1, 50);
        assertEquals("0 3", this.sent("60").get(0).fields);
        // the bag stays open under the confirmation
        assertTrue(GameHarness.top() instanceof MainScreen);
    }

    @Test
    public void splitKeepsAtLeastOneAndSendsIdAndAmount() throws Exception {
        MainScreen bag = this.openBag(item(3, 0, 501, 5, false), 1, "", "");
        ContextMenu menu = this.world.tapBag(bag, 0);
        // a stack of 2 or more gets split in the one-tap row
        assertEquals(Strings.splitLabel, menu.buttons[3].label);
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.buttons[3]);
        AmountDialog dialog = (AmountDialog) GameHarness.top();
        this.world.press(1001);
        assertEquals(1, dialog.amountField.getValue());
        this.world.press(1004);
        assertEquals(4, dialog.amountField.getValue());
        this.world.press(1002);
        assertEquals(4, dialog.amountField.getValue());
        this.world.press(1003);
        this.world.game.stepUntil(() -> this.sent("118").size() == 1, 50);
        assertEquals("3 4", this.sent("118").get(0).fields);
    }

    @Test
    public void boundItemsCannotBeDiscardedAndADiscardAsksBeforeTheRemoveRequest() throws Exception {
        MainScreen bag = this.openBag(item(3, 0, 501, 1, false) + item(4, 1, 502, 1, true), 2, "", "");
        ContextMenu menu = this.world.tapBag(bag, 1);
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.buttons[2]);
        for (Button button : menu.panel.buttons) {
            assertFalse(Strings.discardLabel.equals(button.label));
        }
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.panel.buttons[0]);
        menu = this.world.tapBag(bag, 0);
        this.world.pressPanelButton(bag, menu, Strings.discardLabel);
        // the character asks before dropping (Avatar.confirmDrops)
        assertTrue(GameHarness.top() instanceof DialogScreen);
        assertEquals(0, this.sent("111").size());
        this.world.press(2006);
        this.world.game.stepUntil(() -> this.sent("111").size() == 1, 50);
        assertEquals("0", this.sent("111").get(0).fields);
    }

    @Test
    public void usingAStackOfPotionsAsksHowManyWithinTheStack() throws Exception {
        // item 30: a consumable (type 30) in the item table, a stack of 3
        MainScreen bag = this.openBag(item(30, 4, 501, 3, false), 1, "b:5 s:1" + row(30, "Bình máu", 30, 0), "");
        assertEquals("Bình máu", Avatar.getInstance().inventory[4].getName());
        ContextMenu menu = this.world.tapBag(bag, 4);
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.buttons[1]);
        QuantityDialog dialog = (QuantityDialog) GameHarness.top();
        this.world.press(1002);
        this.world.press(1002);
        this.world.press(1002);
        assertEquals(3, dialog.quantityField.getValue());
        this.world.press(1003);
        this.world.game.stepUntil(() -> this.sent("60").size() == 3, 50);
        assertEquals("4 30", this.sent("60").get(2).fields);
    }

    @Test
    public void unknownEffectTextsAreAskedForAndShownWhenTheServerAnswers() throws Exception {
        MainScreen bag = this.openBag(item(3, 7, 501, 1, 0, false, "902,25"), 1, "",
                "layout -62 b i\non -62\n  send -62 s:1 s:902 t:\"Sức mạnh\" t:\"Sức mạnh +#\" b:0 b:0 i:0 t:\"902,25\"\n");
        ContextMenu menu = this.world.tapBag(bag, 7);
        // effect 902 (in no other script: the texts stay for the run) has no text yet: the panel asks by the item's place (2 = bag, index)
        this.world.game.stepUntil(() -> this.sent("-62").size() == 1, 50);
        assertEquals("2 7", this.sent("-62").get(0).fields);
        this.world.game.click(bag.x + menu.x, bag.y + menu.y, menu.buttons[2]);
        this.world.game.stepUntil(() -> ItemSlotPanel.pendingText == null, 50);
        boolean shown = false;
        for (Object line : menu.panel.lines) {
            shown |= "Sức mạnh +25".equals(((TextLine) line).text);
        }
        assertTrue(shown);
    }

    @Test
    public void aBoxIsOpenedByItsPlaceAndEquipmentIsBoundAfterAsking() throws Exception {
        MainScreen bag = this.openBag(item(40, 3, 501, 1, false) + item(12, 8, 502, 1, false), 2,
                "b:5 s:2" + row(40, "Rương", 99, 0) + row(12, "Kiếm", 1, 0), "layout -3 i\nlayout 36 i\n");
        this.world.pressPanelButton(bag, this.world.tapBag(bag, 3), Strings.openLabel);
        this.world.game.stepUntil(() -> this.sent("-3").size() == 1, 50);
        assertEquals("3", this.sent("-3").get(0).fields);
        this.world.pressPanelButton(bag, this.world.tapBag(bag, 8), Strings.bindLabel);
        assertTrue(GameHarness.top() instanceof DialogScreen);
        this.world.press(2002);
        this.world.game.stepUntil(() -> this.sent("36").size() == 1, 50);
        assertEquals("8", this.sent("36").get(0).fields);
    }
}
