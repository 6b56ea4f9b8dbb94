/*
 * Fills the screen with a flat background, then draws a picture chosen at construction with the
 * given message below the centre. Key presses are ignored, so the timed threads in GameView decide
 * when it goes away.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A screen that just displays a message.
public final class MessageScreen extends Screen {

    private String message;
    public Image image;
    public static Image victoryImage;
    public static Image levelImage;
    public static Image gameOverImage;

    public MessageScreen(String msg) {
        message = msg;
        if (Player.lives > 0) {
            if (GameView.stage > 16) {
                image = victoryImage;
            } else {
                image = levelImage;
            }
        } else {
            image = gameOverImage;
        }
        framePeriod = 100;
    }

    public final void paint(Graphics gfx) {
        gfx.setColor(0xA7E7FF);
        gfx.fillRect(0, 0, width, height);
        // The picture's centre sits half its height plus 10 pixels above the screen centre, so its
        // bottom edge ends 10 pixels above the middle.
        gfx.drawImage(image, width / 2, height / 2 - image.getHeight() / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
        gfx.setColor(0);
        gfx.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
        int y = gfx.getFont().getHeight();
        gfx.drawString(message, width / 2, height / 2 + y, Graphics.BASELINE | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {
    }
}
