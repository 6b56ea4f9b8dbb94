/*
 * Runs a chasing enemy whose loop also burns a fuse. On each tick detonate() counts the fuse down,
 * and at zero it spawns blast cells up to three tiles west, east, north and south, then plays
 * blast frames for 750 ms and rearms. The detonating flag ties the parts together: while it is
 * set, run() skips movement, detonate() spawns nothing and die() ignores hits. The bomb takes two
 * hits with hit frames and dies on the third.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ChasingBomb extends Chaser {

    /**
     * Counted in loop ticks, not ms; at Chaser's default timer values of 20 or 50 ms per tick, 120
     * ticks last roughly 2.4 to 6 seconds plus update time.
     */
    public int fuseLength = 120;
    public int fuse = fuseLength;
    public boolean detonating = false;
    public int health = 3;
    /**
     * Must be loaded before the first detonation, since every BlastCell builds its sprite from it.
     */
    public static Image blastImage;
    
    public ChasingBomb(Sprite sprite, int x, int y) {
        super(sprite, x, y);
    }
    
    /**
     * Each cell animates on its own thread, so the four spawn loops do not wait on any animation.
     */
    private void spawnBlast(int column, int row) {
        BlastCell blastCell = new BlastCell(this, column, row);
        blastCell.start();
    }
    
    private void detonate() {
        // wait until fuse counts down to 0
        if (fuse > 0) {
            fuse--;
            return;
        }
        
        // wait for explosion to complete
        if (detonating) {
            return;
        }
        detonating = true;
        
        // Adding half a tile rounds the centre to the nearest tile; the bomb's own tile gets no
        // blast because each loop starts at i = 1.
        int ownColumn = (posX + TILE_SIZE / 2) / TILE_SIZE;
        int ownRow = (posY + TILE_SIZE / 2) / TILE_SIZE;
        
        // spawn blast to the west
        for (int i = 1; i <= 3; i++) {
            while (paused) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
            // Stops at the map edge or the first cell of value 9; e.g. at column 1 one cell is hit
            // at column 0, then i = 2 gives -1 and ends the loop.
            if (ownColumn - i < 0 || map.getCell(ownColumn - i, ownRow) == 9) {
                break;
            }
            
            spawnBlast(ownColumn - i, ownRow);
        }
        
        // spawn blast to the east
        for (int i = 1; i <= 3; i++) {
            while (paused) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
            if (ownColumn + i >= map.getColumns() || map.getCell(ownColumn + i, ownRow) == 9) {
                break;
            }
            
            spawnBlast(ownColumn + i, ownRow);
        }
                
        // spawn blast to the north
        for (int i = 1; i <= 3; i++) {
            while (paused) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
            if (ownRow - i < 0 || map.getCell(ownColumn, ownRow - i) == 9) {
                break;
            }
            
            spawnBlast(ownColumn, ownRow - i);
        }
        
        // spawn blast to the south
        for (int i = 1; i <= 3; i++) {
            while (paused) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
            if (ownRow + i >= map.getRows() || map.getCell(ownColumn, ownRow + i) == 9) {
                break;
            }
            
            spawnBlast(ownColumn, ownRow + i);
        }
        
        // show the detonation frames, then rearm the fuse
        new Thread() {
            public void run() {
                sprite.setFrameSequence(new int[]{13, 14, 14});

                try {
                    sleep(750);
                } catch (Exception ex) {
                }

                detonating = false;
                fuse = fuseLength;

                // restore animation
                updateAnimation();
            }
        }.start();
    }
    
    public final void run() {
        while (alive) {
            if (paused) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                continue;
            }
            if (dead) {
                break;
            }
            
            // The fuse ticks even on ticks where movement is skipped, including while hit frames
            // are shown.
            detonate();
            
            // block movement until explosion is complete
            if (!detonating) {
                update();
            }
            
            // pause
            try {
                // timer is set by chasePlayer to the chase or idle cooldown, so the fuse burns
                // faster while chasing.
                Thread.sleep(timer);
            } catch (Exception ex) {
            }
        }
    }
    
    public final void die() {
        if (dead) {
            return;
        }
        if (detonating) {
            return;
        }
        
        // E.g. starting from 3, the first two hits leave 2 and 1 and show hit frames; the third
        // reaches 0 and falls through to death.
        health--;
        // still alive: play the hit frames
        if (health > 0) {
            // block actions while the hit frames are shown
            detonating = true;
            // Setting detonating also freezes movement and makes further hits ignored for the 750
            // ms of hit frames.
            new Thread() {
                public void run() {
                    sprite.setFrameSequence(new int[]{13, 15, 15});

                    try {
                        sleep(750);
                    } catch (Exception ex) {
                    }
                    
                    detonating = false;
                    
                    // restore animation
                    updateAnimation();
                }
            }.start();
            return;
        }
        
        // death
        dead = true;
        
        // wait 500ms and show frame 12
        new Thread() {
            // Timeline: 500 ms wait, frame 12 for 1 s, four frames from Enemy.emoticonImage at 500
            // ms each, then the sprite is hidden and taken off the layers.
            public void run() {
                try {
                    sleep(500);
                } catch (Exception ex) {
                }
                
                sprite.setFrameSequence(new int[]{12});
                
                try {
                    sleep(1000);
                } catch (Exception ex) {
                }
                
                // death animation
                sprite.setImage(Enemy.emoticonImage, TILE_SIZE, TILE_SIZE);
                sprite.setFrameSequence(new int[]{3, 0, 1, 2});
                
                int iterations = 4;
                for (int i = 0; i < iterations; i++) {
                    while (paused) {
                        try {
                            sleep(100);
                        } catch (Exception ex) {
                        }
                    }
                    
                    sprite.nextFrame();
                    try {
                        sleep(500);
                    } catch (Exception ex) {
                    }
                }
                
                sprite.setVisible(false);
                layers.remove(sprite);
            }
        }.start();
        
        // remove bomb from game
        actors.removeElement(this);
    }
}
