package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class RemoteItem extends Item {

	public RemoteItem(Sprite sprite) {
		super(sprite);
	}

	/**
	 * Hitting this enemy grants the key, which a death clears again.
	 */
	public final void onHit() {
		Player.hasKey = true;
	}
}
