package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From the desktop start: the server's clan state (-112/-99) opens the clan window; the role
 * button's and the member rows' menus send the clan requests, through the clan's forms
 * (MessageComposeScreen -93, ValueInputDialog -98, InputDialog2 -95, ResultScreen2 -94) and
 * confirmations (kick -97, leave -96); a form refuses a number it cannot read with its notice; the
 * member tab's toggles stay off the window's other tabs.
 */
public class ClanTest extends PeopleWorld {

    static final String LAYOUTS = "layout -112/-93 t\nlayout -112/-97 t\nlayout -112/-98 t i\nlayout -112/-94 i\n";

    /** A member row: role (5 leader, 0 member), class, level, name, online. */
    static String member(int role, int level, String name, boolean online) {
        return "b:" + role + " b:1 b:0 s:" + level + " t:\"" + name + "\" i:10 i:20 z:" + online + " z:false ";
    }

    /** The clan state (ClanPanel.readState) with these members and this note ("$1": the request's text). */
    static String state(String note, String... members) {
        return "t:\"Rồng\" t:\"\" l:0 s:3 i:250 i:1000 i:100 i:5000 t:" + (note.startsWith("$") ? note : "\"" + note + "\"") + " b:2 s:" + members.length + " "
                + String.join("", members) + "s:1 t:\"Bob vào bang\" s:0 b:0 l:0 s:30";
    }

    /** Enters the world as a clan member; the server then sends the clan state. */
    ClanPanel openClan(String more, String... members) throws Exception {
        this.enter(avatar("Rồng"), "", LAYOUTS + more);
        this.server.send("-112 b:-99 " + state("", members));
        this.game.stepUntil(() -> GameHarness.top() instanceof ClanPanel, 50);
        this.game.step(3);
        return (ClanPanel) GameHarness.top();
    }

    /** Taps the clan's role button and picks row i of its menu. */
    void roleMenu(ClanPanel clan, int row) throws InterruptedException {
        this.game.click(clan.x, clan.y, clan.roleField);
        this.pick(clan, row);
    }

    /** Shows the member tab and taps the member row i. */
    void memberRow(ClanPanel clan, int row) throws InterruptedException {
        this.game.click(clan.x + clan.tabBar.x + 40, clan.y + clan.tabBar.y + 33 + 16);
        ScrollBar rows = clan.rows[1];
        this.game.click(clan.x + rows.x + 60, clan.y + rows.y + row * rows.cellSize + rows.cellSize / 2);
    }

    @Test
    public void clanStateOpensTheClanWindowAndTheLeaderSendsAClanMessage() throws Exception {
        ClanPanel clan = this.openClan("on -112/-93\n  send -112 b:-93 " + state("$1", member(5, 12, "Lữ khách", true)) + "\n",
                member(5, 12, "Lữ khách", true), member(0, 9, "Bob", true));
        assertEquals("Rồng", clan.clanName);
        assertEquals(2, clan.members.size());
        assertEquals(5, clan.myRole);
        assertEquals(Strings.leaderRoleName, clan.roleField.label);

        this.roleMenu(clan, 0);
        MessageComposeScreen form = (MessageComposeScreen) GameHarness.top();
        this.game.click(form.x, form.y, form.messageField);
        this.game.type("Họp!");
        this.press(100);
        assertEquals("\"Họp!\"", this.received("-112/-93", 1));
        // The reply carries the new clan state: the form closes and the window shows the note.
        this.game.stepUntil(() -> GameHarness.top() == clan, 50);
        assertArrayEquals(new String[] {"Họp!"}, clan.notes);
        assertEquals(1, clan.members.size());
    }

    @Test
    public void leaderKicksAMemberOnlyAfterConfirming() throws Exception {
        ClanPanel clan = this.openClan("", member(5, 12, "Lữ khách", true), member(0, 9, "Bob", true));
        this.memberRow(clan, 1);
        ChoicePopup menu = (ChoicePopup) clan.modalDialog;
        assertEquals(Strings.transferLeaderOption, menu.labels[0]);
        assertEquals(Strings.kickOption, menu.labels[3]);
        this.pick(clan, 3);
        assertTrue(GameHarness.top() instanceof DialogScreen);
        this.game.step(5);
        assertEquals(0, this.server.all("-112/-97").size());
        this.press(2001);
        assertEquals("\"Bob\"", this.received("-112/-97", 1));
    }

    @Test
    public void ownRowOpensNoMenuAndAPlainMemberMayOnlyLeave() throws Exception {
        ClanPanel clan = this.openClan("", member(5, 12, "Bob", true), member(0, 9, "Lữ khách", true));
        assertEquals(0, clan.myRole);
        assertEquals(Strings.memberRoleName, clan.roleField.label);
        this.memberRow(clan, 1);
        assertNull(clan.modalDialog);
        // A plain member's row menu has no role entries; the role button offers the clan
        // dialog and leave.
        this.memberRow(clan, 0);
        assertEquals(Strings.ignoreOption, ((ChoicePopup) clan.modalDialog).labels[0]);
        // Blocking lists Bob as an enemy, not as a friend, and sends no friend request (53).
        this.pick(clan, 0);
        assertTrue(GameClient.getInstance2().isIgnored("Bob"));
        assertFalse(GameClient.getInstance2().isFriend("Bob"));
        assertEquals(0, this.server.all("53").size());
        this.game.click(clan.x + clan.tabBar.x + 40, clan.y + clan.tabBar.y + 16);
        this.game.click(clan.x, clan.y, clan.roleField);
        assertArrayEquals(new String[] {Strings.clanDialogOption, Strings.leaveClanOption}, ((ChoicePopup) clan.modalDialog).labels);
        this.pick(clan, 1);
        this.press(2002);
        this.received("-112/-96", 1);
    }

    @Test
    public void clanFormsSendTheirNumbers() throws Exception {
        ClanPanel clan = this.openClan("", member(5, 12, "Lữ khách", true), member(0, 9, "Bob", true));
        // Funds (ResultScreen2 -94; InputDialog2 -95 is the same form).
        this.roleMenu(clan, 1);
        ResultScreen2 funds = (ResultScreen2) GameHarness.top();
        assertEquals(5000, funds.level);
        this.game.click(funds.x, funds.y, funds.valueField);
        this.game.type("1500");
        this.press(100);
        assertEquals("1500", this.received("-112/-94", 1));
        this.back();
        // A member's value (ValueInputDialog -98 sends the name and the number).
        this.memberRow(clan, 1);
        this.pick(clan, 4);
        ValueInputDialog value = (ValueInputDialog) GameHarness.top();
        this.game.click(value.x, value.y, value.valueField);
        this.game.type("25");
        this.press(100);
        assertEquals("\"Bob\" 25", this.received("-112/-98", 1));
    }

    @Test
    public void clanFormRefusesAnEmptyOrUnreadableNumberWithItsNotice() throws Exception {
        ClanPanel clan = this.openClan("", member(5, 12, "Lữ khách", true));
        this.roleMenu(clan, 1);
        ResultScreen2 funds = (ResultScreen2) GameHarness.top();
        Tooltip3.getInstance().clear();
        this.press(100);
        assertEquals(Strings.errorMessage, GameHarness.notice());
        // twelve digits are no int
        Tooltip3.getInstance().clear();
        this.game.click(funds.x, funds.y, funds.valueField);
        this.game.type("123456789012");
        this.press(100);
        assertEquals(Strings.errorMessage, GameHarness.notice());
        this.game.step(10);
        assertTrue(this.server.all("-112/-94").isEmpty());
    }

    @Test
    public void onlineOnlyListIsKeptPerPlayer() throws Exception {
        ClanPanel clan = this.openClan("", member(5, 12, "Lữ khách", true), member(0, 9, "Bob", false));
        this.game.click(clan.x + clan.tabBar.x + 40, clan.y + clan.tabBar.y + 33 + 16);
        assertEquals(2, clan.visibleMembers.size());
        this.game.click(clan.x, clan.y, clan.onlineToggle);
        assertTrue(clan.onlineToggle.checked);
        assertEquals(1, clan.visibleMembers.size());
        assertEquals(1, clan.rows[1].cellCount);
        assertTrue(FileStore.getBoolean("clanLữ khách"));
    }

    @Test
    public void theMemberTabsTogglesStayOnTheClanTab() throws Exception {
        ClanPanel clan = this.openClan("", member(5, 12, "Lữ khách", true));
        this.game.click(clan.x + clan.tabBar.x + 40, clan.y + clan.tabBar.y + 33 + 16);
        assertTrue(clan.children.contains(clan.onlineToggle));
        // the chat tab of the window's header: the clan tab's strip puts nothing of its pages there
        this.game.click(clan.x + clan.header.x + clan.header.scrollBar.cellSize * clan.getChatTabIndex() + 20, clan.y + clan.header.y + 12);
        assertEquals(clan.getChatTabIndex(), clan.tabSelection.selected);
        assertFalse(clan.children.contains(clan.onlineToggle));
        assertFalse(clan.children.contains(clan.bulletinButton));
    }
}
