/*
 * Opens the level exit. checkCollision looks for the visible gate overlapping a living player
 * while Gate.enemies holds one entry or fewer. On a match it hides the player, clears running and
 * plays a five-frame animation before setting exitOpen. Separately, stop() waits 600 ms, creates
 * ten Chaser enemies at the gate's cell and registers each in Gate.enemies and the layers, and
 * only then starts their threads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Exit gate. Opens when the player touches it while at most one enemy is
 * left; can also release a group of enemies.
 */
public final class Gate extends Item {
    
    /**
     * Becomes true only after the opening animation ends, about 2.25 s after the touch, not at the
     * touch itself.
     */
    public static boolean exitOpen = false;
    public static Vector enemies;
    public static Image enemyImage;

    public Gate(Sprite sprite) {
        super(sprite);
        this.sprite.defineCollisionRectangle(8, 14, 16, 16);
    }
    
    public final void moveTo(int column, int row) {
        // Places the sprite 8 pixels above the cell's top; with the collision box at y offset 14,
        // the hit area starts 6 pixels below that edge.
        sprite.setPosition(column * tileSize, row * tileSize - 8);
    }
    
    public final void checkCollision() {
        if (!sprite.isVisible()) {
            return;
        }
        
        // E.g. with two enemies left this returns; one or none lets the touch count.
        if (enemies.size() > 1 || player.dead) {
            return;
        }
        
        if (sprite.collidesWith(player.sprite, false)) {
            player.sprite.setVisible(false);
            running = false;
            onHit();
        }
    }
    
    public final void onHit() {
        new Thread() {
            public void run() {
                int iterations = 5;
                sprite.setFrameSequence(new int[]{5, 1, 2, 3, 4});
                for (int i = 0; i < iterations; i++) {
                    while (paused) {
                        try {
                            sleep(100);
                        } catch (Exception ex) {
                        }
                    }
                    sprite.nextFrame();
                    try {
                        sleep(450);
                    } catch (Exception ex) {
                    }
                }
                exitOpen = true;
            }
        }.start();
    }

    public final void stop() {
        new Thread() {
            public void run() {
                // short delay before spawning
                try {
                    sleep(600);
                } catch (Exception ex) {
                }
                
                // spawn ten enemies
                int number = 10;
                // Holding the enemies here lets all ten be added to the vector and layers before
                // any thread starts moving one.
                Enemy[] spawned = new Enemy[number];
                for (int i = 0; i < number; i++) {
                    while (paused) {
                        try {
                            sleep(100);
                        } catch (Exception ex) {
                        }
                    }
                    // Each enemy gets its own Sprite from Gate.enemyImage, so all ten animate
                    // independently.
                    Sprite sprite = new Sprite(Gate.enemyImage,
                            Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                    Enemy enemy = new Chaser(sprite, column * tileSize,
                            row * tileSize);
                    
                    // add enemy to level & vector
                    Gate.enemies.addElement(enemy);
                    layers.insert(sprite, 0);

                    // pass object for launching thread later
                    spawned[i] = enemy;
                }
                // start all spawned enemies together
                for (int i = 0; i < number; i++) {
                    spawned[i].startThread();
                }
            }
        }.start();
    }
}
