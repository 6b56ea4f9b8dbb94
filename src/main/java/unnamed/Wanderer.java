package unnamed;

import javax.microedition.lcdui.game.Sprite;

public class Wanderer extends Walker {
    
    public int wanderPeriod;
    public int wanderTimer;

    public Wanderer(Sprite sprite, int x, int y) {
        super(sprite, x, y);
        this.timer = 20;
        // Cells up to type 4 count as open for this walker.
        this.solidThreshold = 4;
        // Counted in update() calls, not milliseconds.
        this.wanderPeriod = 2500; // wander in new direction every period
        this.wanderTimer = wanderPeriod;
    }
    
    /**
     * Wander.
     */
    public final void update() {
        if (dead) {
            return;
        }
        
        int currentX = posX;
        int currentY = posY;
        
        if (state == LEFT) {
            steerLeft();
        } else if (state == RIGHT) {
            steerRight();
        } else if (state == UP) {
            steerUp();
        } else if (state == DOWN) {
            steerDown();
        }
        
        // pick a new direction if not moving
        if (currentX == posX && currentY == posY) {
            // A blocked turn does not reset wanderTimer, so a scheduled change may follow soon
            // after.
            chooseDirection();
        }
        
        if (wanderTimer <= 0) {
            // go in new direction
            chooseDirection();
            wanderTimer = wanderPeriod;
        } else {
            // count down to the next change
            wanderTimer--;
        }
    }

}
