package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Vector;
import org.junit.Test;
import unnamed.server.GameServer;

/**
 * The world screen, from the desktop start with the sample village and the world script
 * (stubs/unnamed/server/world.script): monsters from the server (65, 62), their roaming, a
 * monster's attack with its shot (66, Trig), a drop flying to the player (68), an effect (67),
 * placed objects (Enemy2 after 62's monsters) and the draw order.
 */
public class WorldScreenTest extends GameTestBase {

    GameServer.Running world() throws Exception {
        this.game = GameHarness.enterWorld(GameHarness.stub("sample") + GameHarness.stub("world"));
        return this.game.server;
    }

    /** The frame's pixel at a world spot. */
    static int pixel(int x, int y) {
        Game g = Game.getInstance();
        return ScreenImage.getFrame().getRGB((x - g.cameraX) * g.scale, (y - g.cameraY) * g.scale);
    }

    @Test
    public void j8MonstersRoamAreTargetedByATapAttackWithAShotAndTheirDropFliesToThePlayer() throws Exception {
        GameServer.Running server = this.world();
        GameClient world = GameClient.getInstance2();
        Avatar avatar = Avatar.getInstance();
        this.game.stepUntil(() -> world.findMonster(3) != null, 20);
        Monster slime = world.findMonster(1);
        assertEquals("Thạch nhầy", slime.getName());
        // 67: a spark plays where the player stands (three loops of its two frames), then leaves
        assertTrue(world.objects.lastElement() instanceof SpriteEffect);
        this.game.step(60);
        assertEquals(3, world.objects.size());
        // it roams in its box (40 around where it appeared), on the ground, and is drawn there
        assertTrue(slime.x != 300 && slime.x >= 260 && slime.x <= 340);
        assertEquals(239, slime.y);
        int green = pixel(slime.x, slime.y - 8);
        assertTrue(Integer.toHexString(green), (green >> 8 & 0xff) > 150 && (green >> 16 & 0xff) < 120);

        this.game.click(slime.x - Game.getInstance().cameraX, slime.y - 8 - Game.getInstance().cameraY);
        assertSame(slime, world.currentTarget);
        this.game.stepUntil(() -> server.all("64").size() == 1, 20);
        assertEquals("1 1", server.all("64").get(0).fields);

        // 66: it lunges and shoots at the player; the shot flies and shows its value over the player
        server.send("66 s:1");
        this.game.stepUntil(() -> world.particles.size() == 1, 30);
        Trig shot = (Trig) world.particles.elementAt(0);
        int from = Math.abs(shot.x - avatar.getCenterX());
        this.game.step(2);
        assertTrue(Math.abs(shot.x - avatar.getCenterX()) < from);
        this.game.stepUntil(() -> world.particles.isEmpty(), 60);
        assertEquals(1, avatar.timedEvents.size());
        assertEquals(avatar.x, ((Effect2) avatar.timedEvents.elementAt(0)).x);

        // 68 then 65 with state 4: the drop waits with the slime, which dies; it flies to the player
        server.send("68 s:1 s:3 b:0 s:0 i:0 i:1 b:0 b:0 b:0 z:false l:0 t:\"\" t:\"\"");
        server.send("65 s:1 z:true t:\"\" s:1 s:300 s:239 s:3 b:1 b:4 i:0 i:30 i:12 b:0 b:0");
        this.game.stepUntil(() -> world.buttons2.size() == 1, 20);
        WalkingSprite drop = (WalkingSprite) world.buttons2.elementAt(0);
        assertEquals(3, drop.host.id);
        assertNull(world.currentTarget);
        this.game.stepUntil(() -> server.all("64").size() == 2, 20);
        assertEquals("[0]", java.util.Arrays.toString(server.all("64").get(1).data));
        this.game.stepUntil(() -> world.buttons2.isEmpty(), 30);
        assertEquals(avatar.x, drop.x);
        assertEquals(3, world.objects.size());
    }

    @Test
    public void aBurningMonsterShootsOneShotPerAttack() throws Exception {
        GameServer.Running server = this.world();
        GameClient world = GameClient.getInstance2();
        this.game.stepUntil(() -> world.findMonster(3) != null, 20);
        Monster old = world.findMonster(1);
        server.send("65 s:1 z:true t:\"\" s:1 s:300 s:239 s:3 b:1 b:2 i:30 i:30 i:12 b:0 b:1 s:10 i:0 l:0 i:0");
        this.game.stepUntil(() -> world.findMonster(1) != old, 20);
        server.send("66 s:1");
        this.game.stepUntil(() -> !world.particles.isEmpty(), 60);
        this.game.step(3);
        assertEquals(1, world.particles.size());
        this.game.stepUntil(() -> world.particles.isEmpty(), 60);
        assertEquals(1, Avatar.getInstance().timedEvents.size());
    }

    @Test
    public void aMonsterSentAgainTakesTheOldOnesPlaceAndTarget() throws Exception {
        GameServer.Running server = this.world();
        GameClient world = GameClient.getInstance2();
        this.game.stepUntil(() -> world.findMonster(3) != null, 20);
        Monster old = world.findMonster(2);
        world.setTarget(old);
        int at = world.objects.indexOf(old);
        server.send("65 s:2 z:true t:\"\" s:1 s:700 s:239 s:3 b:1 b:2 i:12 i:30 i:12 b:0 b:0");
        this.game.stepUntil(() -> world.findMonster(2) != old, 20);
        Monster now = world.findMonster(2);
        assertEquals(12, now.health);
        assertSame(now, world.currentTarget);
        assertEquals(at, world.objects.indexOf(now));
        assertEquals(1, server.all("64").size());
        // a new number is one more monster
        server.send("65 s:9 z:true t:\"\" s:0 s:640 s:239 s:1 b:1 b:2 i:9 i:9 i:0 b:0 b:0");
        this.game.stepUntil(() -> world.findMonster(9) != null, 20);
        assertEquals(4, world.objects.stream().filter(o -> o instanceof Monster).count());
    }

    @Test
    public void theMapsPlacedObjectsFollowItsMonstersAndEverythingIsDrawnByKindThenDepth() throws Exception {
        GameServer.Running server = this.world();
        GameClient world = GameClient.getInstance2();
        // 62 again: dummies 4 (on the ledge) and 5 (on the ground), then a sign (kind 0) by dummy 5
        server.send("62 s:0 b:1 s:120 s:239 s:2"
                + " s:4 z:true t:\"\" s:0 s:250 s:167 s:1 b:1 b:2 i:9 i:9 i:0 b:0 b:0"
                + " s:5 z:true t:\"\" s:0 s:330 s:239 s:1 b:1 b:2 i:9 i:9 i:0 b:0 b:0"
                + " s:1 s:0 s:300 s:239 b:0");
        this.game.stepUntil(() -> world.findMonster(5) != null, 20);
        this.game.step(2);
        Enemy2 sign = (Enemy2) world.objects.lastElement();
        assertEquals(30, sign.getRight() - sign.getLeft());
        assertEquals(1, sign.getSpeed());
        Vector drawn = new Vector(world.objects);
        Collections.sort(drawn, Element.yComparator);
        // monsters (kind 3) before the sign (kind 1); among them the one higher up first
        assertSame(world.findMonster(4), drawn.elementAt(0));
        assertSame(world.findMonster(5), drawn.elementAt(1));
        assertSame(sign, drawn.elementAt(2));
        // the sign is drawn over the ground where it stands
        int ground = pixel(300, 244);
        assertTrue(pixel(300, 236) != ground && pixel(300, 236) != pixel(300, 200));
    }
}
