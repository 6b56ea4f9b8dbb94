package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.microemu.app.Headless;

import Demo.AppMIDlet;

/**
 * Runs the real MIDlet in MicroEmulator's headless device and drives it as a player does: menu
 * keys through GameView.keyPressed, and the key-state bitmask through GameScreen.keyPressed in a
 * stage.
 */
public abstract class GameHarness {
    static final int UP = 2, DOWN = 0x40, LEFT = 4, RIGHT = 0x20, FIRE = 0x100, GAME_A = 0x200, GAME_B = 0x400;
    static GameView game;

    /** Starts a new MIDlet, ending the one before; it shows LanguageMenu. */
    static GameView launch() {
        AppMIDlet before = GameView.midlet;
        if (before != null && before.game != null) {
            endStage();
            before.exit();
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Demo.AppMIDlet"});
        waitFor("the MIDlet to start", 10000, () -> GameView.midlet != before && GameView.midlet.game != null);
        game = GameView.midlet.game;
        return game;
    }

    /** Each test starts on the main menu in English with the sound off, no stage running. */
    @Before
    public void toMainMenu() {
        if (game == null || !game.running) {
            launch();
            key(Canvas.DOWN);
            key(Canvas.FIRE);
            game.keyPressed(-6);
        }
        endStage();
        game.showMainMenu();
    }

    /** Ends the running stage as GameMenu's Main Menu does, after a death under way has played out. */
    static void endStage() {
        GameView view = GameView.midlet.game;
        view.resume();
        GameScreen scene = view.gameScene;
        if (scene != null && scene.player.dead) {
            waitFor("the death to end", 15000, () -> view.gameScene != scene
                    && (view.screen == view.gameScene || view.screen instanceof MainMenu));
        }
        if (view.gameScene != null) {
            view.gameScene.stop();
            view.gameScene = null;
        }
    }

    static void key(int gameAction) {
        game.keyPressed(game.getKeyCode(gameAction));
    }

    /** Loads a stage as a loaded save does: fresh counters, then the world map and FIRE. */
    static GameScreen play(int stage) {
        Player.lives = 4;
        Player.power = 1;
        Player.maxBombs = 1;
        Player.hasRemote = false;
        game.setStage((byte) stage);
        return enter(stage);
    }

    /** From the loading screen of the stage's world, FIRE and wait for the stage to be played. */
    static GameScreen enter(int stage) {
        waitFor("the world to load", 5000, () -> game.screen instanceof LoadingScreen
                && ((LoadingScreen) game.screen).loadProgress == 6);
        key(Canvas.FIRE);
        return playing(stage);
    }

    static GameScreen playing(int stage) {
        waitFor("stage " + stage, 8000, () -> game.screen == game.gameScene && game.gameScene.stage == stage);
        return game.gameScene;
    }

    /** A key state in the stage, once the run loop has dropped the key held from the screen before. */
    static void press(int keyStates) {
        waitFor("the held key to be dropped", 1000, () -> !game.gameScene.skipKey);
        game.gameScene.keyPressed(keyStates);
    }

    /** Presses a direction until the player has gone past the given pixel on the axis it moves. */
    static void walk(int keyStates, int target) {
        Player p = game.gameScene.player;
        for (int i = 0; i < 40; i++) {
            int at = (keyStates & (LEFT | RIGHT)) != 0 ? p.posX : p.posY;
            if ((keyStates & (RIGHT | DOWN)) != 0 ? at >= target : at <= target) {
                return;
            }
            press(keyStates);
        }
    }

    static void put(Actor actor, int column, int row) {
        actor.posX = column * 32;
        actor.posY = row * 32;
    }

    static void put(Item item, Actor actor) {
        put(actor, item.column, item.row);
    }

    /** Ends every enemy's thread but keep's and hides it, leaving it in actors, as GameScreen.stop does. */
    static void stopEnemies(GameScreen scene, Actor keep) {
        for (int i = scene.actors.size() - 1; i > 0; i--) {
            if (scene.actors.elementAt(i) != keep) {
                ((Enemy) scene.actors.elementAt(i)).destroy();
            }
        }
    }

    static Enemy find(GameScreen scene, Class kind) {
        for (int i = 1; i < scene.actors.size(); i++) {
            if (scene.actors.elementAt(i).getClass() == kind) {
                return (Enemy) scene.actors.elementAt(i);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " in stage " + scene.stage);
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
