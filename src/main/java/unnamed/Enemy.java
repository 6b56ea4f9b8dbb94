/*
 * Base for enemies that each run on their own thread: startThread launches run, which calls the
 * subclass's update every timer milliseconds until destroy clears alive or dead is set. Each
 * position change moves the sprite and checks contact with the shared player, killing the player
 * on overlap.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Enemy extends Actor implements Runnable {

	public byte viewDistance;
	public static Image emoticonImage;
	public static Player player;
	public static Random random;
	public boolean alive;


	public Enemy(Sprite sprite, int posX, int posY) {
		super(sprite, posX, posY);
		alive = true;
		// The starting direction is chosen from the four by a random value scaled by the actor
		// count and taken modulo 4; updateAnimation then sets the matching walk frames.
		state = new byte[] {
			LEFT, RIGHT, UP, DOWN
		}[Math.abs(random.nextInt() * actors.size()) % 4];
		updateAnimation();
	}

	public final void startThread() {
		frameCounter = frameDelay;
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		while (alive) {
			// While paused, the thread only polls every 100 ms and does not update.
			if (paused) {
				try {
					Thread.sleep(100L);
				} catch (Exception x) {
				}
				continue;
			}
			if (dead) {
				return;
			}
			update();
			try {
				Thread.sleep(timer);
			} catch (Exception x) {
			}
		}
	}

	public void updatePosition() {
		sprite.setPosition(posX, posY - 8);
		checkCollision();
		animate();
	}

	public final void checkCollision() {
		if (dead) {
			return;
		}
		if (sprite.collidesWith(player.sprite, false)) {
			player.die();
		}
	}

	public abstract void update();

	public final void updateAnimation() {
		if (state == UP) {
			sprite.setFrameSequence(new int[] {
				3, 4, 3, 5
			});
			return;
		}
		if (state == DOWN) {
			sprite.setFrameSequence(new int[] {
				0, 1, 0, 2
			});
			return;
		}
		if (state == LEFT) {
			sprite.setFrameSequence(new int[] {
				6, 7, 6, 8
			});
			return;
		}
		if (state == RIGHT) {
			sprite.setFrameSequence(new int[] {
				9, 10, 9, 11
			});
		}
	}

	public final void destroy() {
		alive = false;
		sprite.setVisible(false);
		layers.remove(sprite);
	}
}
