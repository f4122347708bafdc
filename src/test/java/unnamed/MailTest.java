package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/** Mail: the mailbox (88), read 96, claim 95, delete 88, compose 87 (InboxScreen, InfoDialog, MailComposeScreen). */
public class MailTest extends GameTestBase {

    GameServer.Running server;

    public MailTest() throws Exception {
        this.game = GameHarness.start();
    }

    /** A mail (InboxScreen.readMailbox) expiring far ahead, with coins and optionally an item. */
    static String mail(int id, String sender, String subject, boolean read, int coins, boolean item) {
        return "s:" + id + " t:\"" + sender + "\" t:\"" + subject + "\" t:\"Nội dung " + id + "\" z:" + read
                + " l:2000000000 i:" + coins + " i:0 i:0 i:0 l:0 z:" + item + (item ? " " + ShopWorld.item(3, 0, 0, 2) : "");
    }

    InboxScreen open(int gold, String mails) throws Exception {
        this.server = ShopWorld.enter(this.game, ShopWorld.script(
                "layout 96 s\nlayout 95 s\nlayout 88 s s s\nlayout 87 t t t i s\non 95\n  send 95 s:$1\n", gold, 0, ShopWorld.item(2, 0, 0, 1)));
        this.server.send("88 " + mails);
        return ShopWorld.top(this.game, InboxScreen.class);
    }

    /** Taps row i of the mailbox list (beside its check box). */
    void row(InboxScreen inbox, int i) throws Exception {
        ScrollBar list = inbox.messageList;
        this.game.click(inbox.x + list.x + 100, inbox.y + list.y + i * list.cellSize + list.cellSize / 2);
    }

    void page(InboxScreen inbox, int i) throws Exception {
        ScrollBar row = inbox.scrollBar;
        this.game.click(inbox.x + row.x + i * row.cellSize + row.cellSize / 2, inbox.y + row.y + row.height / 2);
    }

    @Test
    public void mailboxFromTheServerIsReadClaimedAndDeleted() throws Exception {
        InboxScreen inbox = this.open(100, "s:2 " + mail(7, "Hệ thống", "Quà tặng", false, 500, true) + " " + mail(8, "An", "Chào", true, 0, false));
        assertEquals(2, inbox.rowChecks.length);

        this.row(inbox, 0);
        InfoDialog letter = (InfoDialog) inbox.modalDialog;
        assertEquals("Quà tặng", letter.info.title);
        assertEquals(List.of("7"), ShopWorld.sent(this.server, "96"));
        assertTrue(letter.info.read);

        this.game.click(inbox.x + letter.x, inbox.y + letter.y, letter.buttons[3]);
        assertEquals(List.of("7"), ShopWorld.sent(this.server, "95"));
        this.game.stepUntil(() -> !letter.info.hasRewards(), 30);

        this.row(inbox, 0);
        InfoDialog again = (InfoDialog) inbox.modalDialog;
        assertNull(again.buttons[3]);
        this.game.click(inbox.x + again.x, inbox.y + again.y, again.buttons[2]);
        ShopWorld.accept(this.game);
        assertEquals(List.of("1 7"), ShopWorld.sent(this.server, "88").stream().map(f -> f.substring(0, 3)).toList());
    }

    @Test
    public void composedMailGoesToTheReceiverWhoIsRemembered() throws Exception {
        InboxScreen inbox = this.open(100, "s:0");
        this.page(inbox, 1);
        this.game.click(inbox.x, inbox.y, inbox.receiverField);
        this.game.type("Bình");
        this.game.click(inbox.x, inbox.y, inbox.contentField);
        this.game.type("Hẹn");
        this.game.click(inbox.x, inbox.y, inbox.goldField);
        this.game.type("50");
        ShopWorld.press(this.game, inbox, 1);
        assertEquals(List.of("\"Bình\" \"" + Strings.defaultSubject + "\" \"Hẹn\" 50 -1"), ShopWorld.sent(this.server, "87"));
        assertTrue(new InboxScreen(GameHarness.screen()).receivers.contains("Bình"));

        // The remembered receiver is offered by the picker beside the field.
        inbox.receiverField.setText("");
        ShopWorld.press(this.game, inbox, 1003);
        ReceiverPicker picker = (ReceiverPicker) inbox.modalDialog;
        this.game.click(inbox.x + picker.x + picker.list.x + 20, inbox.y + picker.y + picker.list.y + 9);
        assertEquals("Bình", inbox.receiverField.getText());
    }

    @Test
    public void onScreenKeyboardOfTheContentFieldIsDrawnAtTheBottomAndTypes() throws Exception {
        InboxScreen inbox = this.open(100, "s:0");
        this.page(inbox, 1);
        // the player chose the in-game keyboard (options, config value 9)
        ConfigStore.get().setValue(9, 0);
        this.game.click(inbox.x, inbox.y, inbox.contentField);
        VietnameseKeyboard keys = (VietnameseKeyboard) GameHarness.top();
        this.game.step(1);
        // the keys in their places, the keyboard's colour beside them and down to the bottom
        int scale = Game.getInstance().scale;
        BufferedImage frame = ScreenImage.getFrame();
        for (Button key : new Button[] {keys.keys[0], keys.keys[21], keys.keys[45]}) {
            assertEquals(ScreenRenderer.getColorByCode(-11), frame.getRGB((keys.x + key.x + 2) * scale, (keys.y + key.y + 2) * scale));
        }
        assertEquals(ScreenRenderer.getColorByCode(-24), frame.getRGB(scale, (keys.y + 1) * scale));
        assertEquals(ScreenRenderer.getColorByCode(-24), frame.getRGB(scale, (keys.y + keys.height) * scale - 1));
        // m, a, i
        for (int key : new int[] {38, 21, 17}) {
            this.game.click(keys.x, keys.y, keys.keys[key]);
        }
        assertEquals("mai", inbox.contentField.getText());
    }

    @Test
    public void mailNeedsAReceiverAndTheGoldWithTheFee() throws Exception {
        InboxScreen inbox = this.open(55, "s:0");
        this.page(inbox, 1);
        ShopWorld.press(this.game, inbox, 1);
        assertEquals(Strings.missingReceiverMessage, ShopWorld.notice());
        this.game.click(inbox.x, inbox.y, inbox.receiverField);
        this.game.type("Bình");
        this.game.click(inbox.x, inbox.y, inbox.goldField);
        this.game.type("50");
        ShopWorld.press(this.game, inbox, 1);
        assertFalse(Strings.missingReceiverMessage.equals(ShopWorld.notice()));
        assertEquals(0, ShopWorld.sent(this.server, "87").size());
        assertFalse(inbox.receiverPickButton.isActive());
    }

    @Test
    public void replyFillsTheReceiverAndTheSubject() throws Exception {
        InboxScreen inbox = this.open(100, "s:2 " + mail(8, "An", "Chào", true, 0, false) + " " + mail(9, "Bo", "Re: Hẹn", true, 0, false));
        this.row(inbox, 0);
        InfoDialog letter = (InfoDialog) inbox.modalDialog;
        this.game.click(inbox.x + letter.x, inbox.y + letter.y, letter.buttons[0]);
        assertEquals(inbox.maxIndex() - 1, inbox.choices.selected);
        assertEquals("An", inbox.receiverField.getText());
        assertEquals("Re: Chào", inbox.subjectField.getText());

        // A subject that already starts with the prefix is kept as it is.
        this.page(inbox, 0);
        this.row(inbox, 1);
        InfoDialog second = (InfoDialog) inbox.modalDialog;
        this.game.click(inbox.x + second.x, inbox.y + second.y, second.buttons[0]);
        assertEquals("Bo", inbox.receiverField.getText());
        assertEquals("Re: Hẹn", inbox.subjectField.getText());
    }
}
