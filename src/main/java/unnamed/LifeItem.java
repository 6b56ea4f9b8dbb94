/*
 * On hit, adds one to the shared Player.lives count.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class LifeItem extends Item {

    public LifeItem(Sprite sprite) {
        super(sprite);
    }
    
    public final void onHit() {
        Player.lives++;
    }

}
