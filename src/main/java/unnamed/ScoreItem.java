package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class ScoreItem extends Enemy {
    public ScoreItem(Sprite sprite) {
        super(sprite);
    }

    /**
     * Picking this up adds one to the HUD's bombs counter.
     */
    public final void onHit() { Player2.bombs++; }
}
