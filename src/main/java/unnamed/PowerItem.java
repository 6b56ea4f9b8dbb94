package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class PowerItem extends Item {
    public PowerItem(Sprite sprite) {
        super(sprite);
    }

    /**
     * Picking this up adds one to Player.power, the reach of the player's bombs.
     */
    public final void onHit() { Player.power++; }
}
