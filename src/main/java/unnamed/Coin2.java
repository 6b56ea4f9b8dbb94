package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Coin2 extends Enemy {

    public Coin2(Sprite s) {
        super(s);
    }

    /**
     * Each hit raises Player2.maxBombs by one, with no upper bound here.
     */
    public final void onHit() {
        Player2.maxBombs++;
    }

}
