package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import unnamed.server.GameServer;

/**
 * Move, from the desktop start on the sample village (a ground at feet y 239, a ledge over
 * x 192-335 at feet y 167, the avatar at 120, 239): tap-to-move over the platform graph, the
 * joystick (move cursor, config value 12), and the position reports (-111).
 */
public class WorldMoveTest extends GameTestBase {

    GameServer.Running world() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample"));
        return this.game.server;
    }

    /** The spot the -111 reports describe, replayed from the map's spot. */
    static int[] reported(GameServer.Running server, int x, int y) {
        for (GameServer.Received r : moves(server)) {
            String[] f = r.fields.split(" ");
            switch (r.sub % 3) {
                case 0 -> y += Integer.parseInt(f[0]);
                case 1 -> x += Integer.parseInt(f[0]);
                default -> {
                    x = Integer.parseInt(f[0]);
                    y = Integer.parseInt(f[1]);
                }
            }
        }
        return new int[] {x, y};
    }

    /** The position reports (-111, sub-command 0-5) received so far. */
    static List<GameServer.Received> moves(GameServer.Running server) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.type == -111).toList();
        }
    }

    @Test
    public void j9TapOnTheLedgeWalksTheAvatarUpOntoItAndTheReportsFollow() throws Exception {
        GameServer.Running server = this.world();
        Avatar avatar = Avatar.getInstance();
        Game g = Game.getInstance();
        assertEquals(48, g.cameraY);
        // a tap above the ledge: the route climbs onto it and ends on the ledge's top
        this.game.click(260 - g.cameraX, 150 - g.cameraY);
        this.game.stepUntil(() -> avatar.x == 260 && avatar.y == 167 && avatar.currentPath == null, 200);
        assertTrue(SpinnerIcon.getInstance().x > 0);
        this.game.step(10);
        this.game.stepUntil(() -> {
            int[] at = reported(server, 120, 239);
            return at[0] == 260 && at[1] == 167;
        }, 50);
    }

    void report(int x, int y) throws InterruptedException {
        Avatar.getInstance().x = (short) x;
        Avatar.getInstance().y = (short) y;
        int before = moves(this.game.server).size();
        PositionSync.sendPosition(true);
        for (int i = 0; i < 200 && moves(this.game.server).size() == before; i++) {
            Thread.sleep(5);
        }
    }

    String last() {
        List<GameServer.Received> all = moves(this.game.server);
        GameServer.Received r = all.get(all.size() - 1);
        return r.sub + " " + r.fields;
    }

    @Test
    public void positionReportIsAOneAxisStepThatFitsAByteElseTheSpotAndMountedWhenRiding() throws Exception {
        this.world();
        GameClient.paused = true;
        this.game.step(1);
        GameClient.paused = false;
        PositionSync.lastX = 120;
        PositionSync.lastY = 239;
        this.report(150, 239);
        assertEquals("1 30", this.last());
        this.report(150, 230);
        assertEquals("0 -9", this.last());
        this.report(300, 230);
        assertEquals("2 300 230", this.last());
        this.report(301, 231);
        assertEquals("2 301 231", this.last());
        byte walking = Avatar.getInstance().state;
        Avatar.getInstance().state = Avatar.STATE_MOUNTED;
        this.report(311, 231);
        assertEquals("4 10", this.last());
        // nothing while a map change is awaited; the next report starts from the last one sent
        Avatar.getInstance().state = walking;
        GameClient.getInstance2().busy = true;
        int count = moves(this.game.server).size();
        PositionSync.sendPosition(true);
        assertEquals(311, PositionSync.lastX);
        GameClient.getInstance2().busy = false;
        this.report(321, 231);
        assertEquals(count + 1, moves(this.game.server).size());
        assertEquals("1 10", this.last());
    }

    @Test
    public void joystickHeldRightWalksRightWithTheHandleOnItsCircleAndLetGoItGoesHome() throws Exception {
        this.world();
        Avatar avatar = Avatar.getInstance();
        MapCursor cursor = GameClient.getInstance2().moveCursor;
        int cx = cursor.x + cursor.width / 2;
        int cy = cursor.y + cursor.height / 2;
        this.game.press(cx, cy);
        for (int d = 10; d <= 30; d += 10) {
            this.game.drag(cx + d, cy);
        }
        // dragged past the 33 px circle to the right: the handle stays on it, to the right
        this.game.drag(cx + 36, cy);
        assertEquals(cursor.width / 2 + 33, cursor.marker.x);
        assertEquals(cursor.height / 2, cursor.marker.y);
        assertEquals(90, cursor.marker.angle);
        this.game.step(40);
        assertTrue("walked right: " + avatar.x, avatar.x > 200);
        assertEquals(239, avatar.y);
        this.game.release(cx + 36, cy);
        this.game.step(30);
        int stopped = avatar.x;
        this.game.step(10);
        assertEquals(stopped, avatar.x);
        assertEquals(cursor.marker.baseX, cursor.marker.x);
    }

    @Test
    public void followFingerModeTakesTheLeftOfTheScreenAndAPressThereWalksToIt() throws Exception {
        this.world();
        ConfigStore.get().setValue(12, 2);
        MapCursor cursor = GameClient.getInstance2().moveCursor;
        cursor.onReset();
        this.game.step(1);
        assertEquals(MapCursor.cellSize, cursor.width);
        Game g = Game.getInstance();
        this.game.press(60, 239 - 10 - g.cameraY);
        this.game.release(60, 239 - 10 - g.cameraY);
        Avatar avatar = Avatar.getInstance();
        this.game.stepUntil(() -> avatar.x == 60 && avatar.currentPath == null, 100);
        assertEquals(239, avatar.y);
    }
}
