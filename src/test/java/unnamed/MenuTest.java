/*
 * Drives the menus through the harness's key presses and checks the screens, static counters and
 * saves that each choice leaves behind. Every test begins from the main menu set up by
 * GameHarness.toMainMenu; the start, language and sound tests then relaunch the MIDlet to reach
 * its first screens again. Private state is read in two ways: by reflection (message), or by
 * painting a screen into an off-screen image and catching each drawString call (drawn). The save
 * tests write their own records through SaveMenu.writeSaves before acting, and read the store back
 * with readSaves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** The menus around the stages: start, language, sound, new game, game menu, saves, worlds, quit. */
public class MenuTest extends GameHarness {

    /**
     * Reads MessageScreen's private message field by reflection, so a title such as "Stage  1-1"
     * can be checked without a getter; field.get throws if the screen passed is not a
     * MessageScreen.
     */
    static String message(Screen screen) throws Exception {
        Field field = MessageScreen.class.getDeclaredField("message");
        field.setAccessible(true);
        return (String) field.get(screen);
    }

    /** The strings a screen draws, painted through the device's own graphics. */
    static Vector drawn(Screen screen) {
        // Holds the strings in the order they are drawn; it is final so that the anonymous
        // graphics subclass below can add to it.
        final Vector strings = new Vector();
        // An off-screen image the size of the canvas gives paint a real Graphics2D to draw on, so
        // the device's display is not touched.
        J2SEMutableImage image = new J2SEMutableImage(game.getWidth(), game.getHeight());
        screen.paint(new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
            // Records each string and then draws it as usual, so paint runs the same as it would
            // on the device.
            public void drawString(String s, int x, int y, int anchor) {
                strings.addElement(s);
                super.drawString(s, x, y, anchor);
            }
        });
        return strings;
    }

    /** A save's time as the save lists show it. */
    static String label(long timestamp) {
        // The pattern and the US locale must match the save lists' own formatting, or the contains
        // checks in the save tests fail whatever the JVM's default locale is.
        return new SimpleDateFormat("MMM-dd HH:mm:ss", Locale.US).format(new Date(timestamp));
    }

    @Test
    public void startLoadsTheArtAndMusicAndShowsTheLanguageMenu() {
        // Relaunches so the checks see the state right after startup, not the main menu that
        // toMainMenu left.
        launch();
        // Each of these statics is set at startup; the index in the failure message tells which
        // one is null.
        Image[] images = {PlayerBomb.sheet, PlayerBomb.explosionSheet, GameScreen.livesIcon, GameScreen.powerIcon,
                GameScreen.bombNumberIcon, GameScreen.playerImage, GameScreen.remoteIcon, GameScreen.emoticonImage,
                GameScreen.gateImage, GameScreen.separatorIcon, WorldMapScreen.mapImage, WorldMapScreen.spriteImage,
                MessageScreen.victoryImage, MessageScreen.levelImage, MessageScreen.gameOverImage,
                MainMenu.background, LoadingScreen.loadingImage};
        for (int i = 0; i < images.length; i++) {
            assertNotNull("image " + i, images[i]);
        }
        assertNotNull(PlayerBomb.music);
        // The MIDlet opens on the language choice before any other menu.
        assertTrue(game.screen instanceof LanguageMenu);
    }

    @Test
    public void languageSetsTheMenusTexts() {
        launch();
        // FIRE on the first entry picks Vietnamese, which sets the sound question here and the
        // main menu's first item after key code -6.
        key(Canvas.FIRE);
        assertTrue(game.vietnamese);
        assertEquals("Chế độ âm thanh?", ((SoundOptionScreen) game.screen).labels[0]);
        game.keyPressed(-6);
        assertEquals("Chơi mới", ((MainMenu) game.screen).items[0]);

        // DOWN then FIRE picks the second entry, English: the same keys toMainMenu uses.
        launch();
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertFalse(game.vietnamese);
        assertEquals("Sound mode", ((SoundOptionScreen) game.screen).labels[0]);
        game.keyPressed(-6);
        assertEquals("New Game", ((MainMenu) game.screen).items[0]);
    }

    @Test
    public void soundModeOffMutesAndOnPlaysTheMusic() {
        // Key code -6 on the sound screen leaves musicStarted true and moves on to the main menu.
        launch();
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        game.keyPressed(-6);
        assertTrue(PlayerBomb.musicStarted);
        assertTrue(game.screen instanceof MainMenu);

        launch();
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        final Vector events = new Vector();
        // The listener goes on before the choice is made, so no event from the music player is
        // missed.
        PlayerBomb.music.addPlayerListener(new PlayerListener() {
            public void playerUpdate(javax.microedition.media.Player player, String event, Object data) {
                events.addElement(event);
            }
        });
        // Key code -7 leaves musicStarted false, yet the music player still reaches END_OF_MEDIA
        // within five seconds.
        game.keyPressed(-7);
        assertFalse(PlayerBomb.musicStarted);
        assertTrue(game.screen instanceof MainMenu);
        waitFor("the music to play", 5000, () -> events.contains(PlayerListener.END_OF_MEDIA));
    }

    @Test
    public void newGameLoadsWorldOneAndStartsStageOne() throws Exception {
        // FIRE on the first main menu item, New Game, resets lives, power and bombs to 4, 1 and 1
        // before loading begins.
        key(Canvas.FIRE);
        assertEquals(4, Player.lives);
        assertEquals(1, Player.power);
        assertEquals(1, Player.maxBombs);
        assertTrue(game.screen instanceof LoadingScreen);
        // Once loadProgress reaches 6, all six entries of GameScreen.sprites are set.
        waitFor("the loading bar", 5000, () -> ((LoadingScreen) game.screen).loadProgress == 6);
        for (int i = 0; i < 6; i++) {
            assertNotNull(GameScreen.sprites[i]);
        }
        // The second FIRE goes to the world map, which shows the stage title before the stage
        // itself.
        key(Canvas.FIRE);
        assertTrue(game.screen instanceof WorldMapScreen);
        waitFor("the stage title", 3000, () -> game.screen instanceof MessageScreen);
        assertEquals("Stage  1-1", message(game.screen));
        GameScreen scene = playing(1);
        // Stage 1 is a 15 by 10 cell map, and the player starts at column 0, row 1: cells are 32
        // pixels, so posY 32 is row 1.
        assertEquals(15, scene.map.getColumns());
        assertEquals(10, scene.map.getRows());
        assertEquals(0, scene.player.posX);
        assertEquals(32, scene.player.posY);
        // The gate is the first item and the power item the second; the actors are the player at
        // index 0 and three others, and the harness's enemy loops start at index 1.
        assertTrue(scene.items.elementAt(0) instanceof Gate);
        assertTrue(scene.items.elementAt(1) instanceof PowerItem);
        assertEquals(4, scene.actors.size());
        assertTrue(scene.actors.elementAt(1) instanceof Walker);
        assertTrue(scene.actors.elementAt(3) instanceof Stalker);
    }

    @Test
    public void gameMenuPausesResumesTogglesSoundAndEndsTheStage() {
        // GAME_B during play opens the game menu and sets Actor.paused.
        GameScreen scene = play(1);
        press(GAME_B);
        assertTrue(game.screen instanceof GameMenu);
        assertTrue(Actor.paused);
        // UP lands on index 3, the entry that resumes, and FIRE there brings back the same scene
        // object.
        key(Canvas.UP);
        assertEquals(3, ((GameMenu) game.screen).selectedIndex);
        key(Canvas.FIRE);
        assertSame(scene, game.screen);
        assertFalse(Actor.paused);

        press(GAME_B);
        // Read before the toggle, so the check holds whatever sound state earlier tests left.
        boolean sound = PlayerBomb.musicStarted;
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals(!sound, PlayerBomb.musicStarted);

        // After the sound toggle, two more DOWN presses wrap round to index 0, Main Menu, so the
        // game menu has four entries.
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        assertEquals(0, ((GameMenu) game.screen).selectedIndex);
        key(Canvas.FIRE);
        assertTrue(game.screen instanceof MainMenu);
        assertNull(game.gameScene);
        // The scene kept from before shows its first enemy no longer alive, so leaving by the menu
        // also ends the stage's enemies.
        assertFalse(((Enemy) scene.actors.elementAt(1)).alive);
    }

    @Test
    public void saveGameWritesTheStateAndReturnsToTheStage() throws Exception {
        // One old save is written first, so the save list has an entry to draw; its timestamp must
        // then be among the painted strings.
        SaveRecord old = new SaveRecord();
        old.timestamp = 1234567890000L;
        Vector saves = new Vector();
        saves.addElement(old);
        SaveMenu.writeSaves(saves);
        // play resets the counters, so the values to be saved are set after the stage is running.
        GameScreen scene = play(3);
        Player.lives = 2;
        Player.power = 3;
        Player.maxBombs = 2;
        Player.hasRemote = true;
        press(GAME_B);
        // DOWN from the game menu's first entry goes to index 1, Save.
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        SaveMenu menu = (SaveMenu) game.screen;
        assertTrue(drawn(menu).contains(label(old.timestamp)));
        // UP from slot 0 wraps to 4, so the save list has five slots; DOWN wraps back to 0.
        key(Canvas.UP);
        assertEquals(4, menu.selected);
        key(Canvas.DOWN);
        assertEquals(0, menu.selected);
        // Saving into slot 0 replaces the old record rather than adding one, since the store still
        // holds a single save afterwards, and play goes back to the same scene.
        key(Canvas.FIRE);
        assertSame(scene, game.screen);
        saves = SaveMenu.readSaves();
        assertEquals(1, saves.size());
        SaveRecord record = (SaveRecord) saves.elementAt(0);
        assertEquals(3, record.stage);
        assertEquals(2, record.lives);
        assertEquals(3, record.power);
        assertEquals(2, record.maxBombs);
        assertTrue(record.hasRemote);
    }

    @Test
    public void continueLoadsTheNewestSaveOrSaysEmpty() throws Exception {
        // Two saves are written oldest first; the load list must show them newest first.
        SaveRecord older = new SaveRecord();
        older.stage = 2;
        older.timestamp = 1000;
        SaveRecord newer = new SaveRecord();
        newer.stage = 6;
        newer.lives = 3;
        newer.power = 2;
        newer.maxBombs = 3;
        newer.timestamp = 1234567890000L;
        Vector saves = new Vector();
        saves.addElement(older);
        saves.addElement(newer);
        SaveMenu.writeSaves(saves);
        // DOWN then FIRE on the main menu opens the load list.
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        LoadGameMenu menu = (LoadGameMenu) game.screen;
        assertEquals(6, ((SaveRecord) menu.savedGames.elementAt(0)).stage);
        assertEquals(2, ((SaveRecord) menu.savedGames.elementAt(1)).stage);
        assertTrue(drawn(menu).contains(label(newer.timestamp)));
        // FIRE loads the newest save: its counters are copied into Player, and stage 6 opens world
        // 2's loading screen, since with four stages to a world stage 6 is world 2's second stage.
        key(Canvas.FIRE);
        assertEquals(3, Player.lives);
        assertEquals(2, Player.power);
        assertEquals(3, Player.maxBombs);
        assertEquals(2, ((LoadingScreen) game.screen).world);
        enter(6);

        endStage();
        // With an empty store the load list's first label reads Empty, and the screen goes back to
        // the main menu by itself within four seconds.
        SaveMenu.writeSaves(new Vector());
        game.showMainMenu();
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals("Empty", ((LoadGameMenu) game.screen).loadLabels[0]);
        assertTrue(((LoadGameMenu) game.screen).savedGames.isEmpty());
        waitFor("the main menu", 4000, () -> game.screen instanceof MainMenu);
    }

    @Test
    public void aWorldsLastStageLeadsToTheNextWorldAndStageSixteenToVictory() throws Exception {
        // Stage 4 is the last of world 1: GameView.world is 1 and GameView.level is 4.
        play(4);
        assertEquals(1, GameView.world);
        assertEquals(4, GameView.level);
        // Setting Gate.exitOpen directly finishes the stage without touching the gate; stage 5
        // then starts world 2 at level 1, behind a loading screen.
        Gate.exitOpen = true;
        waitFor("world 2's loading screen", 3000, () -> game.screen instanceof LoadingScreen);
        assertEquals(2, ((LoadingScreen) game.screen).world);
        assertEquals(1, GameView.level);
        enter(5);
        // Once stage 5 is entered, PlayerBomb.altSprites is set.
        assertTrue(PlayerBomb.altSprites);

        endStage();
        // Finishing stage 16 shows the victory message and image, then returns to the main menu.
        play(16);
        Gate.exitOpen = true;
        waitFor("the victory", 3000, () -> game.screen instanceof MessageScreen);
        assertEquals("You win!", message(game.screen));
        assertSame(MessageScreen.victoryImage, ((MessageScreen) game.screen).image);
        waitFor("the main menu", 4000, () -> game.screen instanceof MainMenu);
    }

    @Test
    public void hostPauseAndResumeThenQuitEndsTheMidlet() {
        // pauseApp and startApp are called as the host would call them; the same GameView must
        // survive, with both its paused flag and Actor.paused following each call.
        GameView view = game;
        GameView.midlet.pauseApp();
        assertTrue(view.paused);
        assertTrue(Actor.paused);
        GameView.midlet.startApp();
        assertSame(view, GameView.midlet.game);
        assertFalse(view.paused);
        assertFalse(Actor.paused);

        // UP from the first main menu entry wraps to index 2, so the menu has three entries; FIRE
        // on that entry clears running.
        key(Canvas.UP);
        assertEquals(2, ((MainMenu) game.screen).selected);
        key(Canvas.FIRE);
        assertFalse(view.running);
    }
}
