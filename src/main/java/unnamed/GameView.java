/*
 * Hosts the current Screen on a full-screen game canvas and runs the main loop on its own thread.
 * Each frame it repaints that screen, and it polls keys only while the game scene is shown. Stage
 * progress lives in the static stage, world and level. The loop watches the Player.deathDone and
 * Gate.exitOpen flags to lose a life or advance. Timed transitions are short threads that sleep
 * and then swap the screen. start must run first, since it grabs the graphics and starts the loop,
 * and stop ends both the loop and the collector thread.
 */
package unnamed;

import Demo.AppMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable {

    /**
     * Checked by both the frame loop and the periodic collector thread, so clearing it ends both
     * at their next check.
     */
    public boolean running;

    /**
     * Stage runs from 1 to 16 during play. MessageScreen reads it to pick its picture, and a value
     * above 16 means the game is won.
     */
    public static byte stage;
    public static byte world;
    public static byte level;

    /**
     * While this is set and the game scene is showing, pollKeys reads no input.
     */
    public boolean paused;
    public Screen screen;
    public GameScreen gameScene;
    public int frameDelay;

    public byte savedMaxBombs;
    public byte savedPower;
    public static AppMIDlet midlet;

    public int keyStates;
    public Graphics canvasGraphics;
    public boolean vietnamese;

    public GameView() {
        // Passing false keeps key events flowing to keyPressed, which the menu screens rely on.
        super(false);

        setFullScreenMode(true);
        frameDelay = 100;
        Screen.display = this;

        Player.deathDone = false;
        Gate.exitOpen = false;

    }

    private void render(Graphics g) {
        screen.setSize(getWidth(), getHeight());
        screen.paint(g);
    }

    public final void start() {
        running = true;
        paused = false;

        canvasGraphics = getGraphics();
        Thread gameThread = new Thread(this);
        gameThread.start();
        Thread memoryThread = new Thread() {
            public final void run() {
                while (running) {
                    // Asks the runtime to collect garbage about every five seconds for as long as
                    // running stays set.
                    Runtime.getRuntime().gc();
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception x) {
                    }
                }
            }
        };
        memoryThread.start();
    }

    public final void stop() {
        running = false;
    }

    private void pollKeys() {
        if (paused && screen == gameScene) {
            return;
        }
        keyStates = getKeyStates();
        // Here the screen receives the getKeyStates bit mask, not a single key code.
        screen.keyPressed(keyStates);
    }

    public final void run() {
        while (running) {
            // Read every frame, so each screen sets its own frame period in ms.
            frameDelay = screen.framePeriod;
            long frameStart = System.currentTimeMillis();
            if (screen == gameScene) {
                pollKeys();
            }
            if (Player.deathDone) {
                // Each flag is cleared before it is handled, so one death or one opened exit
                // triggers exactly one transition.
                Player.deathDone = false;
                loseLife();
            }
            if (Gate.exitOpen) {
                Gate.exitOpen = false;
                nextStage();
            }
            // When one or fewer actors remain and items holds more than one entry, element 1 is
            // cast to Item and despawned.
            if (gameScene == screen && !gameScene.player.dead
                    && gameScene.actors.size() <= 1 && gameScene.items.size() > 1) {
                Item enemy = (Item) gameScene.items.elementAt(1);
                enemy.despawn();
            }
            flushFrame();
            if (screen == gameScene) {
                // The game scene keeps a steady pace by sleeping only the rest of the frame. With
                // frameDelay 100 and a 30 ms frame it sleeps 70 ms, and a frame longer than 100 ms
                // gets no sleep.
                long elapsed = System.currentTimeMillis() - frameStart;
                try {
                    if (elapsed < frameDelay) {
                        Thread.sleep(frameDelay - elapsed);
                    }
                } catch (InterruptedException ie) {
                }
                continue;
            }
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ie) {
            }
        }
    }

    public final synchronized void flushFrame() {
        render(canvasGraphics);
        flushGraphics();
    }

    public final void pause() {
        paused = true;
        Actor.paused = true;
        PlayerBomb.paused = true;
        Item.paused = true;
    }

    public final void resume() {
        Actor.paused = false;
        PlayerBomb.paused = false;
        Item.paused = false;
        paused = false;
    }

    private void nextStage() {
        stage++;
        // There are four levels per world. Stage 5 gives world 2, level 1. Stage 4 gives 4/4+1 = 2
        // and 0, which the correction below turns into world 1, level 4.
        world = (byte) (stage / 4 + 1);
        level = (byte) (stage % 4);
        if (level == 0) {
            level = 4;
            world = (byte) (world - 1);
        }
        // Past stage 16 all four worlds are cleared, so the victory sequence runs instead of a
        // stage.
        if (stage > 16) {
            VictoryThread endingThread = new VictoryThread(this);
            endingThread.start();
            return;
        }
        if (level == 1) {
            // The first level of a world drops the cached sprites, so the null check below then
            // routes through the loading screen.
            clearSceneCache();
        }
        if (GameScreen.sprites == null) {
            showLoading();
            return;
        }
        enterStage();
    }

    public final void enterStage() {
        if (gameScene != null) {
            gameScene.stop();
            gameScene = null;
        }
        // Power and maxBombs at stage entry are kept so loseLife can restore them.
        savedPower = Player.power;
        savedMaxBombs = Player.maxBombs;
        // A world's first level shows the world intro and hands off to WorldIntroThread. Other
        // levels show the stage title for 800 ms and then start.
        if (level == 1) {
            showWorldIntro();
            WorldIntroThread introThread = new WorldIntroThread(this);
            introThread.start();
            return;
        }
        showStageTitle();
        Thread delayThread = new Thread() {
            public final void run() {
                try {
                    Thread.sleep(800L);
                } catch (Exception x) {
                }
                startGame();
            }
        };
        delayThread.start();
    }

    private void loseLife() {
        if (gameScene != null) {
            gameScene.stop();
            gameScene = null;
        }
        Player.lives--;
        // A death rolls power and maxBombs back to their stage-start values and takes the remote.
        Player.power = savedPower;
        Player.maxBombs = savedMaxBombs;
        Player.hasRemote = false;
        if (Player.lives <= 0) {
            showGameOver();
            Thread gameOverThread = new Thread() {
                public final void run() {
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception x) {
                    }
                    showMainMenu();
                }
            };
            gameOverThread.start();
            return;
        }
        // This retries the same stage: gameScene is null here, so startGame builds a new scene for
        // the unchanged stage.
        showStageTitle();
        Thread delayThread = new Thread() {
            public final void run() {
                try {
                    Thread.sleep(800L);
                } catch (Exception x) {
                }
                startGame();
            }
        };
        delayThread.start();
    }

    public final void setStage(byte targetStage) {
        stage = targetStage;
        world = (byte) (stage / 4 + 1);
        level = (byte) (stage % 4);
        if (level == 0) {
            level = 4;
            world = (byte) (world - 1);
        }
        showLoading();
    }

    public final void newGame() {
        Player.lives = 4;
        Player.maxBombs = 1;
        Player.power = 1;
        // Stage 0 is the base: nextStage raises it to 1, which is world 1 level 1, and that also
        // clears the sprite cache.
        stage = 0;
        Player.hasRemote = false;
        paused = false;
        nextStage();
    }

    public final void showStageTitle() {
        String prefix;
        if (vietnamese) {
            prefix = "Màn  ";
        } else {
            prefix = "Stage  ";
        }
        String title = prefix + world + "-" + level;
        screen = new MessageScreen(title);
    }

    public final void startGame() {
        // An existing scene is reused, which is how Back from GameMenu continues a paused game.
        // When gameScene is null, a new one is built for the current stage.
        if (gameScene == null) {
            gameScene = new GameScreen(stage);
        }
        screen = gameScene;
        gameScene.ignoreNextKey();
    }

    private void showWorldIntro() {
        screen = new WorldMapScreen(world);
    }

    private static void clearSceneCache() {
        GameScreen.sprites = null;
    }

    private void showLoading() {
        LoadingScreen worldScreen = new LoadingScreen(world);
        screen = worldScreen;
        worldScreen.startLoading();
    }

    public final void showMainMenu() {
        clearSceneCache();
        screen = new MainMenu();
    }

    public final void showGameMenu() {
        screen = new GameMenu();
    }

    public final void showSaveMenu() {
        screen = new SaveMenu();
    }

    public final void showLoadMenu() {
        screen = new LoadGameMenu();
    }

    private void showGameOver() {
        String message;
        if (vietnamese) {
            message = "Trò chơi kết thúc!";
        } else {
            message = "Game over!";
        }
        screen = new MessageScreen(message);
    }

    public final void keyPressed(int keyCode) {
        // The game scene gets input only through pollKeys, so key events are not forwarded to it.
        if (screen == gameScene) {
            return;
        }
        screen.keyPressed(keyCode);
    }

    public final void showVictory() {
        String message;
        if (vietnamese) {
            message = "Chúc mừng bạn!";
        } else {
            message = "You win!";
        }
        screen = new MessageScreen(message);
    }

    public final void showSoundOption() {
        screen = new SoundOptionScreen();
    }

    public final void showLanguageMenu() {
        screen = new LanguageMenu();
    }
}
