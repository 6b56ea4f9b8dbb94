/*
 * Draws the in-game pause menu as a box centred on the screen and handles its four entries.
 * Selection moves with the game actions and wraps at both ends. FIRE acts on the highlighted entry
 * through the shared display: it leaves to the main menu, opens the save menu, flips the sound
 * flag, or goes back to the game.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Ingame menu.
public final class GameMenu extends Screen {

    /**
     * Entry order matters: keyPressed acts on indexes 0 to 3 by position, and paint rewrites entry
     * 2 each frame.
     */
    public String[] items;
    public int selectedIndex = 0;

    public GameMenu() {
        if (display.vietnamese) {
            items = new String[]{"Thoát", "Lưu Game", "Âm thanh", "Trở lại"};
        } else {
            items = new String[]{"Main Menu", "Save Game", "Sound", "Back"};
        }
        // GameView.run copies framePeriod into its frame delay, so this menu redraws about every
        // 100 ms.
        framePeriod = 100;
    }

    public final void paint(Graphics gfx) {
        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        gfx.setFont(f);
        int y = gfx.getFont().getHeight();
        // The box starts two font heights above the vertical centre. With a font height of 20 on a
        // 320-pixel-high screen, it spans 120 to 226, being 5*20+20/3 = 106 pixels tall.
        int menuY = height / 2 - y * 2;
        int cx = width / 2;

        gfx.setColor(0xA7E7FF);
        gfx.fillRect(cx - 80, menuY, 160, y * 5 + y / 3);
        gfx.setColor(0xFF);
        gfx.fillRect(cx - 80, menuY, 160, y);
        gfx.setColor(0);
        gfx.drawRect(cx - 80, menuY, 160, y * 5 + y / 3);

        gfx.setColor(0xFF0000);
        gfx.drawString("Game Menu", cx, menuY, Graphics.TOP | Graphics.HCENTER);

        // The sound label is rebuilt on every paint, so it follows PlayerBomb.musicStarted as soon as
        // FIRE toggles it.
        if (display.vietnamese) {
            if (!PlayerBomb.musicStarted) {
                items[2] = "Âm thanh:   Bật";
            } else {
                items[2] = "Âm thanh:   Tắt";
            }
        } else {
            if (!PlayerBomb.musicStarted) {
                items[2] = "Sound:   On";
            } else {
                items[2] = "Sound:   Off";
            }
        }
        // Entries start one row below the title bar. With the numbers above, entry 0 sits on
        // baseline 160 and entry 3 on baseline 220.
        menuY += y;
        for (int i = 0; i < items.length; i++) {
            if (i == selectedIndex) {
                gfx.setColor(0xFFFFFF);
                // Shifting up by the baseline position turns the baseline-anchored text row into a
                // highlight band that starts at the top of the row.
                gfx.fillRect(cx - 79, menuY + y * (i + 1) - gfx.getFont().getBaselinePosition(), 159, y);
            }
            gfx.setColor(0);
            gfx.drawString(items[i], cx, menuY + y * (i + 1), Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    public final void keyPressed(int keyCode) {
        int gameAction = display.getGameAction(keyCode);
        if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
            selectedIndex++;
        } else if (gameAction == Canvas.UP || gameAction == Canvas.LEFT) {
            selectedIndex--;
        } else if (gameAction == Canvas.FIRE) {
            // The scene is resumed and stopped before the reference is dropped. Only then does
            // the main menu replace it.
            if (selectedIndex == 0) {
                if (display.gameScene != null) {
                    display.resume();
                    display.gameScene.stop();
                    display.gameScene = null;
                }
                display.showMainMenu();
            } else if (selectedIndex == 3) {
                display.startGame();
                display.resume();
            } else if (selectedIndex == 2) {
                PlayerBomb.musicStarted = !PlayerBomb.musicStarted;
            } else {
                display.showSaveMenu();
            }
        }
        // The wrap happens after the move: UP from 0 gives -1 and lands on 3, and DOWN from 3
        // gives 4 and lands on 0.
        if (selectedIndex < 0) {
            selectedIndex = items.length - 1;
            return;
        }
        if (selectedIndex > items.length - 1) {
            selectedIndex = 0;
        }
    }
}
