package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * From the desktop start: the server's code lock state (-112/-47) opens SaveUploadScreen; its
 * actions send -112/-47 level and code after a confirmation; a code to remember is kept in the
 * slot's aupro file when the server's reply says it is set, and sent again (level 2) when the
 * character enters the world.
 */
public class CodeLockTest extends PeopleWorld {

    static final String LAYOUTS = "layout -112/-47 b t\n";

    /** Enters the world (a remembered code is sent on entry); the server sends a state. */
    SaveUploadScreen openLock(String remembered, String more) throws Exception {
        this.game = GameHarness.start();
        SaveUploadScreen.cloudEnabled = true;
        if (remembered != null) {
            FileStore.write("aupro0", Util.encode(remembered));
        }
        this.login(avatar(null), "", LAYOUTS + more);
        this.server.send("-112 b:-47 z:" + (remembered != null) + " z:false i:0");
        this.game.stepUntil(() -> GameHarness.top() instanceof SaveUploadScreen, 50);
        this.game.step(2);
        return (SaveUploadScreen) GameHarness.top();
    }

    @Test
    public void codeSetOnTheLockIsRememberedAndSentAgainOnTheNextEntry() throws Exception {
        SaveUploadScreen lock = this.openLock(null, "on -112/-47\n  send -112 b:-47 z:true z:true i:0\n");
        // Nothing remembered yet: entering the world sent no code.
        assertEquals(0, this.server.all("-112/-47").size());
        assertNotNull(lock.dialog);
        this.game.click(lock.x, lock.y, lock.nameField);
        this.game.type("4321");
        // Not set yet: only the alternate action (1003, level 1 after asking) is open.
        Button save = (Button) lock.children.stream().filter(c -> c instanceof Button && ((Button) c).commandId == 1005).findFirst().get();
        assertTrue(save.disabled);
        this.press(1003);
        assertEquals(0, this.server.all("-112/-47").size());
        this.press(2013);
        assertEquals("1 \"4321\"", this.received("-112/-47", 1));
        // The reply says the code is set: the slot's file keeps it.
        this.game.stepUntil(() -> FileStore.read("aupro0") != null, 50);
        assertEquals("4321", Util.decode(FileStore.read("aupro0")));
        // The close button closes the lock.
        SaveUploadScreen shown = (SaveUploadScreen) GameHarness.top();
        this.game.click(shown.x, shown.y, shown.dialog);
        this.game.step(2);
        assertFalse(GameHarness.top() instanceof SaveUploadScreen);
        // The character enters the world again: the remembered code goes out with level 2.
        this.server.send("-125 b:-127 " + avatar(null));
        assertEquals("2 \"4321\"", this.received("-112/-47", 2));
    }

    @Test
    public void codeNotToRememberIsDroppedFromTheSlotFile() throws Exception {
        SaveUploadScreen lock = this.openLock("1111", "");
        // The remembered code went out on entry.
        assertEquals("2 \"1111\"", this.received("-112/-47", 1));
        this.game.click(lock.x, lock.y, lock.checkbox);
        assertFalse(lock.checkbox.checked);
        this.game.click(lock.x, lock.y, lock.nameField);
        this.game.type("9999");
        // The direct action sends at once (level 2); the reply says a code is set.
        this.press(1004);
        assertEquals("2 \"9999\"", this.received("-112/-47", 2));
        this.server.send("-112 b:-47 z:true z:true i:0");
        this.game.stepUntil(() -> FileStore.read("aupro0") == null, 50);
        assertNull(FileStore.read("aupro0"));
    }
}
