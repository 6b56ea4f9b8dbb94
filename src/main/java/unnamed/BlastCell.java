/*
 * Shows one blast tile at a grid cell as a short-lived thread. It builds a sprite from
 * ChasingBomb.blastImage and adds it to the shared layers. A second thread then checks once
 * whether the player or any bomb in PlayerBomb.bombs overlaps it, while this thread steps three
 * frames 200 ms apart and removes the sprite. Both loops wait while Actor.paused is set.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class BlastCell extends Thread {

    private final int column;
    private final int row;
    
    public BlastCell(ChasingBomb parent, int column, int row) {
        this.column = column;
        this.row = row;
    }
    
    public final void run() {
        // create sprite
        final Sprite sprite = new Sprite(ChasingBomb.blastImage, Actor.TILE_SIZE, Actor.TILE_SIZE);
        sprite.setFrameSequence(new int[]{2, 0, 1});
        Actor.layers.insert(sprite, 0);
        // The sprite is drawn 10 pixels above the cell's top edge; the collision box at y offset
        // 14 then puts the hit area 4 pixels below that edge.
        sprite.setPosition(column * Actor.TILE_SIZE, row * Actor.TILE_SIZE - 10);
        sprite.defineCollisionRectangle(8, 14, 16, 16);
        
        // hit the player and set off bombs caught in the blast
        new Thread() {
            public void run() {
                // player collision
                if (Enemy.player.sprite.collidesWith(sprite, false)) {
                    Enemy.player.die();
                }
                
                // bomb collision
                for (int i = 0; i < PlayerBomb.bombs.size(); i++) {
                    while (Actor.paused) {
                        try {
                            sleep(100);
                        } catch (Exception ex) {
                        }
                    }
                    PlayerBomb bomb = (PlayerBomb)PlayerBomb.bombs.elementAt(i);

                    if (bomb.sprite.collidesWith(sprite, false)) {
                        bomb.detonate();
                    }
                }
            }
        }.start();
        
        // animate
        int iterations = 3;
        // Three frames of 200 ms keep the tile visible for about 600 ms plus any paused time.
        for (int i = 0; i < iterations; i++) {
            while (Actor.paused) {
                try {
                    sleep(100);
                } catch (Exception ex) {
                }
            }
            sprite.nextFrame();
            try {
                sleep(200);
            } catch (Exception ex) {
            }
        }

        // remove sprite from view
        sprite.setVisible(false);
        Actor.layers.remove(sprite);
    }
}
