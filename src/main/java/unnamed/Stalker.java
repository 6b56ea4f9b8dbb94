package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Change direction only to line up with player if visible.
 */
public class Stalker extends Walker {
    
    /**
     * Both values are stored in timer: chaseCooldown while lined up with the player, idleCooldown
     * otherwise.
     */
    public int chaseCooldown;
    public int idleCooldown;
    
    public Stalker(Sprite sprite, int x, int y) {
        super(sprite, x, y);
        // In tiles along a row or column.
        this.viewDistance = 5;
        this.chaseCooldown = 30; // time between movements
        this.idleCooldown = 60;
    }
    
    /**
     * If player in line of sight, chase. If not moved and not chasing, choose
     * a new direction; if moving left or up onto a cell of type 2 or 3,
     * reverse.
     */
    public void update() {
        // Same movement as Walker, but reaching a blocked stop while chasing does not pick a new
        // direction.
        if (dead) {
            return;
        }
        
        // Must run before the position is saved, since it may change state and frameDelay.
        boolean chasing = chasePlayer();
        
        // save current position to check if movement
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
        
        // not moved and not chasing: choose a new direction
        if (currentX == posX && currentY == posY && !chasing) {
            chooseDirection();
        // if moving onto a cell of type 2 or 3, check and reverse
        } else if (state == LEFT || state == UP) {
            // Rounded tile first, then the top-left tile; the return avoids reversing twice.
            if (map.getCell((posX + TILE_SIZE / 2) / TILE_SIZE, (posY + TILE_SIZE / 2) / TILE_SIZE) == 2
                    || map.getCell((posX + TILE_SIZE / 2) / TILE_SIZE, (posY + TILE_SIZE / 2) / TILE_SIZE) == 3) {
                reverse();
                return;
            }
            if (map.getCell(posX / TILE_SIZE, posY / TILE_SIZE) == 2
                    || map.getCell(posX / TILE_SIZE, posY / TILE_SIZE) == 3) {
                reverse();
            } 
        }
    }
    
    /**
     * Changes direction to line up with player if in sight.
     * Returns true if repositioned to line up with player & no obstacles.
     */
    public final boolean chasePlayer() {
        // Sees the player only along the same column or row, within viewDistance tiles, and only if
        // every cell between them is at most solidThreshold. It never turns straight back against
        // its current direction, and sharing the player's tile returns false.
        if (player.dead) {
            // player is dead, stop chasing
            timer = idleCooldown;
            frameDelay = 2;
            return false;
        }
        
        int startColumn = (player.posX + TILE_SIZE / 2) / TILE_SIZE;
        int startRow = (player.posY + TILE_SIZE / 2) / TILE_SIZE;
        int column = (posX + TILE_SIZE / 2) / TILE_SIZE;
        int row = (posY + TILE_SIZE / 2) / TILE_SIZE;

        // check column
        if (column == startColumn
                && Math.abs(row - startRow) <= viewDistance) {
            // check for obstacle
            int bound = Math.min(row, startRow);
            // Both ends are included. Row 3 with the player on row 7 checks rows 3 to 7.
            int topBound = Math.max(row, startRow);
            while (bound <= topBound) {
                if (map.getCell(column, bound) > solidThreshold) {
                    return false;
                }
                bound++;
            }

            // reposition
            if (row < startRow && state != UP) {
                state = DOWN;
                timer = chaseCooldown;
                frameDelay = 1;
                updateAnimation();
                return true;
            } else if (row > startRow && state != DOWN) {
                state = UP;
                timer = chaseCooldown;
                frameDelay = 1;
                updateAnimation();
                return true;
            }
        // check row
        } else if (row == startRow
                && Math.abs(column - startColumn) <= viewDistance) {
            // check for obstacle
            int bound = Math.min(column, startColumn);
            // Both ends are included, as in the column check.
            int topBound = Math.max(column, startColumn);
            while (bound <= topBound) {
                if (map.getCell(bound, row) > solidThreshold) {
                    return false;
                }
                bound++;
            }

            // reposition
            if (column < startColumn && state != LEFT) {
                state = RIGHT;
                timer = chaseCooldown;
                frameDelay = 1;
                updateAnimation();
                return true;
            } else if (column > startColumn && state != RIGHT) {
                state = LEFT;
                timer = chaseCooldown;
                frameDelay = 1;
                updateAnimation();
                return true;
            }
        }
        
        timer = idleCooldown;
        frameDelay = 2;
        return false;
    }
}
