/*
 * Shows a two-entry language picker over the main menu background. keyPressed moves selected
 * through the list with wraparound, and on fire sets display.vietnamese from it and goes on to the
 * sound option screen; paint draws the dialog and highlights the selected entry.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LanguageMenu extends Screen {
    public String[] languages;
    public int selected = 0;

    public LanguageMenu() {
        framePeriod = 100;
        languages = new String[] { "Tiếng Việt", "English" };
    }

    public final void keyPressed(int keyCode) {
        // Raw key codes are mapped to game actions, so down or right selects the next entry and up
        // or left the previous one.
        int action = display.getGameAction(keyCode);

        if ((action == Canvas.DOWN) || (action == Canvas.RIGHT)) {
            selected++;
        } else if ((action == Canvas.UP) || (action == Canvas.LEFT)) {
            selected--;
        } else if (action == Canvas.FIRE) {
            if (selected == 0) {
                display.vietnamese = true;
            } else {
                display.vietnamese = false;
            }

            display.showSoundOption();
            return;
        }

        // Wraps within the two entries: -1 becomes 1 and 2 becomes 0.
        if (selected < 0) {
            selected = 1;
        } else if (selected > 1) {
            selected = 0;
        }
    }

    public final void paint(Graphics g) {
        // xóa nền
        g.setColor(0);
        g.fillRect(0, 0, width, height);

        // vẽ nen nền
        int x = width / 2 - MainMenu.background.getWidth() / 2;
        int y = height / 2 - MainMenu.background.getHeight() / 2;
        g.drawImage(MainMenu.background, x, y, Graphics.TOP | Graphics.LEFT);

        // vẽ dialog
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // The box is 160 px wide, centred, with its top one font height above mid-screen and a
        // height of 2 1/3 font heights.
        int height1 = g.getFont().getHeight();
        y = height / 2 - height1;
        x = width / 2;
        g.setColor(0xa7e7ff);
        g.fillRect(x - 80, y, 160, height1 * 2 + height1 / 3);
        g.setColor(0);
        g.drawRect(x - 80, y, 160, height1 * 2 + height1 / 3);
        y += height1;

        // vẽ mục menu
        for (int i = 0; i < languages.length; i++) {
            // vẽ cursor bao cho mục đang được chọn
            if (i == selected) {
                g.setColor(0xffffff);
                // The text is drawn with a BASELINE anchor, so subtracting the baseline position
                // puts the highlight over the whole text line.
                g.fillRect(x - 79, y + (height1 * i) - g.getFont().getBaselinePosition(), 159, height1);
            }

            g.setColor(0);
            g.drawString(languages[i], x, y + height1 * i, Graphics.BASELINE | Graphics.HCENTER);
        }
    }
}
