package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import unnamed.server.GameServer;

/** The upgrade offer (UpgradeScreen -82, its ResourceInfoPanel popups) and the event centre (UpgradeScreen2). */
public class UpgradeTest extends GameTestBase {

    @Test
    public void serverOffersAnUpgradeTheSlotsShowItsAmountsAndCancelCloses() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -112/-46 b i
                on -112/-82
                  send -112 b:-82
                """));
        UpgradeScreen offer = (UpgradeScreen) Workshop.open(this.game, server, "50 i:-82 z:true i:10 i:20 i:30 i:40", UpgradeScreen.class);
        assertTrue(offer.hasSlots);
        // Slot 0 shows the third amount and its popup opens the panel of kind 0 on the same amount.
        ScrollBar slot = offer.slots6[0];
        this.game.click(offer.x + slot.x + slot.width / 2, offer.y + slot.y + slot.height / 2);
        ChoicePopup popup = (ChoicePopup) offer.modalDialog;
        this.game.click(offer.x + popup.x + 30, offer.y + popup.y + 14);
        this.game.stepUntil(() -> GameHarness.top() instanceof ResourceInfoPanel, 20);
        ResourceInfoPanel panel = (ResourceInfoPanel) GameHarness.top();
        assertEquals(0, panel.type);
        assertEquals(30, panel.amount(2));
        this.game.click(panel.x, panel.y, panel.modeButton);
        this.game.type("25");
        Workshop.press(this.game, panel, 100);
        this.game.stepUntil(() -> !server.all("-112/-46").isEmpty(), 20);
        assertEquals("0 25", Workshop.last(server, "-112/-46"));

        this.game.stepUntil(() -> GameHarness.top() == offer, 20);
        Workshop.press(this.game, offer, 5003);
        Workshop.press(this.game, GameHarness.top(), 2000);
        this.game.stepUntil(() -> !GameHarness.screen().stack.contains(offer), 30);
        assertEquals(1, server.all("-112/-82").size());
    }

    @Test
    public void offerDrawsABagThatEndsMidRowAndTakesTapsPastItsEnd() throws Exception {
        GameServer.Running server = Workshop.enter(this, Workshop.script("", Workshop.item(1, 0, 19, 1, 0, ""))
                .replace("s:36 s:1", "s:20 s:1"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            UpgradeScreen offer = (UpgradeScreen) Workshop.open(this.game, server, "50 i:-82 z:false i:0 i:0 i:0 i:0", UpgradeScreen.class);
            // Three rows of nine: cells 20 to 26 hold no bag slot.
            assertEquals(27, offer.grid.rows * offer.grid.columns);
            Workshop.cell(this.game, offer, offer.grid, 22);
            assertEquals(22, offer.grid.selectedIndex);
            this.game.step(2);
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Exception"));
    }

    @Test
    public void eventCentreUpgradesABuildingAndItsWheelStopsOnTheSectorTheServerDrew() throws Exception {
        String state = "i:0 b:0 i:0 i:0 z:false z:false l:-1 l:0 l:-1 l:0 i:0 v:1 s:0 v:LEVEL l:-1";
        GameServer.Running server = Workshop.enter(this, Workshop.script("""
                layout -112/-13 b
                on -112/-13
                  send -112 b:-13 STATE
                on -112/-60
                  send -112 b:-60 b:2 i:500 v:0
                """.replace("STATE", state.replace("LEVEL", "1")))
                // One building (GameData UPGRADES): three levels, 100 of the first cost.
                .replace("b:30 b:2", "b:32 b:1 t:\"Tường thành\" b:3 i:100 i:0 i:0 i:0 s:-1 i:0 b:30 b:2"));
        // The event centre's state (UpgradeScreen2.readSave): timers, one spin left, no entries, level 0.
        UpgradeScreen2 events = (UpgradeScreen2) Workshop.open(this.game, server, "-112 b:-1 " + state.replace("LEVEL", "0"), UpgradeScreen2.class);
        assertEquals(1, events.startStage);
        // Buildings: sub-tab 3 of tab 0; the button on the building's cost row. The answer's state
        // builds the centre again, at level 1.
        Workshop.subTab(this.game, events, 0, 3);
        UpgradeScreen2 answered = Workshop.upgrade(this.game, events);
        assertEquals(1, answered.levels[0]);
        assertEquals("0", Workshop.last(server, "-112/-13"));

        // Its sub-tab 1 of tab 1, the wheel, and the spin button.
        Workshop.subTab(this.game, answered, 1, 1);
        Workshop.press(this.game, answered, 1205);
        assertTrue(answered.spinning);
        this.game.stepUntil(() -> !answered.spinning, 400);

        assertEquals(1, server.all("-112/-60").size());
        assertEquals(2, answered.targetSector);
        assertEquals(0, answered.startStage);
        assertTrue(Workshop.notice().contains("500"));
    }
}
