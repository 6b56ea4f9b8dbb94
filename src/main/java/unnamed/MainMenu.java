/*
 * Draws the title menu, with three text entries over a centred background image, and moves the
 * selection with the arrow keys, wrapping at both ends. The fire key acts on the selected entry
 * through the GameView and the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Screen
{
    public static Image background;
    public String items[];
    public int selected;
    
    public MainMenu()
    {
        // Entry order matters: keyPressed treats index 0 as new game, 1 as continue and 2 as quit,
        // and paint and the wrap checks assume exactly three entries.
        if (display.vietnamese)
            items = new String[] {"Chơi mới","Tiếp tục","Thoát"};
        else
            items = new String[] {"New Game", "Continue", "Quit"};
        selected = 0;
        framePeriod = 100;
    }
      
    public final void paint(Graphics g)
    {
        // Create a black background
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        // Draw the background image
        int x = width/2 - background.getWidth()/2;
        // The image is centred by subtracting half its size from half the screen size, and the
        // same top edge is reused as the offset for the text.
        int y = height/2 - background.getHeight()/2;
        g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
        // Get the offset where the text will be aligned at
        int offset = height/2 - background.getHeight()/2;
        // Measure the line height with the large font
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC,
                Font.SIZE_LARGE));
        // The large font's height spaces the rows so they leave room for the enlarged selected
        // entry; the baselines fall at offset + 60, offset + 60 + h and offset + 60 + 2h.
        int h = g.getFont().getHeight();
        for (int i = 0; i < 3; ++i)
        {
            // Render the color of the font respecting to the current selection
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(0);
            if (i == selected)
            {
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC,
                        Font.SIZE_LARGE));
                g.setColor((0xffffff));
            }
            // Render the menu entry
            g.drawString (items[i], width / 2, offset + 60 + i * h, Graphics.BASELINE | Graphics.HCENTER);
        }
    }
        
    public final void keyPressed(int code)
    {
        int action = display.getGameAction(code);
        switch (action)
        {
            case Canvas.RIGHT:
            case Canvas.DOWN:
                selected++;
                break;
            case Canvas.LEFT:
            case Canvas.UP:
                selected--;
                break;
            case Canvas.FIRE:
            {
                // Entry 0 starts a new game, entry 2 quits and entry 1 calls showLoadMenu.
                if (selected == 0)
                {
                    display.newGame();
                    return;
                }
                else if (selected == 2)
                {
                    GameView.midlet.exit();
                    return;
                }
                else
                {
                    display.showLoadMenu();
                    return;
                }
            }
        }
        // Wrapping keeps selected between 0 and 2, so pressing up on the first entry selects Quit.
        if (selected < 0) selected = 2;
        else if (selected > 2) selected = 0;
    }
}
