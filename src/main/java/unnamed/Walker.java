package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Grid walker that moves speed pixels per step. Cells above solidThreshold block it. A steer
 * method that sets state without moving makes update() see no movement and pick a new direction.
 */
public class Walker extends Enemy {
    
    public Walker(Sprite sprite, int x, int y) {
        super(sprite, x, y);
        this.timer = 60;
        
        // randomize starting sprite frame
        this.sprite.setFrame(Math.abs(random.nextInt() * actors.size()) % 4);
        
        sprite.defineCollisionRectangle(8, 12, 18, 20);
        this.solidThreshold = 1;
        this.frameDelay = 2;
        this.speed = 1;
    }
    
    public void update() {
        // Position is compared before and after steering to detect a blocked step.
        if (dead) {
            return;
        }
        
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
        
        // not moved: choose a new direction
        if (currentX == posX && currentY == posY) {
            // A blocked walker always turns, even when a reverse is also possible.
            chooseDirection();
        // if moving left or up onto a cell of type 2 or 3, reverse
        } else if (state == LEFT || state == UP) {
            if (map.getCell((posX + TILE_SIZE / 2) / TILE_SIZE,
                    (posY + TILE_SIZE / 2) / TILE_SIZE) == 2
                    || map.getCell((posX + TILE_SIZE / 2) / TILE_SIZE,
                    (posY + TILE_SIZE / 2) / TILE_SIZE) == 3) {
                reverse();
                return;
            }
            // Rounded tile first, then the top-left tile, so either the middle or the leading edge
            // entering a type 2 or 3 cell triggers the reverse.
            if (map.getCell(posX / TILE_SIZE, posY / TILE_SIZE) == 2
                    || map.getCell(posX / TILE_SIZE, posY / TILE_SIZE) == 3) {
                reverse();
            }
        }
    }
    
    /**
     * Returns true if enemy can move north.
     */
    public final boolean canUp() {
        // get column/row nearest to the sprite's position
        int column = (posX + TILE_SIZE / 2) / TILE_SIZE;
        // Rounded tile. The bounds check comes first, so getCell is never called with row -1.
        int row = (posY + TILE_SIZE / 2) / TILE_SIZE;

        // check is in bounds and not solid
        if (row - 1 >= 0 && map.getCell(column, row - 1) <= solidThreshold) {
            return true;
        }
        return false;
    }
    
    public final boolean canDown() {
        // get column/row nearest to the sprite's position
        int column = (posX + TILE_SIZE / 2) / TILE_SIZE;
        // Rounded tile. The bounds check guards the last row.
        int row = (posY + TILE_SIZE / 2) / TILE_SIZE;

        // check is in bounds and not solid
        if (row + 1 < map.getRows() && map.getCell(column, row + 1) <= solidThreshold) {
            return true;
        }
        return false;
    }
    
    public final boolean canLeft() {
        // get column/row nearest to the sprite's position
        int column = (posX + TILE_SIZE / 2) / TILE_SIZE;
        // Rounded tile. The bounds check guards column -1.
        int row = (posY + TILE_SIZE / 2) / TILE_SIZE;

        // check is in bounds and not solid
        if (column - 1 >= 0 && map.getCell(column - 1, row) <= solidThreshold) {
            return true;
        }
        return false;
    }
    
    public final boolean canRight() {
        // get column/row nearest to the sprite's position
        int column = (posX + TILE_SIZE / 2) / TILE_SIZE;
        // Rounded tile. The bounds check guards the last column.
        int row = (posY + TILE_SIZE / 2) / TILE_SIZE;

        // check is in bounds and not solid
        if (column + 1 < map.getColumns() && map.getCell(column + 1, row) <= solidThreshold) {
            return true;
        }
        return false;
    }
    
    /**
     * dead is set before the thread starts, so repeat calls return at once. The walker leaves
     * actors immediately while the death animation runs for about 3.5 s.
     */
    public void die() {
        if (dead) {
            return;
        }
        
        dead = true;

        // wait 500ms and show frame 12
        new Thread() {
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

        // remove walker from game
        actors.removeElement(this);
    }
        
    // single-step movement methods
    public final void moveUp() {
        // No bounds checks here; the steer methods are the only guard.
        posY -= speed;
    }
    
    public final void moveDown() {
        posY += speed;
    }
    
    public final void moveLeft() {
        posX -= speed;
    }
    
    public final void moveRight() {
        posX += speed;
    }
    
    /**
     * Adjust coordinates for collision detection with wall or gap if moving
     * through doorway else, turn.
     */
    public final void steerUp() {
        // Truncated (top-left) tile, unlike the rounded tile used by canUp.
        int column = posX / TILE_SIZE;
        int row = posY / TILE_SIZE;
        
        // use the row above when exactly on a row boundary
        if (posY % TILE_SIZE == 0) {
            // Exactly on a boundary, the cell being entered is the row above. With a 32-pixel
            // tile, posY 64 moves the check from row 2 to row 1.
            row--;
        }
        
        // avoid walking into wall
        if (posY <= TILE_SIZE) {
            // Stops within the first tile row without moving.
            state = UP;
            return;
        }
        
        if (row <= 0 && map.getCell(column, row) <= solidThreshold && posX % TILE_SIZE == 0) {
            // move through doorway
            moveUp();
            return;
        }
        
        // A solid target blocks only when the walker is column-aligned or the cell to its right is
        // also solid. Otherwise an open target slides it left into alignment, and a solid target
        // slides it right.
        if (map.getCell(column, row) > solidThreshold) {
            // move up against wall
            if (posX % TILE_SIZE == 0 || (column < map.getColumns() - 1 && map.getCell(column + 1, row) > solidThreshold)) {
                state = UP;
                return;
            }
        }
        
        // if diagonal cells are both passable
        if (map.getCell(column, row) <= solidThreshold && posX % TILE_SIZE == 0) {
            // choose forward direction
            moveUp();
            return;
        } else if (map.getCell(column, row) <= solidThreshold) {
            // choose leftward direction
            moveLeft();
            return;
        }
        
        // choose rightward direction
        moveRight();
        return;
    }
    
    public final void steerDown() {
        // Truncated row is the one the sprite's top is in, so the cell being entered is row + 1.
        int column = posX / TILE_SIZE;
        int row = posY / TILE_SIZE;
        
        // avoid walking into wall
        if (row == map.getRows() - 1) {
            // The last row is a hard stop.
            state = DOWN;
            return;
        }
                
        // Blocked only when column-aligned or the lower-right cell is also solid; otherwise it
        // slides left or right toward alignment.
        if (map.getCell(column, row + 1) > solidThreshold) {
            // move down against wall
            if (posX % TILE_SIZE == 0 || (column < map.getColumns() - 1 && map.getCell(column + 1, row + 1) > solidThreshold)) {
                state = DOWN;
                return;
            }
        }

        // if diagonal cells are both passable
        if (map.getCell(column, row + 1) <= solidThreshold && posX % TILE_SIZE == 0) {
            // choose forward direction
            moveDown();
            return;
        } else if (map.getCell(column, row + 1) <= solidThreshold) {
            // choose leftward direction
            moveLeft();
            return;
        }
        
        // choose rightward direction
        moveRight();
        return;
    }
    
    public final void steerRight() {
        // The cell being entered is column + 1 of the truncated tile.
        int column = posX / TILE_SIZE;
        int row = posY / TILE_SIZE;
        
        // avoid walking into wall
        if (column == map.getColumns() - 1) {
            // The last column is a hard stop.
            state = RIGHT;
            return;
        }
        
        // Blocked when row-aligned or when the cell below the target is solid too; otherwise an
        // open target slides it up into alignment, and a solid one slides it down.
        if (map.getCell(column + 1, row) > solidThreshold) {
            // move right against wall
            if (posY % TILE_SIZE == 0 || (row < map.getRows() - 1 && map.getCell(column + 1, row + 1) > solidThreshold)) {
                state = RIGHT;
                return;
            }
        }
        
        // if diagonal cells are both passable
        if (map.getCell(column + 1, row) <= solidThreshold && posY % TILE_SIZE == 0) {
            // choose forward direction
            moveRight();
            return;
        } else if (row >= 0 && map.getCell(column + 1, row) <= solidThreshold) {
            // choose upward direction
            moveUp();
            return;
        }
        
        // choose downward direction
        moveDown();
        return;
    }
    
    public final void steerLeft() {
        int column = posX / TILE_SIZE;
        int row = posY / TILE_SIZE;
        
        // avoid walking into wall
        if (posX == 0) {
            // posX 0 is the left edge; it stops there without moving.
            state = LEFT;
            return;
        }
        
        // on a row boundary and between columns: keep moving left
        if (posY % TILE_SIZE == 0 && posX % TILE_SIZE > 0) {
            // The sprite is still partly inside a column it is already crossing, so no wall check
            // is needed.
            moveLeft();
            return;
        } 
        
        // if either diagonal is entirely occupied by a wall
        if (map.getCell(column - 1, row) > solidThreshold) {
            // move left against wall
            if (posY % TILE_SIZE == 0 || (row < map.getRows() - 1 && map.getCell(column - 1, row + 1) > solidThreshold)) {
                state = LEFT;
                return;
            }
        } 
        
        // check if diagonal cells are passable
        if (map.getCell(column - 1, row) <= solidThreshold && posY % TILE_SIZE == 0) {
            // choose forward direction
            moveLeft();
            return;
        } else if (row >= 0 && map.getCell(column - 1, row) <= solidThreshold) {
            // choose upward direction
            moveUp();
            return;
        }
        
        // choose downward direction
        moveDown();
        return;
    }
    
    /**
     * Never keeps the current direction but may reverse. With no other open direction, state is
     * left as is.
     */
    public void chooseDirection() {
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
        
        // take a random path
        state = choices[Math.abs(random.nextInt()) % numChoices];
        updateAnimation();
    }
    
    public final void reverse() {
        // Any other state is kept unchanged, but the animation still refreshes.
        if (state == LEFT) {
            state = RIGHT;
        } else if (state == RIGHT) {
            state = LEFT;
        } else if (state == UP) {
            state = DOWN;
        } else if (state == DOWN) {
            state = UP;
        }
        updateAnimation();
    }
    
}
