package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Each save is listed as one row; choosing a row copies its values into Player and starts that
 * record's stage.
 */
public final class LoadGameMenu extends SaveMenu {
	// Lists the saved games and loads the selected one.

	public String[] loadLabels;
	public LoadGameMenu() {
		if(display.vietnamese){
			loadLabels = new String[] { "B\u1ed9 nh\u1edb tr\u1ed1ng",
			"N\u1ea1p Game" };
		}
		else loadLabels = new String[] { "Empty",
		"Load Game" };
		// The timer thread sleeps 2000 ms and then returns to the main menu. An interrupt only
		// cuts the pause short, because the exception is swallowed and the return still happens.
		if (savedGames.isEmpty()) {
			// nothing to load: go back to the main menu after a short pause
			Thread timer = new Thread() {
				public final void run() {
					try {
						Thread.sleep(2000L);
					} catch (Exception ignored) {
					}
					display.showMainMenu();
				}
			};
			timer.start();
		}
	}

	public final void paint(final Graphics g) {
		// The title baseline sits 1.5 image heights down. The image is anchored by its bottom just
		// above the title.
		final int startY = 3 * aliveImage.getHeight() / 2;
		final int textHCenter = width / 2;
		final Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

		g.setFont(titleFont);
		final int fontHeight = g.getFont().getHeight();
		g.setColor(11003903);
		g.fillRect(0, 0, width, height);
		g.setColor(16711680);
		g.drawImage(aliveImage, textHCenter, startY, Graphics.BOTTOM | Graphics.HCENTER);
		if (savedGames.isEmpty()) {
			g.drawString(loadLabels[0], textHCenter, startY, Graphics.TOP | Graphics.HCENTER);
			g.drawLine(0, startY + fontHeight, width, startY + fontHeight);
			return;
		}
		g.drawString(loadLabels[1], textHCenter, startY, Graphics.TOP | Graphics.HCENTER);
		g.drawLine(0, startY + fontHeight, width, startY + fontHeight);

		// List rows start 2.5 image heights down, offset by the baseline because the rows are
		// drawn on their baseline.
		final int startY2 = (5 * aliveImage.getHeight() / 2) + g.getFont().getBaselinePosition();

		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		final int fontHeight2 = g.getFont().getHeight();
		for (int i = 0; i < savedGames.size(); i++) {
			final SaveRecord record = (SaveRecord) savedGames.elementAt(i);
			Date date = new Date();
			date.setTime(record.timestamp);
			final String s = date.toString();
			// This relies on Date.toString() being fixed-width with the three-letter month at
			// index 4. Shorter output would throw StringIndexOutOfBoundsException.
			String s2 = s.substring(4, 19);
			s2 = s2.substring(0, 3) + "-" + s2.substring(4, 15);
			final int y = startY2 + (fontHeight2 * i);
			if (i == selected) {
				g.setColor(16777215);
				// The highlight is a fixed 160 px band, centred horizontally. Its top is the
				// baseline minus the font ascent, so it covers the row's text.
				g.fillRect(width / 2 - 80, y - g.getFont().getBaselinePosition(), 160, fontHeight2);
			}
			g.setColor(0);
			g.drawString(s2, textHCenter, y, Graphics.BASELINE | Graphics.HCENTER);
		}
	}

	public final void keyPressed(final int keyCode) {
		final int action = Screen.display.getGameAction(keyCode);
		if (savedGames.isEmpty()) {
			return;
		}
		if (action == Canvas.DOWN || action == Canvas.RIGHT) {
			++selected;
		} else if (action == Canvas.UP || action == Canvas.LEFT) {
			--selected;
		} else if (action == Canvas.FIRE) {
			// After every move, the wrap below keeps selected within 0..size-1.
			final SaveRecord record = (SaveRecord) savedGames.elementAt(selected);
			Player.maxBombs = record.maxBombs;
			Player.power = record.power;
			Player.lives = record.lives;
			Player.hasRemote=record.hasRemote;
			display.setStage(record.stage);
			return;
		}
		// wrap the selection around the list
		if (selected < 0) {
			selected = savedGames.size() - 1;
			return;
		}
		if (selected >= savedGames.size()) {
			selected = 0;
		}
	}
}
