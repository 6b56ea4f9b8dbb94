package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Respawner extends Enemy {

	public Respawner(Sprite sprite) {
		super(sprite);
	}

	/**
	 * Hitting this enemy grants the key, which a death clears again.
	 */
	public final void onHit() {
		Player2.hasKey = true;
	}
}
