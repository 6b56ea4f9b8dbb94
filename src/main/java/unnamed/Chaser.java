package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Turns toward the player when in line of sight. After the chase ends it walks to the player's
 * last seen tile, then takes the direction the player was facing there. Stepping onto cells of
 * type 2 or 3 stuns it for 5 s.
 */
public class Chaser extends Stalker {

    /*
     * while chasing, the chaser remembers the player's tile and facing
     * direction; on reaching that tile it takes over the player's direction
     */
    public boolean tracking;
    public boolean stunned;
    public int targetCol;
    public int targetRow;
    public byte targetDir;
    /**
     * In tiles, measured separately on each axis.
     */
    public int aggroRange = 10;

    public Chaser(Sprite sprite, int x, int y) {
        super(sprite, x, y);
        this.timer = 50;
        this.chaseCooldown = 20;
        this.idleCooldown = 50;
        this.tracking = false;
        sprite.defineCollisionRectangle(5, 8, 18, 22);
    }

    /**
     * Gives up only when the player is beyond aggroRange on both axes, so 12 columns and 3 rows
     * away still counts as in range. It never picks the current direction and prefers the player's
     * facing unless stunned.
     */
    public final void chooseDirection() {
        int playerColumn = (player.posX + TILE_SIZE / 2) / TILE_SIZE;
        int playerRow = (player.posY + TILE_SIZE / 2) / TILE_SIZE;
        int column = (posX + TILE_SIZE / 2) / TILE_SIZE;
        int row = (posY + TILE_SIZE / 2) / TILE_SIZE;
        int colDist = Math.abs(playerColumn - column);
        int rowDist = Math.abs(playerRow - row);

        if (colDist > aggroRange && rowDist > aggroRange) {
            return;
        }

        byte[] choices = new byte[4];
        byte numChoices = 0;

        if (canUp() && state != UP) {
            choices[numChoices] = UP;
            numChoices++;
        }

        if (canDown() && state != DOWN) {
            choices[numChoices] = DOWN;
            numChoices++;
        }

        if (canLeft() && state != LEFT) {
            choices[numChoices] = LEFT;
            numChoices++;
        }

        if (canRight() && state != RIGHT) {
            choices[numChoices] = RIGHT;
            numChoices++;
        }

        if (numChoices <= 0) {
            return;
        }
        
        // don't go in player direction if stunned
        if (!stunned) {
            // choose player facing direction if possible
            for (int i = 0; i < numChoices; i++) {
                if (choices[i] == player.state) {
                    this.state = player.state;
                    updateAnimation();
                    return;
                }
            }
        }

        // otherwise, take a random choice
        this.state = choices[Math.abs(random.nextInt()) % numChoices];
        updateAnimation();
    }

    public final void update() {
        if (dead) {
            return;
        }

        int currentX = posX;
        int currentY = posY;

        boolean chasing = false;

        // A stunned chaser never chases, so the tracked target stays frozen.
        if (!stunned) {
            chasing = chasePlayer();
        }

        // accomodate player movement
        if (chasing) {
            // Refreshed on every chasing tick, so the target is always the last tile where the
            // player was seen.
            tracking = true;
            targetCol = (player.posX + TILE_SIZE / 2) / TILE_SIZE;
            targetRow = (player.posY + TILE_SIZE / 2) / TILE_SIZE;
            targetDir = player.state;
        } else if (tracking && (posX + TILE_SIZE / 2) / TILE_SIZE == targetCol
                && (posY + TILE_SIZE / 2) / TILE_SIZE == targetRow) {
            state = targetDir;
            updateAnimation();
            tracking = false;
        }

        // move in current direction
        if (state == LEFT) {
            steerLeft();
        } else if (state == RIGHT) {
            steerRight();
        } else if (state == UP) {
            steerUp();
        } else if (state == DOWN) {
            steerDown();
        }

        /*
         * if not moved and not chasing, stun when next to a cell of type 2 or 3,
         * else choose a new direction
         */
        if (currentX == posX && currentY == posY && !chasing) {
            // stunAdjacent stuns and reverses; chooseDirection runs only when no neighbour
            // qualifies.
            if (!stunAdjacent()) {
                chooseDirection();
            }
            // if moving left or up onto a cell of type 2 or 3, stun
        } else if (state == LEFT || state == UP) {
            // Checks the rounded tile and then the top-left tile, so the cell is caught by either
            // the sprite's middle or its leading edge. The return avoids stunning twice in one
            // tick.
            if (map.getCell((posX + TILE_SIZE / 2) / TILE_SIZE,
                    (posY + TILE_SIZE / 2) / TILE_SIZE) == 2
                    || map.getCell((posX + TILE_SIZE / 2) / TILE_SIZE,
                    (posY + TILE_SIZE / 2) / TILE_SIZE) == 3) {
                stun();
                return;
            }
            if (map.getCell(posX / TILE_SIZE, posY / TILE_SIZE) == 2
                    || map.getCell(posX / TILE_SIZE, posY / TILE_SIZE) == 3) {
                stun();
            }
        }
    }
    
    /**
     * Uses chaseCooldown for 5 s while stunned, then idleCooldown unless it is tracking.
     */
    public final void stun() {
        new Thread() {
            public void run() {
                try {
                    sleep(5000);
                } catch (Exception ex) {
                }
                // reset idle cooldown unless tracking player
                if (!tracking) {
                    timer = idleCooldown;
                }
                stunned = false;
            }
        }.start();
        
        timer = chaseCooldown;
        stunned = true;
        
        reverse();
    }
    
    /**
     * True only for cell types 2 and 3.
     */
    public static boolean isBombCell(int column, int row) {
        // check for cell type 2 or 3
        if (map.getCell(column, row) == 3 || map.getCell(column, row) == 2) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Sets enemy to stun state if next to vulnerable cell. Returns true if
     * enemy was stunned by adjacent tile.
     */
    public final boolean stunAdjacent() {
        // convert to map coordinates
        int column = posX / TILE_SIZE;
        // Uses the truncated (top-left) tile. The edge checks keep neighbours inside the map, and
        // the neighbour behind the current direction is skipped.
        int row = posY / TILE_SIZE;
        
        // check west
        if (column > 0 && isBombCell(column - 1, row) && state != RIGHT) {
            stun();
            return true;
        }
        
        // check east
        if (column < map.getColumns() - 1 && isBombCell(column + 1, row)
                && state != LEFT) {
            stun();
            return true;
        }
        
        // check north
        if (row > 0 && isBombCell(column, row - 1) && state != DOWN) {
            stun();
            return true;
        }
        
        // check south
        if (row < map.getRows() - 1 && isBombCell(column, row + 1)
                && state != UP) {
            stun();
            return true;
        }
        
        return false;
    }
}
