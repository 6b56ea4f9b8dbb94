/*
 * Loads the map, four monster images and boss image for one world into GameScreen.sprites on a
 * background thread, showing a red progress bar and then a blinking continue prompt. startLoading
 * fills the sprites in order and advances loadProgress after each image, flushing a frame so paint
 * redraws the bar. Once loadProgress reaches 6, keyPressed accepts FIRE to enter the stage.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {
	// loads the map and sprite images of a world
	public byte world;
	public int loadProgress;
	public String[] resourcePaths;
	public String[] captions;
	public static Image loadingImage;
	public byte blinkTimer;

	public LoadingScreen(final byte world) {
		super();
		loadProgress = 0;
		this.blinkTimer = 80;
		framePeriod = 10;
		this.world = world;
		resourcePaths = new String[6];
		resourcePaths[0] = "/Demo/map" + world + ".png";
		resourcePaths[1] = "/Demo/monster" + world + "-1.png";
		resourcePaths[2] = "/Demo/monster" + world + "-2.png";
		resourcePaths[3] = "/Demo/monster" + world + "-3.png";
		resourcePaths[4] = "/Demo/monster" + world + "-4.png";
		// The boss image reads GameView.world rather than this field.
		resourcePaths[5] = "/Demo/boss" + GameView.world + ".png";
		GameScreen.sprites = new Image[6];
		if(display.vietnamese){
			captions=new String[] { "\u0110ang n\u1ea1p...",
			"Ti\u1ebfp t\u1ee5c" };
		}
		else captions=new String[] { "Loading...",
		"Continue" };
	}

	public final void paint(final Graphics g) {
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		// The bar grows by a sixth of the width per loaded image, so six images fill it.
		final int barLength = width / 6;
		g.setColor(11003903);
		g.fillRect(0, 0, width, height);
		g.drawImage(loadingImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(16711680);
		g.drawLine(0, height, loadProgress * barLength, height);
		g.drawLine(0, height - 1, loadProgress * barLength, height - 1);
		g.drawLine(0, height - 2, loadProgress * barLength, height - 2);
		if (loadProgress < 6) {
			g.drawString(captions[0], width / 2, height - 3, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		// After each decrement blinkTimer runs 79 down to 1, and 0 resets it to 80; the caption
		// shows while the value is above 30, so it is visible in 50 of every 80 paints.
		--blinkTimer; // blinks the "continue" caption
		if (blinkTimer == 0) {
			blinkTimer = 80;
		}
		if (blinkTimer > 30) {
			g.drawString(captions[1], width / 2, height - 3, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public final void keyPressed(final int keyCode) {
		final int action = Screen.display.getGameAction(keyCode);
		if (loadProgress < 6) {
			return;
		}
		if (action == Canvas.FIRE) {
			Screen.display.enterStage();
		}
	}

	public final void startLoading() {
		final Thread thread = new Thread() {
			public final void run() {
				try {
					loadProgress = 0;
					while (loadProgress < 6) {
						// loadProgress is both the path index and the sprite slot. An exception
						// stops loading with progress below 6, so the screen stays on the loading
						// caption and ignores keys.
						GameScreen.sprites[loadProgress] = Image.createImage(resourcePaths[loadProgress]);
						Runtime.getRuntime().gc();
						Screen.display.flushFrame();
						++loadProgress;
					}
					Screen.display.flushFrame();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
}
