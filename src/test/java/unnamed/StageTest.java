/*
 * Plays stages of world 1 through the harness, usually after stopping the enemies, so that only
 * the player's presses, the bombs and the test's own map edits decide what happens. Positions are
 * in pixels with 32-pixel cells: for example, put(actor, 2, 1) gives x 64 and y 32. Map cells are
 * set directly to uncover the item or the gate, or to block a path. The waits poll the statics and
 * fields that the running stage changes, such as PlayerBomb.bombs, Gate.exitOpen and Player's
 * counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** Play in a stage of world 1: moving, bombs, items, the remote, the gate and lives. */
public class StageTest extends GameHarness {

    @Test
    public void movingCrossesFloorStopsAtWallsAndTheViewFollows() {
        GameScreen scene = play(1);
        // With a null keep, every enemy is ended, so no touch can kill the player during the walk.
        stopEnemies(scene, null);
        // The gate or the item may have been hidden under a new soft wall there.
        scene.map.setCell(3, 1, 1);
        Player player = scene.player;
        // One press moves the player 6 pixels, and the view has not moved yet.
        press(RIGHT);
        assertEquals(6, player.posX);
        assertEquals(0, player.viewX);
        // walk aims past 200, yet the player stops at 96, column 3, because column 4 of row 1
        // blocks it; by then the view has scrolled.
        walk(RIGHT, 200);
        assertEquals(96, player.posX);
        assertTrue(player.viewX > 0);
        // UP from row 1 is blocked, so posY stays 32.
        press(UP);
        assertEquals(32, player.posY);

        // Off the row line, with the cells beside and below-beside solid, the player only turns.
        put(player, 2, 1);
        scene.map.setCell(1, 1, 4);
        scene.map.setCell(3, 1, 4);
        // DOWN moves the player 6 pixels to y 38, off the row line, after which LEFT and RIGHT
        // only turn it, leaving x at 64.
        press(DOWN);
        press(LEFT);
        press(RIGHT);
        assertEquals(64, player.posX);
        assertEquals(38, player.posY);
    }

    @Test
    public void bombsBlastWallsEnemiesThePlayerAndEachOther() {
        GameScreen scene = play(1);
        // With power 2, the bomb set later at column 2, row 1 reaches both (4,1) and (2,3),
        // passing the walker put at (2,2).
        Player.power = 2;
        Player.maxBombs = 2;
        Actor.paused = true;
        Walker walker = (Walker) scene.actors.elementAt(1);
        stopEnemies(scene, walker);
        // Clearing column 3 of row 1 lets the walk right reach column 2 for the second bomb.
        scene.map.setCell(3, 1, 1);
        put(walker, 2, 2);
        press(FIRE);
        assertEquals(1, PlayerBomb.bombs.size());
        PlayerBomb first = (PlayerBomb) PlayerBomb.bombs.elementAt(0);
        walk(RIGHT, 64);
        press(FIRE);
        assertEquals(2, PlayerBomb.bombs.size());
        PlayerBomb second = (PlayerBomb) PlayerBomb.bombs.elementAt(1);
        walk(LEFT, 32);
        press(FIRE);
        // A third bomb is refused while two stand, since maxBombs is 2.
        assertEquals(2, PlayerBomb.bombs.size());

        waitFor("the blast", 6000, () -> first.exploded && second.exploded);
        waitFor("the walls to fall", 2000, () -> scene.map.getCell(4, 1) == 1 && scene.map.getCell(2, 3) == 1);
        assertTrue(walker.dead);
        assertTrue(scene.player.dead);
    }

    /**
     * Uncovers the stage's item and moves the player onto it: the item must start under a cell
     * value of 4 or more, setting that cell to 1 makes it show, and it stops running once taken.
     */
    private static void take(GameScreen scene) {
        stopEnemies(scene, null);
        Item item = scene.item;
        assertTrue(scene.map.getCell(item.column, item.row) >= 4);
        scene.map.setCell(item.column, item.row, 1);
        waitFor("the item to show", 2000, () -> item.sprite.isVisible());
        put(item, scene.player);
        waitFor("the item to be taken", 2000, () -> !item.running);
    }

    @Test
    public void eachItemRaisesItsCounterOrGivesTheRemote() {
        // Stages 1 to 4 hold, in turn, power, a bomb, a life and the remote; each play resets the
        // counters, so each rise starts from the starting value, e.g. lives from 4 to 5.
        take(play(1));
        assertEquals(2, Player.power);
        take(play(2));
        assertEquals(2, Player.maxBombs);
        take(play(3));
        assertEquals(5, Player.lives);
        take(play(4));
        assertTrue(Player.hasRemote);
    }

    @Test
    public void withTheRemoteBombsWaitAndGameASetsOffTheOldest() throws Exception {
        GameScreen scene = play(1);
        stopEnemies(scene, null);
        Player.hasRemote = true;
        Player.maxBombs = 2;
        press(FIRE);
        PlayerBomb oldest = (PlayerBomb) PlayerBomb.bombs.elementAt(0);
        walk(DOWN, 96);
        press(FIRE);
        walk(RIGHT, 32);
        // With the remote, 4.5 seconds pass and the oldest bomb is still unexploded.
        Thread.sleep(4500);
        assertFalse(oldest.exploded);
        // GAME_A sets off only the oldest, leaving the other in PlayerBomb.bombs.
        press(GAME_A);
        waitFor("the oldest bomb", 2000, () -> oldest.exploded);
        assertEquals(1, PlayerBomb.bombs.size());
    }

    @Test
    public void touchingTheGateWithNoEnemyLeftStartsTheNextStage() throws Exception {
        GameScreen scene = play(1);
        // Each die must take the actor out of actors, or this loop would never end.
        while (scene.actors.size() > 1) {
            ((Actor) scene.actors.elementAt(1)).die();
        }
        Gate gate = scene.gate;
        // Seed 0 rolls column 1, sent to the last column, and row 0, sent to row 1: a hard wall.
        scene.map.setCell(14, 1, 9);
        Item.random = new Random(0);
        gate.relocate();
        assertEquals(13, gate.column);
        assertEquals(1, gate.row);
        // Clearing the gate's cell uncovers it so that the player can touch it.
        scene.map.setCell(gate.column, gate.row, 1);
        waitFor("the gate to show", 2000, () -> gate.sprite.isVisible());
        put(gate, scene.player);
        // The gate opens only while the game runs.
        waitFor("the touch", 1000, () -> !gate.running);
        // Pausing right after the touch keeps the exit shut: a second later exitOpen is still
        // false and the scene is unchanged, and resuming then lets stage 2 start.
        game.pause();
        Thread.sleep(1000);
        assertFalse(Gate.exitOpen);
        assertSame(scene, game.gameScene);
        game.resume();
        playing(2);
    }

    @Test
    public void aBlastOnTheGateSendsOutTenChasers() throws Exception {
        GameScreen scene = play(1);
        stopEnemies(scene, null);
        Player.hasRemote = true;
        Gate gate = scene.gate;
        scene.map.setCell(gate.column, gate.row, 1);
        waitFor("the gate to show", 2000, () -> gate.sprite.isVisible());
        int column = gate.column - 1;
        int row = gate.row;
        // When the cell left of the gate holds 9, the bomb goes in the cell above the gate
        // instead.
        if (scene.map.getCell(column, row) == 9) {
            column++;
            row--;
        }
        scene.map.setCell(column, row, 1);
        put(scene.player, column, row);
        press(FIRE);
        // The player moves back to the start, and the test waits until its sprite has followed
        // before setting off the blast.
        put(scene.player, 0, 1);
        waitFor("the player to leave", 1000, () -> scene.player.sprite.getX() == 0);
        int before = scene.actors.size();
        // GAME_A sets the bomb off by remote, and its blast on the gate adds ten Chasers to
        // actors.
        press(GAME_A);
        waitFor("ten chasers", 3000, () -> scene.actors.size() == before + 10);
        assertTrue(scene.actors.lastElement() instanceof Chaser);
        // Chasers sent out while the game is paused come once it resumes.
        game.pause();
        gate.stop();
        Thread.sleep(1000);
        game.resume();
        waitFor("ten more chasers", 2000, () -> scene.actors.size() == before + 20);
    }

    @Test
    public void anEnemyTouchTakesALifeAndRestartsTheStageThenGameOver() throws Exception {
        // Putting the first enemy on the player's start cell, (0,1), makes it touch the player.
        GameScreen scene = play(1);
        Player.power = 3;
        Player.maxBombs = 2;
        Player.hasRemote = true;
        put((Actor) scene.actors.elementAt(1), 0, 1);
        // Losing a life restarts stage 1 with lives down from 4 to 3 and power, bombs and the
        // remote back to their starting values.
        waitFor("the restart", 8000, () -> game.gameScene != scene && game.screen == game.gameScene);
        assertEquals(1, game.gameScene.stage);
        assertEquals(3, Player.lives);
        assertEquals(1, Player.power);
        assertEquals(1, Player.maxBombs);
        assertFalse(Player.hasRemote);

        // With one life left, the next touch ends the game with the game-over message, and the
        // main menu follows.
        Player.lives = 1;
        put((Actor) game.gameScene.actors.elementAt(1), 0, 1);
        waitFor("game over", 8000, () -> game.screen instanceof MessageScreen);
        assertEquals("Game over!", MenuTest.message(game.screen));
        waitFor("the main menu", 4000, () -> game.screen instanceof MainMenu);
    }
}
