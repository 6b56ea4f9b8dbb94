/*
 * Asks whether sound should be on, drawing the question in a box over the main menu background
 * with the two choices at its lower corners. Key code -7 clears PlayerBomb.musicStarted, returns
 * to the main menu and then prefetches and starts the music, ignoring any failure. Key code -6
 * sets musicStarted and returns without starting playback. Other keys do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SoundOptionScreen extends Screen {
	// Lets the player turn the sound on or off.
	public String[] labels;

	public SoundOptionScreen() {
		super();
		framePeriod = 100;
		if(display.vietnamese){
			labels= new String[] { "Chế độ âm thanh?", "Tắt",
			"Bật" };
		}
		else labels= new String[] { "Sound mode", "Off",
		"On" };
	}

	public final void keyPressed(final int keyCode) {
		if (keyCode == -7) {
			PlayerBomb.musicStarted = false;
			Screen.display.showMainMenu();
			try{
				PlayerBomb.music.prefetch();
				PlayerBomb.music.start();
			}catch(Exception ignored){
			}
		}

		if (keyCode == -6) {
			PlayerBomb.musicStarted = true;
			Screen.display.showMainMenu();
		}
	}

	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		final int startX = width / 2 - MainMenu.background.getWidth() / 2;
		final int startY = height / 2 - MainMenu.background.getHeight() / 2;
		g.drawImage(MainMenu.background, startX, startY, Graphics.TOP | Graphics.LEFT);
		int fontHeight = g.getFont().getHeight();
		g.setColor(11003903);
		final int width2 = width / 2;
		final int height2 = height / 2;
		// The box is 160 wide and three font heights tall, starting two font heights above the
		// centre; its top row is filled blue for the title. fontHeight is measured with the font
		// in place before the bold font is set.
		g.fillRect(width2 - 80, height2 - 2 * fontHeight, 160, 3 * fontHeight);
		g.setColor(255);
		g.fillRect(width2 - 80, height2 - 2 * fontHeight, 160, fontHeight);
		g.setColor(0);
		g.drawRect(width2 - 80, height2 - 2 * fontHeight, 160, 3 * fontHeight);
		g.setColor(16711680);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString(labels[0], width2, height2 - 2 * fontHeight, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
		g.drawString(labels[1], width2 - 70, height2 + fontHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(labels[2], width2 + 70, height2 + fontHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
