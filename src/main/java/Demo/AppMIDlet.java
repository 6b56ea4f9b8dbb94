/*
 * Boots the game: the constructor loads every image and the bomb sound into static fields of the
 * screen and sprite classes. The MIDP lifecycle calls then create, pause, resume and stop a single
 * GameView. startApp builds the view only on its first call and resumes it on later calls, while
 * exit stops it and ends the application through notifyDestroyed.
 */
package Demo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

import unnamed.PlayerBomb;
import unnamed.GameScreen;
import unnamed.GameView;
import unnamed.LoadingScreen;
import unnamed.MainMenu;
import unnamed.WorldMapScreen;
import unnamed.MessageScreen;

public class AppMIDlet extends MIDlet{
    public GameView game;
    public AppMIDlet() 
    {
        // All loads share one try block, so an exception from any resource skips every assignment
        // after it, including GameView.midlet and the sound player, and only prints the trace.
        try 
        {
            PlayerBomb.sheet = Image.createImage("/Demo/bomb.png");
            PlayerBomb.explosionSheet = Image.createImage("/Demo/blowup.png");
            GameScreen.livesIcon = Image.createImage("/Demo/life.png");
            GameScreen.powerIcon  = Image.createImage("/Demo/damage.png");
            GameScreen.bombNumberIcon = Image.createImage("/Demo/bombnumber.png");
            GameScreen.playerImage = Image.createImage("/Demo/bomberman.png");
            GameScreen.remoteIcon = Image.createImage("/Demo/remotebomb.png");
            GameScreen.emoticonImage = Image.createImage("/Demo/die.png");
            GameScreen.gateImage = Image.createImage("/Demo/shadowgate.png");
            GameScreen.separatorIcon = Image.createImage("/Demo/x.png");
            WorldMapScreen.mapImage = Image.createImage("/Demo/back1.png");
            WorldMapScreen.spriteImage = Image.createImage("/Demo/bombermantracking.png");
            MessageScreen.victoryImage = Image.createImage("/Demo/victory.png");
            MessageScreen.levelImage = Image.createImage("/Demo/alive.png");
            MessageScreen.gameOverImage = Image.createImage("/Demo/dead.png");
            MainMenu.background = Image.createImage("/Demo/back.png");
            LoadingScreen.loadingImage = Image.createImage("/Demo/logo.png");
            game = null;
            // Gives the screens a way back to the MIDlet; MainMenu calls GameView.midlet.exit()
            // for its Quit entry.
            GameView.midlet = this;

            System.gc();
            PlayerBomb.music = Manager.createPlayer(getClass().getResourceAsStream("/Demo/bomb.wav"),"audio/x-wav");
        } catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    public void startApp() {
        // A non-null game means this is a restart after pauseApp, so the existing view is resumed
        // instead of being rebuilt.
        if(game != null) 
        {
            resumeGame();
            return;
        }
        
        game = new GameView();
        game.showLanguageMenu();
        game.start();
        Display.getDisplay(this).setCurrent(game);
    }

    public void pauseApp() {
        pauseGame();
    }

    public void destroyApp(boolean arg0) {
        if(game != null) 
        {
            game.stop();
            game = null;
        }
    }
    public void exit()
    {
        if(game != null) 
        {
            game.stop();
        }
        // The platform does not call destroyApp after notifyDestroyed, which is why the game is
        // stopped here first.
        notifyDestroyed();
    }
    public void pauseGame()
    {
        if(game != null) 
        {
            game.pause();
        }

    }
    
    public void resumeGame()
    {
        if(game != null) 
        {
            game.resume();
        }
    }

}
