package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class BombItem extends Item {

    public BombItem(Sprite s) {
        super(s);
    }

    /**
     * Each hit raises Player.maxBombs by one, with no upper bound here.
     */
    public final void onHit() {
        Player.maxBombs++;
    }

}
