package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class RemoteItem extends Item {

	public RemoteItem(Sprite sprite) {
		super(sprite);
	}

	/**
	 * Picking this up grants the remote, which a death clears again.
	 */
	public final void onHit() {
		Player.hasRemote = true;
	}
}
