package unnamed;

import java.util.Random;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class Item implements Runnable {
	// Hidden under a wall tile at a random cell; shows once the tile is cleared
	// and reacts when the player touches it.
	public static Random random;
	public static Player player;
	public static TiledLayer tileMap;
	public static LayerManager layers;
	public static boolean paused;
	public Sprite sprite;
	public Item(final Sprite sprite) {
		running = true;
		this.sprite = sprite;
	}

	/**
	 * Math.abs keeps each remainder in 0..n-1. Row 0 and columns 0–2 are never used: row 0 moves
	 * to row 1, and low columns move to the last column.
	 */
	public final void relocate() {
		column = Math.abs(random.nextInt() % tileMap.getColumns());
		row = Math.abs(random.nextInt() % tileMap.getRows());
		if (row == 0) {
			++row;
		}
		if (column <= 2) {
			column = tileMap.getColumns() - 1;
		}
		// Any cell below 4 is turned into a 4, so the enemy starts covered. A cell of 9 shifts it
		// one column right instead, or one column left from the last column.
		if (tileMap.getCell(column, row) < 4) {
			tileMap.setCell(column, row, 4);
		}
		else if (tileMap.getCell(column, row) == 9) {
			column += column < tileMap.getColumns() - 1 ? 1 : -1;
			tileMap.setCell(column, row, 4);
		}
		moveTo(column, row);
		sprite.setVisible(false);
	}

	public void moveTo(final int column, final int row) {
		// The sprite is inset a quarter tile from the cell's corner.
		sprite.setPosition(column * tileSize + tileSize / 4, row * tileSize + tileSize / 4);
	}

	public void checkCollision() {
		if (!sprite.isVisible()) {
			return;
		}
		// onHit runs before the loop flag is cleared and the sprite leaves the layers.
		if (sprite.collidesWith(player.sprite, false)) {
			sprite.setVisible(false);
			onHit();
			running = false;
			layers.remove(sprite);
		}
	}

	public void run() {
		// While paused, the loop polls every 100 ms; otherwise it ticks every 300 ms.
		while (running) {
			if (paused) {
				try {
					Thread.sleep(100L);
					continue;
				}

				catch (Exception ignored) {
					continue;
				}
			}
			// The enemy is revealed once its cell drops below 4.
			if (tileMap.getCell(column, row) < 4 && !sprite.isVisible()) {
				sprite.setVisible(true);
			}
			sprite.nextFrame();
			checkCollision();
			try {
				Thread.sleep(300L);
			}
			catch (Exception ignored) {
			}
		}
	}

	public final void startThread() {
		new Thread(this).start();
	}

	/**
	 * Subclasses override this hook; the base enemy does nothing.
	 */
	public void onHit() {
	}

	public void stop() {
		running = false;
		sprite.setVisible(false);
		layers.remove(sprite);
	}

	public final void despawn() {
		sprite.setVisible(false);
		layers.remove(sprite);
		running = false;
	}

	public static byte tileSize = 32;
	public boolean running;
	public int column;
	public int row;

}
