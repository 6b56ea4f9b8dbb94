package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Coin extends Enemy {

    public Coin(Sprite sprite) {
        super(sprite);
    }
    
    public final void onHit() {
        // Each hit adds one life; nothing here caps the count.
        Player2.lives++;
    }

}
