/*
 * Moves the player through the tile map and scrolls the view with it. move runs one follow step
 * six times per call; each step checks the neighbouring cells against solidThreshold and then
 * steps one speed unit, slides sideways toward the open cell to line up with the grid, or only
 * faces that way and animates when blocked. The move helpers change posX or posY, shift viewX or
 * viewY while there is room to scroll, and set the walking frames; updatePosition then places the
 * sprite and pushes the view window to the shared LayerManager. die plays the death animation on
 * its own thread and sets the static deathDone at the end.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Player extends Actor {
    // thuộc tính 
    public int viewX;
    public int viewY;
    public int viewHeight;
    public int viewWidth;
    public static byte lives;
    public static byte power;
    public static byte maxBombs;
    public static boolean hasRemote;
    public static boolean deathDone;

    public Player(Sprite sprite, int posX, int posY) {
        super(sprite, posX, posY);
        // Collision uses a 16 by 16 box at (8, 14) inside the 32 px frame, not the whole frame.
        sprite.defineCollisionRectangle(8, 14, 16, 16);
        speed = 1;
        updatePosition();
    }

    // sub-method cho từng hướng
    private void moveRight() {
        posX += speed;

        // cuộn theo x nếu còn chỗ cuộn
        if ((map.getCellWidth() * map.getColumns()) - viewX - viewWidth >= speed) {
            if (posX >= viewWidth / 2) {
                viewX += speed;
            }
        }

        // đổi domg nhân vật nếu cần
        if (state != RIGHT) {
            state = RIGHT;
            sprite.setFrameSequence(new int[] {9, 10, 9, 11 });
        }
    }

    private void moveLeft() {
        posX -= speed; // ngược lại

        // cuộn về X nếu không phải ở cột cuối
        if ((map.getCellWidth() * map.getColumns()) - posX >= viewWidth / 2) {
            if (viewX >= speed) {
                viewX -= speed;
            }
        }

        // đổi dáng nếu cần
        if (state != LEFT) {
            state = LEFT;
            sprite.setFrameSequence(new int[] { 6, 7, 6, 8 });
        }
    }

    private void moveUp() {
        posY -= speed;

        // cuộn theo chiều Y nếu không phải ở đầu tiên
        if ((map.getCellHeight() * map.getRows()) - posY >= viewHeight / 2) {
            if (viewY >= speed) {
                viewY -= speed;
            }
        }

        // đổi dáng nhân vật nếu cần
        if (state != UP) {
            state = UP;
            sprite.setFrameSequence(new int[] {3, 4, 3, 5 });
        }
    }

    private void moveDown() {
        posY += speed;

        // cuộn theo chiều Y nếu không phải ở cuối cùng
        if ((map.getCellHeight() * map.getRows()) - viewY - viewHeight >= speed ) {
            if ( posY >= viewHeight / 2) {
                viewY += speed;
            }
        }

        // đổi dáng nhân vật nếu cần
        if (state != DOWN) {
            state = DOWN;
            sprite.setFrameSequence(new int[] { 0, 1, 0, 2 });
        }
    }

    // phương thức public đơn thuần
    public final void updatePosition() { // bắt buộc với abstract class
        // The sprite is drawn 8 px above posY, and the view window set here is the one
        // layers.paint uses this frame.
        sprite.setPosition(posX, posY - 8);
        animate();
        layers.setViewWindow(viewX, viewY, viewWidth, viewHeight);
    }

    public final void die() {
        if (dead) { // bỏ qua nếu đã chết
            return;
        }

        dead = true;

        // Runs apart from the game loop: a 500 ms wait, an 8-frame death sequence, then 7
        // nextFrame calls 400 ms apart, which reach the last frame; each step waits while
        // Actor.paused is set, and at the end the sprite is hidden and removed from the layers.
        Thread deathThread = new Thread() {
            public void run() {
                // chờ 0.5 giây
                try {
                    sleep(500);
                } catch (Exception e) {
                }

                // chuyển động chết
                sprite.setFrameSequence(new int[] { 12, 13, 14, 14,
                16, 17, 18, 19 });
                // chờ 0.4 giây
                try {
                    sleep(400);
                } catch (Exception e) {
                }

                // duyệt li từng khung theo chuỗi chết
                for (int i = 0; i < 7; i++) {
                    while (paused) {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                        }
                    }

                    sprite.nextFrame();

                    // chờ 0.4 giây
                    try {
                        sleep(400);
                    } catch (Exception e) {
                    }
                }

                // ẩn nhân vật và báo đã chết xong
                sprite.setVisible(false);
                layers.remove(sprite);
                Player.deathDone = true;
            }
        };

        deathThread.start();
    }

    public final void move(byte dir) {
        // đổi trạng thái đứng sau câu lệnh move rỗng
        if (dir == STOP) {
            if (this.state == LEFT) {
                sprite.setFrameSequence(new int[] { 6 });
            } else if (this.state == RIGHT) {
                sprite.setFrameSequence(new int[] { 9 });
            } else if (this.state == UP) {
                sprite.setFrameSequence(new int[] { 3 });
            } else if (this.state == DOWN) {
                sprite.setFrameSequence(new int[] { 0 });
            }

            this.state = STOP;
            return;
        }

        // theo hướng di chuyển, mỗi lần gọi đi 6 bước
        for (int i = 0; i < 6; i++) {
            if (dir == LEFT) {
                followLeft();
            } else if (dir == RIGHT) {
                followRight();
            } else if (dir == UP) {
                followUp();
            } else if (dir == DOWN) {
                followDown();
            }
        }
    }

    private void followDown() {
        int horizontal = posX / TILE_SIZE;
        int vertical = posY / TILE_SIZE;

        // không đi xuống ở hàng cuối
        if (vertical == map.getRows() - 1) {
            if (this.state != DOWN) {
                this.state = DOWN;
                sprite.setFrameSequence(new int[] { 0, 1, 0, 2 });
            } else {
                animate();
            }

            return;
        }

        // Blocked when the cell below is solid and the player is either aligned to its column or
        // also overlaps the next column, whose lower cell is solid too.
        if (map.getCell(horizontal, vertical + 1) > solidThreshold) {
            if ((posX % TILE_SIZE == 0)
                    || ((horizontal < map.getColumns() - 1)
                        && (map.getCell(horizontal + 1, vertical + 1) > solidThreshold))) {
                if (this.state != DOWN) {
                    this.state = DOWN;
                    sprite.setFrameSequence(new int[] { 0, 1, 0, 2 });
                } else {
                    animate();
                }

                return;
            }
        }

        if (map.getCell(horizontal, vertical + 1) <= solidThreshold) {
            if (posX % TILE_SIZE == 0) {
                moveDown();
                return;
            }
        }

        // Not aligned and the cell below the current column is open: slide left toward it;
        // otherwise slide right toward the next column. With posX 40 (column 1, 8 px in) and cell
        // (1, row + 1) open, the player moves left to 32 and then down.
        if (map.getCell(horizontal, vertical + 1) <= solidThreshold) {
            moveLeft();
        } else {
            moveRight();
        }
    }

    private void followUp() {
        int horizontal = posX / TILE_SIZE;
        int vertical = posY / TILE_SIZE;

        // When aligned to a row, the cell to enter is the one above; otherwise the player is still
        // partly in its current row.
        if ((posY % TILE_SIZE) == 0) {
            vertical--;
        }

        // không di chuyển lên dưới ở hàng đầu tiên
        if (posY <= TILE_SIZE) {
            if (this.state != UP) {
                this.state = UP;
                sprite.setFrameSequence(new int[] { 3, 4, 3, 5 });
            } else {
                animate();
            }

            return;
        }

        if ((vertical <= 0) && (map.getCell(horizontal, vertical) <= solidThreshold)) {
            if (posX % TILE_SIZE == 0) {
                moveUp();
                return;
            }
        }

        if (map.getCell(horizontal, vertical) > solidThreshold) {
            if (((posX % TILE_SIZE) == 0)
                    || ((horizontal < map.getColumns() - 1)
                        && (map.getCell(horizontal + 1, vertical) > solidThreshold))) {
                if (this.state != UP) {
                    this.state = UP;
                    sprite.setFrameSequence(new int[] { 3, 4, 3, 5 });
                } else {
                    animate();
                }

                return;
            }
        }

        if (map.getCell(horizontal, vertical) <= solidThreshold) {
            if (posX % TILE_SIZE == 0) {
                moveUp();
                return;
            }
        }

        if (map.getCell(horizontal, vertical) <= solidThreshold) {
            moveLeft();
        } else {
            moveRight();
        }
    }

    private void followLeft() {
        int horizontal = posX / TILE_SIZE;
        int vertical = posY / TILE_SIZE;

        // không rẽ trái ở cột đầu
        if (posX == 0) {
            if (state != LEFT) {
                state = LEFT;
                sprite.setFrameSequence(new int[] { 6, 7, 6, 8 });
            } else {
                animate();
            }

            return;
        }

        // đi thẳng, không thắc mắc gì
        if (((posY % TILE_SIZE) == 0) && ((posX % TILE_SIZE) > 0)) {
            moveLeft();
            return;
        }

        // Blocked when the left cell is solid and the player is either aligned to its row or also
        // overlaps the next row, whose left cell is solid too.
        if (map.getCell(horizontal - 1, vertical) > solidThreshold) {
            if (((posY % TILE_SIZE) == 0) || ((vertical < map.getRows() - 1)
                        && (map.getCell(horizontal - 1, vertical + 1) > solidThreshold))) {
                if (state != LEFT) {
                    state = LEFT;
                    sprite.setFrameSequence(new int[] { 6, 7, 6, 8 });
                } else {
                    animate();
                }

                return;
            }
        }

        if (map.getCell(horizontal - 1, vertical) <= solidThreshold) {
            if ((posY % TILE_SIZE) == 0) {
                moveLeft();
                return;
            }
        }

        // Not aligned to a row: slide up toward the open left cell, else down toward the next row.
        if ((vertical >= 0) && (map.getCell(horizontal - 1, vertical) <= solidThreshold)) {
            moveUp();
        } else {
            moveDown();
        }
    }

    private void followRight() {
        int horizontal = posX / TILE_SIZE;
        int vertical = posY / TILE_SIZE;

        // không rẽ phải ở cột cuối
        if (horizontal == map.getColumns() - 1) {
            if (state != RIGHT) {
                state = RIGHT;
                sprite.setFrameSequence(new int[] { 9, 10, 9, 11 });
            } else {
                animate();
            }

            return;
        }

        // Same rule as followLeft, mirrored, using the cells in the column to the right.
        if (map.getCell(horizontal + 1, vertical) > solidThreshold) {
            if (((posY % TILE_SIZE) == 0) || ((vertical < map.getRows() - 1)
                        && (map.getCell(horizontal + 1, vertical + 1) > solidThreshold))) {
                if (state != RIGHT) {
                    state = RIGHT;
                    sprite.setFrameSequence(new int[] { 9, 10, 9, 11 });
                } else {
                    animate();
                }

                return;
            }
        }

        if (map.getCell(horizontal + 1, vertical) <= solidThreshold) {
            if ((posY % TILE_SIZE) == 0) {
                moveRight();
                return;
            }
        }

        if ((vertical >= 0) && (map.getCell(horizontal + 1, vertical) <= solidThreshold)) {
            moveUp();
        } else {
            moveDown();
        }
    }
}
