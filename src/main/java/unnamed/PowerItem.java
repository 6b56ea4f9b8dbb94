package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class PowerItem extends Item {
    public PowerItem(Sprite sprite) {
        super(sprite);
    }

    /**
     * Picking this up adds one to the HUD's bombs counter.
     */
    public final void onHit() { Player.bombs++; }
}
