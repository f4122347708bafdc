package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/**
 * From the desktop start: the HUD's friends button opens the social window (PlayerListScreen,
 * which asks for its lists with 43); the friend and party tabs send their requests (76, 79,
 * 41-47) and show the server's replies; the chat tab's colour picker (ColorPickerPanel)
 * colours the console lines (22).
 */
public class SocialTest extends PeopleWorld {

    static final String LAYOUTS = "layout 76 t\nlayout 79 t\nlayout 46 t\nlayout 22 b t t\n";
    /** Friends Bob (online) and Cara (asks to be a friend), enemy Dan. */
    static final String LISTS = "s:2 t:\"Bob\" b:0 z:true t:\"Cara\" b:2 z:false s:1 t:\"Dan\" z:true";

    /** Enters the world and presses the friends button; the server answers 43 with the lists. */
    PlayerListScreen openSocial(String more) throws Exception {
        this.enter(avatar(null), "", LAYOUTS + "on 43\n  send 43 " + LISTS + "\n" + more);
        this.game.click(0, 0, GameClient.getInstance2().friendsButton);
        this.game.stepUntil(() -> GameHarness.top() instanceof PlayerListScreen, 20);
        PlayerListScreen social = (PlayerListScreen) GameHarness.top();
        this.game.stepUntil(() -> GameClient.getInstance2().flags.size() == 2, 50);
        this.game.step(2);
        return social;
    }

    /** Taps console tab i (0 party, 1 friends, 2 enemies, 3 chat) on the header. */
    void tab(PlayerListScreen social, int i) throws InterruptedException {
        this.game.click(social.x + social.header.x + social.header.scrollBar.cellSize * i + 20, social.y + social.header.y + 12);
    }

    /** Taps row i of the list of the open friend or enemy tab. */
    void row(PlayerListScreen social, int i) throws InterruptedException {
        ScrollBar rows = social.rowTables[social.tabSelection.index][0];
        this.game.click(social.x + rows.x + 80, social.y + rows.y + i * rows.cellSize + rows.cellSize / 2);
    }

    @Test
    public void friendsButtonOpensTheListsAndAcceptingARequestSends79() throws Exception {
        PlayerListScreen social = this.openSocial("on 79\n  send 79 s:2 t:\"Bob\" b:0 z:true t:\"Cara\" b:0 z:true s:1 t:\"Dan\" z:true\n");
        assertEquals(1, this.server.all("43").size());
        this.tab(social, 1);
        assertEquals(2, social.friendList.size());
        int cara = ((RankedItem) social.friendList.elementAt(0)).name.equals("Cara") ? 0 : 1;
        this.row(social, cara);
        ChoicePopup menu = (ChoicePopup) social.modalDialog;
        assertEquals(Strings.acceptLabel, menu.labels[0]);
        assertEquals(Strings.rejectLabel, menu.labels[1]);
        this.pick(social, 0);
        assertEquals("\"Cara\"", this.received("79", 1));
        this.game.stepUntil(() -> ((RankedItem) social.friendList.elementAt(cara)).status == 0, 50);
        assertEquals(2, social.rowToggles[0].length);
    }

    @Test
    public void addingAFriendByNameSends53AndListsAFriendNotAnEnemy() throws Exception {
        PlayerListScreen social = this.openSocial("layout 53 t\n");
        this.tab(social, 1);
        this.press(1002);
        PromptDialog prompt = (PromptDialog) GameHarness.top();
        this.game.click(prompt.x, prompt.y, prompt.nameField);
        this.game.type("Vy");
        this.press(PromptDialog.EVT_OK);
        assertEquals("\"Vy\"", this.received("53", 1));
        assertTrue(GameClient.getInstance2().isFriend("Vy"));
        assertFalse(GameClient.getInstance2().isIgnored("Vy"));
        // The server's answer is the lists, with Vy asked.
        this.server.send("53 s:3 t:\"Bob\" b:0 z:true t:\"Cara\" b:2 z:false t:\"Vy\" b:2 z:false s:1 t:\"Dan\" z:true");
        this.game.stepUntil(() -> social.friendList.size() == 3, 50);
        assertEquals(1, social.enemyList.size());
    }

    /** Whether the toast line (Tooltip3) shows or queues this text. */
    static boolean toasted(String text) {
        Tooltip3 toasts = Tooltip3.getInstance();
        return toasts.current != null && toasts.current.label.equals(text)
                || toasts.queue.stream().anyMatch(e -> ((MenuEntry) e).label.equals(text));
    }

    @Test
    public void removingTickedFriendsSendsOneRequestEachAndNothingWhenNoneIsTicked() throws Exception {
        PlayerListScreen social = this.openSocial("");
        this.tab(social, 1);
        Tooltip3.getInstance().clear();
        this.press(1004);
        assertTrue(toasted(Strings.nothingSelectedMessage));
        int bob = ((RankedItem) social.friendList.elementAt(0)).name.equals("Bob") ? 0 : 1;
        ScrollBar rows = social.rowTables[1][0];
        CheckBox tick = social.rowToggles[0][bob];
        this.game.click(social.x + rows.x + tick.x + tick.width / 2, social.y + rows.y + tick.y + tick.height / 2);
        assertTrue(tick.checked);
        this.press(1004);
        assertEquals("\"Bob\"", this.received("76", 1));
        // "Remove" clears the requests that wait for an answer: Cara's only.
        this.press(1005);
        assertEquals("\"Cara\"", this.received("76", 2));
        this.game.step(3);
        assertEquals(2, this.server.all("76").size());
        assertTrue(toasted(Util.format(Strings.removedCountFormat, "1")));
    }

    @Test
    public void partyIsAskedFor41AndItsLeaderGetsTheLeaderOptions() throws Exception {
        PlayerListScreen social = this.openSocial("on 41\n  send 41 z:false b:2 t:\"Lữ khách\" s:12 b:0 b:0 t:\"Bob\" s:9 b:1 b:0\n");
        assertEquals(Strings.soloPrimaryLabel, social.primaryButton.label);
        assertTrue(social.secondaryButton.disabled);
        assertTrue(social.statusToggle.disabled);
        this.press(101);
        this.received("41", 1);
        this.game.stepUntil(() -> GameClient.getInstance2().accessFilter.members.size() == 2, 50);
        assertTrue(GameClient.getInstance2().accessFilter.isLeader());
        // In a party: the leave button, and for its leader the lock and auto toggles, are enabled.
        assertEquals(Strings.partyPrimaryLabel, social.primaryButton.label);
        assertFalse(social.secondaryButton.disabled);
        assertFalse(social.statusToggle.disabled);
        this.game.click(social.x, social.y, social.statusToggle);
        this.received("42", 1);
        assertEquals(2, social.rowTables[0][0].cellCount);
        // Bob's row (the leader is first): the leader's two options come first; the first sends 46.
        ScrollBar rows = social.rowTables[0][0];
        this.game.click(social.x + 4 + rows.x + 80, social.y + social.getDefaultHeight() + 22 + rows.cellSize + rows.cellSize / 2);
        ChoicePopup menu = (ChoicePopup) social.modalDialog;
        assertNotNull(menu);
        assertEquals(Strings.firstLeaderOptionLabel, menu.labels[0]);
        this.pick(social, 0);
        assertEquals("\"Bob\"", this.received("46", 1));
    }

    @Test
    public void lookingUpAPartyMemberAsksForThatMembersName() throws Exception {
        PlayerListScreen social = this.openSocial("layout 58 t\non 41\n  send 41 z:false b:2 t:\"Lữ khách\" s:12 b:0 b:0 t:\"Bob\" s:9 b:1 b:0\n");
        this.press(101);
        this.game.stepUntil(() -> GameClient.getInstance2().accessFilter.members.size() == 2, 50);
        ScrollBar rows = social.rowTables[0][0];
        this.game.click(social.x + 4 + rows.x + 80, social.y + social.getDefaultHeight() + 22 + rows.cellSize + rows.cellSize / 2);
        ChoicePopup menu = (ChoicePopup) social.modalDialog;
        this.pick(social, Arrays.asList(menu.labels).indexOf(Strings.lookupLabel));
        assertEquals("\"Bob\"", this.received("58", 1));
    }

    @Test
    public void refreshingThePartyListTellsWhenNoPartyIsOpen() throws Exception {
        PlayerListScreen social = this.openSocial("on 45\n  send 45 b:0\n");
        // The second page of the party tab asks for the open parties (45) when it is shown.
        this.game.click(social.x + social.tabBar.x + social.tabBar.scrollBar.cellSize + 20, social.y + social.tabBar.y + 10);
        assertEquals(1, social.tabBar.selection.index);
        this.received("45", 1);
        this.game.step(5);
        Tooltip3.getInstance().clear();
        this.press(103);
        this.received("45", 2);
        this.game.stepUntil(() -> toasted(Strings.noGroupsMessage), 50);
        assertFalse(social.hintPending);
    }

    @Test
    public void consoleKeepsShowingNewLinesOnceTheLogIsFull() throws Exception {
        PlayerListScreen social = this.openSocial("");
        this.tab(social, 3);
        for (int i = 0; i <= ChatConsole.MAX_HISTORY; i++) {
            this.server.send("22 b:0 t:\"Bob\" t:\"l" + i + "\"");
        }
        this.game.stepUntil(() -> !social.chatLines.isEmpty() && social.chatLines.lastElement().toString().endsWith("l" + ChatConsole.MAX_HISTORY), 100);
        this.server.send("22 b:0 t:\"Bob\" t:\"newest\"");
        this.game.stepUntil(() -> social.chatLines.lastElement().toString().endsWith("newest"), 50);
    }

    @Test
    public void pickedChatColourStartsTheConsoleLine() throws Exception {
        PlayerListScreen social = this.openSocial("");
        this.tab(social, 3);
        assertEquals(social.getChatTabIndex(), social.tabSelection.index);
        // The social console talks on the party channel.
        assertEquals(ChatConsole.CHANNEL_PARTY, social.modeTabs.selection.selected);
        this.game.click(social.x, social.y, social.colorButton);
        ColorPickerPanel picker = (ColorPickerPanel) social.modalDialog;
        // Swatch 11 (row 2, column 3) is red.
        this.game.click(social.x + picker.x + 3 * picker.cellSize + 10, social.y + picker.y + 2 * picker.cellSize + 10);
        this.game.step(6);
        assertFalse(social.children.contains(picker));
        assertEquals(ColorCodes.getRedCode(), GameClient.getInstance2().chatInput2);
        this.game.click(social.x, social.y, social.chatField);
        this.game.type("hi");
        this.game.click(social.x, social.y, social.sendButton);
        assertEquals("3 \"\" \"" + ColorCodes.getRedCode() + "hi\"", this.received("22", 1));
    }
}
