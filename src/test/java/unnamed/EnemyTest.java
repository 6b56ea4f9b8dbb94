/*
 * Tests each enemy kind running on its own thread in a stage, driven by the shared static flag
 * Actor.paused. Each test builds the scene while paused, keeps one enemy through only, and sets up
 * the map or the player. It then unpauses and polls fields with waitFor until the behaviour shows
 * or the time limit runs out. The boss tests pause again and call die() directly, so that only
 * those calls change the hit counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each kind of enemy on its own thread, in the stage that holds it; the others are stopped. */
public class EnemyTest extends GameHarness {

    /** Freezes the stage, stops every enemy but the one of this kind and places it; resume with Actor.paused. */
    private static Enemy only(GameScreen scene, Class kind, int column, int row, byte state) {
        Actor.paused = true;
        Enemy enemy = find(scene, kind);
        stopEnemies(scene, enemy);
        put(enemy, column, row);
        enemy.state = state;
        return enemy;
    }

    @Test
    public void walkerTurnsWhenBlocked() {
        GameScreen scene = play(1);
        // The player is moved away to (0,3), so the walker's turn can only come from its own
        // movement.
        Enemy walker = only(scene, Walker.class, 3, 1, Actor.RIGHT);
        put(scene.player, 0, 3);
        Actor.paused = false;
        waitFor("the walker to turn", 1000, () -> walker.state == Actor.LEFT);
    }

    @Test
    public void stalkerTurnsTowardAPlayerInLineOfSight() {
        GameScreen scene = play(1);
        Stalker stalker = (Stalker) only(scene, Stalker.class, 2, 1, Actor.DOWN);
        Actor.paused = false;
        waitFor("the stalker to turn", 1000, () -> stalker.state == Actor.LEFT);
        // After turning, the stalker's tick period is expected to equal chaseCooldown.
        assertEquals(stalker.chaseCooldown, stalker.timer);
    }

    @Test
    public void chaserIsStunnedNextToABomb() {
        GameScreen scene = play(2);
        Chaser chaser = (Chaser) only(scene, Chaser.class, 2, 1, Actor.LEFT);
        walk(RIGHT, 32);
        press(FIRE);
        put(scene.player, 0, 3);
        // The harness walks right and fires, and the test treats cell (1,1) becoming 3 as the
        // bomb. That cell is next to the chaser at (2,1), which faces it.
        waitFor("the bomb cell", 2000, () -> scene.map.getCell(1, 1) == 3);
        Actor.paused = false;
        waitFor("the stun", 1000, () -> chaser.stunned);
        assertEquals(Actor.RIGHT, chaser.state);
    }

    @Test
    public void wandererCrossesSoftWalls() {
        GameScreen scene = play(3);
        Enemy wanderer = only(scene, Wanderer.class, 3, 1, Actor.RIGHT);
        put(scene.player, 0, 3);
        Actor.paused = false;
        waitFor("the wanderer in the soft wall", 2000, () -> wanderer.posX >= 128);
        // The wanderer reaches posX 128, yet cell (4,1) still holds 4, so passing through leaves
        // the cell unchanged.
        assertEquals(4, scene.map.getCell(4, 1));
    }

    @Test
    public void teleporterBossTeleportsNextToThePlayer() {
        GameScreen scene = play(4);
        Teleporter teleporter = (Teleporter) only(scene, Teleporter.class, 12, 5, Actor.DOWN);
        // With no open cell beside the player, the teleport ends where it is.
        scene.map.setCell(1, 1, 4);
        // Value 4 is above the teleporter's solidThreshold of 1, so these cells do not count as
        // open neighbours.
        scene.map.setCell(0, 2, 4);
        // Zero skips the random start delay of 0..499 ticks, so the teleport begins on the next
        // tick.
        teleporter.delay = 0;
        Actor.paused = false;
        waitFor("the teleport", 1000, () -> teleporter.teleporting);
        // Six seconds covers both 2 s sleeps in the teleport thread.
        waitFor("the teleport to end", 6000, () -> !teleporter.teleporting);
        scene.map.setCell(1, 1, 1);
        // The finished teleport reset delay to delayRange (500), so it is cleared again. Cell
        // (1,1) now holds 1, which passes the threshold.
        teleporter.delay = 0;
        Player player = scene.player;
        // The new position is set after the first 2 s sleep, while teleporting stays true for the
        // second one. That makes 4 s enough, and the position is one tile from the player.
        waitFor("the teleport", 4000, () -> teleporter.teleporting
                && Math.abs(teleporter.posX - player.posX) + Math.abs(teleporter.posY - player.posY) == 32);
    }

    @Test
    public void bombBossFuseChangesTheCellsOfItsCross() {
        GameScreen scene = play(8);
        Bomb bomb = (Bomb) only(scene, Bomb.class, 2, 5, Actor.DOWN);
        // Zero leaves no fuse time, so the explosion starts right away.
        bomb.fuseRemaining = 0;
        Actor.paused = false;
        waitFor("the explosion", 1000, () -> bomb.exploding);
        waitFor("the cross", 1500, () -> scene.map.getCell(2, 5) >= 10 && scene.map.getCell(2, 4) >= 10
                && scene.map.getCell(2, 2) >= 10 && scene.map.getCell(2, 8) >= 10);
        waitFor("the floor back", 3000, () -> !bomb.exploding);
        // When exploding ends, the cross cells are back to 1.
        assertEquals(1, scene.map.getCell(2, 4));
        assertEquals(1, scene.map.getCell(2, 3));
    }

    @Test
    public void chasingBombBossSendsBlastCellsAndTakesThreeHits() {
        GameScreen scene = play(12);
        ChasingBomb boss = (ChasingBomb) only(scene, ChasingBomb.class, 2, 1, Actor.DOWN);
        boss.fuse = 0;
        Actor.paused = false;
        waitFor("the blast cell on the player", 2000, () -> scene.player.dead);
        waitFor("the fuse to rearm", 2000, () -> !boss.detonating);
        // While paused, only the die() calls below advance the hits.
        Actor.paused = true;
        for (int hit = 1; hit <= 2; hit++) {
            waitFor("the boss to be hit again", 2000, () -> !boss.detonating);
            boss.die();
            waitFor("the hit frames", 1000, () -> boss.detonating);
            // A second hit during the hit frames must leave health unchanged.
            boss.die();
            assertEquals(3 - hit, boss.health);
            assertFalse(boss.dead);
        }
        waitFor("the boss to be hit again", 2000, () -> !boss.detonating);
        boss.die();
        assertTrue(boss.dead);
        assertFalse(scene.actors.contains(boss));
    }

    @Test
    public void bombDropperDropsChasingBombsAndTakesFiveHits() {
        GameScreen scene = play(16);
        BombDropper boss = (BombDropper) only(scene, BombDropper.class, 12, 5, Actor.DOWN);
        boss.dropCountdown = 0;
        Actor.paused = false;
        // A dropped bomb is expected as the newest element of actors.
        waitFor("a dropped bomb", 5000, () -> scene.actors.lastElement() instanceof ChasingBomb);
        Actor.paused = true;
        for (int hit = 1; hit <= 4; hit++) {
            waitFor("the boss to be hit again", 2000, () -> !boss.dropping);
            boss.die();
            waitFor("the hit frames", 1000, () -> boss.dropping);
            assertEquals(5 - hit, boss.lives);
        }
        waitFor("the boss to be hit again", 2000, () -> !boss.dropping);
        // The fifth hit kills the boss and removes it from the actors.
        boss.die();
        assertTrue(boss.dead);
        assertFalse(scene.actors.contains(boss));
    }
}
