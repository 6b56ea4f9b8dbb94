/*
 * Shows a single-tile map layer with an animated cursor sprite placed over it at a height chosen
 * by world. Each paint advances the cursor one frame and draws the layers centred, cropping the
 * view to the map's middle when the map is wider than the screen. Keys are ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class WorldMapScreen extends Screen {
	// Shows the map with a marker at the reached stage.

	public Sprite cursor;

	public static Image spriteImage;
	public LayerManager layers;
	public TiledLayer tileLayer;
	public static Image mapImage;

	public WorldMapScreen(final byte world) {
		super();
		tileLayer = new TiledLayer(1, 1, mapImage, mapImage.getWidth(),
				mapImage.getHeight());
		tileLayer.setCell(0, 0, 1);
		framePeriod = 200;
		cursor = new Sprite(spriteImage, 37, 33);
		cursor.setFrameSequence(new int[] { 2, 0, 1 });
		layers = new LayerManager();
		layers.append(cursor);
		// The cursor is appended first, so it draws above the map.
		layers.append(tileLayer);
		final int[] places = { 150, 100, 67, 35 };
		// world must be 1..4, or this throws ArrayIndexOutOfBoundsException. A higher world
		// puts the marker higher on the map.
		cursor.setPosition(113, places[world - 1]);
	}

	public final void paint(final Graphics g) {
		cursor.nextFrame(); //cursor from sprite
		g.setColor(0);
		int mapXOffset = 0;
		// A narrower map is centred by shifting where the layers are painted; for example, a
		// 176-wide map on a 240-wide screen starts at x 32.
		if (mapImage.getWidth() < width) {
			mapXOffset = width / 2 - mapImage.getWidth() / 2;
		}
		int mapYOffset = 0;
		if (mapImage.getHeight() < height) {
			mapYOffset = height / 2 - mapImage.getHeight() / 2;
		}
		g.fillRect(0, 0, width, height);
		int offsetX = 0;
		if (mapImage.getWidth() > width) {
			offsetX = mapImage.getWidth() / 2 - width / 2;
		}
		layers.setViewWindow(offsetX, 0, width, mapImage.getHeight());
		layers.paint(g, mapXOffset, mapYOffset);
	}

	public final void keyPressed(final int keyCode) {
	}
}
