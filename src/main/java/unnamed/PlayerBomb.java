/*
 * Runs a timed bomb on a tile map. Each armed bomb gets its own thread that ticks its sprite until
 * the fuse runs out, then sends flames out in four directions. The map, layer manager, sprite
 * sheets, hero, pause flag and the bomb, enemy and item lists are static, so every bomb and every
 * helper thread shares them. Callers set the statics, construct a bomb and call arm; run then
 * calls animate and detonate in that order. detonate calls blast, which starts threads for music,
 * map tile cycling, chain detonation, enemy and item hits, and spawnFlame overlays; another thread
 * may call cancel or detonate to end the fuse early.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Implements Runnable so that arm can hand the bomb itself to a new Thread as the fuse body.
 */
public final class PlayerBomb implements Runnable {

    // fields

    public int fuse;
    /**
     * Maximum number of tiles a flame arm covers, counting the bomb's own tile, so range 3 reaches
     * two tiles beyond it.
     */
    public int range;
    /**
     * Pixel coordinates; dividing by tileSize gives the map column and row used in every getCell
     * and setCell call.
     */
    public int posX;
    public int posY;
    /**
     * Set once by detonate; it ends the animate loop and turns later detonate calls into no-ops.
     */
    public boolean exploded;
    public boolean cancelled;
    /**
     * Created only in animate, and detonate hides and removes it.
     */
    public Sprite sprite;
    /**
     * Shared by all bombs; index 0 of a LayerManager is painted on top, which is where most
     * sprites here are inserted.
     */
    public static LayerManager layers;
    /**
     * Flames pass through cells with a value below 4, stop at cells of 4 or more, and record the
     * stopping cell only when its value is exactly 4.
     */
    public static TiledLayer map;
    public static Image sheet;
    public static Image explosionSheet;
    /**
     * Pixel size of both map cells and sprite frames.
     */
    public static int tileSize = 32;
    public static Player hero;
    /**
     * Picks which of the two frame sequences animate gives the bomb sprite.
     */
    public static boolean altSprites;
    /**
     * Bombs that are armed but have not yet blasted: arm adds to it, blast removes from it, and
     * the chain thread scans it.
     */
    public static Vector bombs;
    public static Vector enemies;
    public static Vector items;
    /**
     * Fully qualified because the unqualified name Player in this package refers to the hero's
     * type.
     */
    public static javax.microedition.media.Player music;
    /**
     * Only read here; when false, the first blast tick starts the music.
     */
    public static boolean musicStarted;
    /**
     * While set, every loop here sleeps in 100 ms steps without advancing its time, so paused time
     * counts toward neither the fuse nor the blast.
     */
    public static boolean paused;

    // constructors

    public PlayerBomb(int x, int y, int timer, int radius) {
        // Stores values only; nothing is drawn, registered or timed until arm is called.
        cancelled = false;

        posX = x;
        posY = y;
        fuse = timer;
        range = radius;
        exploded = false;
    }

    /**
     * Registers the bomb before its thread starts, so chain scans from other blasts can reach it
     * at once; calling arm twice would add it twice and start two fuse threads.
     */
    public final void arm() {
        bombs.addElement(this);

        Thread animateThread = new Thread(this);
        animateThread.start();
    }

    /**
     * The guard makes a second call, from the bomb's own thread after a chain detonation or from
     * another blast, do nothing. blast runs on the caller's thread and blocks it for the whole
     * flame animation.
     */
    public final void detonate() {
        if (!exploded && !cancelled) {
            exploded = true;
            sprite.setVisible(false);
            layers.remove(sprite);
            blast();

            // The cell is reset only after blast returns, so during the blast the bomb's tile
            // still holds 2 or 3, below 4, and blocks neither its own flames nor chain scans.
            map.setCell(posX / tileSize, posY / tileSize, 1);
        }
    }

    /**
     * Draws the bomb and counts down the fuse; it returns when time reaches fuse or when the bomb
     * explodes or is cancelled.
     */
    private void animate() {
        int time = 0;

        sprite = new Sprite(sheet, tileSize, tileSize);
        sprite.setRefPixelPosition(tileSize / 2,tileSize / 2);

        if (altSprites) {
            int[] frames = {14, 12, 13};
            sprite.setFrameSequence(frames);
        } else {
            int[] frames = {2, 0, 1};
            sprite.setFrameSequence(frames);
        }

        // Drawn 4 px above the cell's top-left corner.
        sprite.setPosition(posX,posY-4);

        map.setCell(posX / tileSize,posY / tileSize,2);
        layers.insert(sprite,0);

        // runs at least once, even with a non-positive fuse
        do {
            if (paused) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            } else {
                // Each unpaused tick adds 300 ms, so a fuse of 1500 ends after five ticks. With
                // fuse 0 or below, time becomes fuse - 1, which is always less than fuse, so the
                // loop only ends through exploded or cancelled.
                if (fuse > 0) {
                    time += 300;
                } else {
                    time = (fuse - 1);
                }

                sprite.nextFrame();

                // True once the hero is at least a full tile away on either axis; it is rewritten
                // every tick after that, and nothing here sets the cell back to 2.
                if ((Math.abs(posX - hero.posX) >= tileSize) || (Math.abs(posY - hero.posY) >= tileSize)) {
                    map.setCell(posX / tileSize,posY / tileSize,3);
                }

                try {
                    // Sleeps the same 300 ms the tick added to time.
                    Thread.sleep(300);
                } catch (Exception e) {
                }
            }
        } while(time < fuse && !exploded && !cancelled);
    }


    /**
     * Returns at once; the overlay thread shows three 200 ms frames, about 600 ms plus any paused
     * time, then removes its sprite.
     */
    public final void spawnFlame(final int tileX, final int tileY) {  //flame thread

        Thread flameThread = new Thread() {
            private final int column = tileX;
            private final int row = tileY;

            public final void run() {
                Sprite flame = new Sprite(explosionSheet, tileSize, tileSize);
                int[] frameSeq = {2, 0, 1};
                flame.setFrameSequence(frameSeq);

                layers.insert(flame, 0);
                // Placed 10 px above the cell, in line with the vertical offsets of the bomb
                // sprite.
                flame.setPosition(column * tileSize, (row * tileSize) - 10);

                for (int k = 0; k < 3; k++) {
                    // Pause is checked before each frame, so a pause holds the overlay on its
                    // current frame.
                    while (paused) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }

                    flame.nextFrame();

                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
                flame.setVisible(false);
                layers.remove(flame);
            }

        };

        flameThread.start();
    }

    /**
     * Scans four arms, draws flame sprites, and then runs three 200 ms ticks. Each tick starts
     * hit-check threads against the flame arrays.
     */
    private void blast() {
        // Removed first, so the chain scan never looks at this bomb itself.
        bombs.removeElement(this);
        int left = 0;
        int right = 0;
        int up = 0;
        int down = 0;
        int time = 0;
        
        // A slot holding -1 in both arrays means that arm hit no cell of value 4.
        int[] affectedX = {-1, -1, -1, -1}; // { 0, 1, 2, 3 } = { left, right,
        // up, down }
        int[] affectedY = {-1, -1, -1, -1};

        // Counts passable cells starting at the bomb's own tile. Example: range 3, cell values 3,
        // 0, 4 going left gives left = 2, and the cell at column - 2 is then recorded as hit.
        while (left < range && ((posX / tileSize) - left) >= 0 && (map.getCell((posX / tileSize) - left,posY / tileSize) < 4)) {
            left++;
        }

        // Only records a hit when the arm stopped on a cell of exactly 4 inside range; an arm that
        // reaches full range or the map edge records nothing.
        if ((left < range) && ((posX / tileSize) - left) >= 0 && (map.getCell((posX / tileSize) - left,posY / tileSize) == 4)) {
            affectedX[0] = (posX / tileSize) - left;
            affectedY[0] = posY / tileSize;
        }

        // One sprite per counted cell; k = 0 covers the bomb's own tile.
        Sprite[] leftFlames = new Sprite[left];

        for (int k = 0; k < leftFlames.length; k++) {
            int frameL = 4;

            // Frame 5 goes on the bomb's tile, frame 3 on the tip only when the arm reaches full
            // range, and frame 4 everywhere else; with range 1 the k == 0 branch wins.
            if (k == 0) {
                frameL = 5;
            } else if (k == (range - 1)) {
                frameL = 3;
            }

            leftFlames[k] = new Sprite(sheet, tileSize, tileSize);
            leftFlames[k].setPosition(posX - (k * tileSize),posY);
            // Each arm cycles frames base + 6, base and base + 3.
            int[] frames = {frameL + 6, frameL, frameL + 3};

            leftFlames[k].setFrameSequence(frames);
            // The collision box is a 16 px band inside the tile rather than the whole frame, so
            // contacts along the arm's edges do not count.
            leftFlames[k].defineCollisionRectangle(6,7,tileSize - 6,16);
            // Inserted just before the last layer, below every other layer but the bottom one,
            // whereas the other three arms are inserted on top.
            layers.insert(leftFlames[k],(layers.getSize()) - 1);
        }

        // Same scan as the left arm, bounded by the map's column count.
        while (right < range && ((posX / tileSize) + right) < map.getColumns() && (map.getCell((posX / tileSize) + right,posY / tileSize) < 4)) {
            right++;
        }

        if ((right < range) && ((posX / tileSize) + right) < map.getColumns() && (map.getCell((posX / tileSize) + right,posY / tileSize) == 4)) {
            affectedX[1] = (posX / tileSize) + right;
            affectedY[1] = posY / tileSize;
        }
        // draw right flames

        Sprite[] rightFlames = new Sprite[right];

        for (int k = 0; k < rightFlames.length; k++) {
            int frameR = 4;

            if (k == 0) {
                frameR = 5;
            } else if (k == (range - 1)) {
                frameR = 3;
            }

            rightFlames[k] = new Sprite(sheet, tileSize, tileSize);
            int[] frames = {frameR + 6, frameR, frameR + 3};

            rightFlames[k].setFrameSequence(frames);
            rightFlames[k].setRefPixelPosition(tileSize / 2,tileSize / 2);

            // Mirroring lets the right arm reuse the left arm's frames; setPosition afterwards
            // sets the final top-left corner.
            rightFlames[k].setTransform(Sprite.TRANS_MIRROR);
            rightFlames[k].setPosition(posX + (k * tileSize),posY);
            rightFlames[k].defineCollisionRectangle(0,7,tileSize - 6,16);
            layers.insert(rightFlames[k],0);
        }

        // Same scan, moving up the rows toward row 0.
        while (up < range && ((posY / tileSize) - up) >= 0 && (map.getCell(posX / tileSize,(posY / tileSize) - up) < 4)) {
            up++;
        }

        if ((up < range) && ((posY / tileSize) - up) >= 0 && (map.getCell(posX / tileSize,(posY / tileSize) - up) == 4)) {
            affectedX[2] = (posX / tileSize);
            affectedY[2] = (posY / tileSize) - up;
        }
        Sprite[] upFlames = new Sprite[up];

        for (int k = 0; k < upFlames.length; k++) {
            int frameU = 4;

            if (k == 0) {
                frameU = 5;
            } else if (k == (range - 1)) {
                frameU = 3;
            }

            upFlames[k] = new Sprite(sheet, tileSize, tileSize);
            int[] frames = {frameU + 6, frameU, frameU + 3};

            upFlames[k].setFrameSequence(frames);
            upFlames[k].setRefPixelPosition(tileSize / 2,tileSize / 2);

            // Rotation lets the vertical arms reuse the horizontal frames, and the collision box
            // is turned into a vertical band to match.
            upFlames[k].setTransform(Sprite.TRANS_MIRROR_ROT270);
            upFlames[k].setPosition(posX,posY - (k * tileSize));
            upFlames[k].defineCollisionRectangle(7,6,16,tileSize - 6);
            layers.insert(upFlames[k],0);
        }

        // Same scan, bounded by the map's row count.
        while (down < range && ((posY / tileSize) + down) < map.getRows() && (map.getCell(posX / tileSize,(posY / tileSize) + down) < 4)) {
            down++;
        }

        if ((down < range) && ((posY / tileSize) + down) < map.getRows() && (map.getCell(posX / tileSize,(posY / tileSize) + down) == 4)) {
            affectedX[3] = posX / tileSize;
            affectedY[3] = (posY / tileSize) + down;
        }

        Sprite[] downFlames = new Sprite[down];

        for (int k = 0; k < downFlames.length; k++) {
            int frameD = 4;

            if (k == 0) {
                frameD = 5;
            } else if (k == (range - 1)) {
                frameD = 3;
            }

            downFlames[k] = new Sprite(sheet, tileSize, tileSize);
            int[] frames = {frameD + 6, frameD, frameD + 3};

            downFlames[k].setFrameSequence(frames);
            downFlames[k].setRefPixelPosition(tileSize / 2, tileSize / 2);

            downFlames[k].setTransform(Sprite.TRANS_ROT270);
            downFlames[k].setPosition(posX,posY + (k * tileSize));
            downFlames[k].defineCollisionRectangle(7,0,16,tileSize - 6);
            layers.insert(downFlames[k],0);
        }

        // animate

        while (time < 600) {
            // Cancelling hides every flame and leaves the loop; the removal loops after it still
            // run.
            if (cancelled) {
                for (int k = 0; k < range; k++) {
                    if (k < leftFlames.length) {
                        leftFlames[k].setVisible(false);
                    }
                    if (k < rightFlames.length) {
                        rightFlames[k].setVisible(false);
                    }
                    if (k < upFlames.length) {
                        upFlames[k].setVisible(false);
                    }
                    if (k < downFlames.length) {
                        downFlames[k].setVisible(false);
                    }
                }
                break;
            }
            if (paused) {

                try {

                    Thread.sleep(100);
                } catch (Exception e) {
                }
            } else {
                // Arm lengths never exceed range, so iterating to range with length checks covers
                // every flame sprite.
                for (int k = 0; k < range; k++) {
                    if (k < leftFlames.length) {
                        leftFlames[k].nextFrame();
                    }
                    if (k < rightFlames.length) {
                        rightFlames[k].nextFrame();
                    }
                    if (k < upFlames.length) {
                        upFlames[k].nextFrame();
                    }
                    if (k < downFlames.length) {
                        downFlames[k].nextFrame();
                    }
                }
                // Three unpaused ticks bring time to 200, 400 and 600, and the loop ends after the
                // third.
                time += 200;
                // Only the first tick qualifies. prefetch and start run on their own thread so
                // that a slow or failing player does not stall the blast, and their exceptions are
                // dropped.
                if ((time <= 200) && (!musicStarted)) {

                    Thread playMusicThread = new Thread() {

                        public final void run() {
                            try {
                                music.prefetch();
                                music.start();
                            } catch (Exception e) {

                            }
                        }
                    };

                    playMusicThread.start();

                }
                // The second tick is the only one that changes hit cells and shows overlays on
                // them.
                if (time == 400) {
                    // Writes values 5 through 8 into each hit cell 180 ms apart, about 720 ms in
                    // all, then writes 1 into those cells.
                    Thread mapThread = new Thread() {
                        private final int[] columns = affectedX;
                        private final int[] rows = affectedY;

                        public final void run() {
                            for (int k = 5; k < 9; k++) {
                                for (int m = 0; m < 4; m++) {
                                    if (!((columns[m] == -1) && (rows[m] == -1))) {
                                        map.setCell(columns[m],rows[m],k);
                                    }
                                }
                                try {
                                    Thread.sleep(180);
                                } catch (Exception e) {
                                }
                            }

                            for (int k = 0; k < 4; k++) {
                                if (!((columns[k] == -1) && (rows[k] == -1))) {
                                    map.setCell(columns[k],rows[k],1);
                                }
                            }
                        }
                    };

                    mapThread.start();

                    // Adds a spawnFlame overlay on each recorded hit cell, alongside the map
                    // cycling.
                    for (int k = 0; k < 4; k++) {
                        if (!((affectedX[k] == -1) && (affectedY[k] == -1))) {
                            spawnFlame(affectedX[k], affectedY[k]);
                        }
                    }

                }

                // detonate bombs in the blast line
                Thread chainThread = new Thread() {
                    // Started on every tick, three times per blast; the exploded guard in detonate
                    // and the removal in blast keep a bomb from blasting twice.
                    private final PlayerBomb owner = PlayerBomb.this;

                    public final void run() {
                        for (int k = 0; k < bombs.size(); k++) {
                            // A bomb is reached only if it lies in exactly the same pixel column
                            // or row and less than range * tileSize away, which matches the flame
                            // reach: with range 3 and tileSize 32, up to 64 px, or two tiles.
                            PlayerBomb bomb = (PlayerBomb) bombs.elementAt(k);
                            boolean ok = true;

                            // check whether we're on same row/column
                            if ((bomb.posX == owner.posX) && (Math.abs(owner.posY - bomb.posY) < owner.range * tileSize)) {
                                // check for blocks this bomb can't trigger
                                // other bombs across
                                for (int m = Math.min(owner.posY, bomb.posY) + 1; m < Math.max(owner.posY, bomb.posY); m += tileSize) {
                                    // m starts one pixel past the nearer bomb and steps one tile
                                    // at a time, stopping short of the farther bomb. With posY 64
                                    // and 160 and tileSize 32, m is 65, 97 and 129, so rows 2, 3
                                    // and 4 are checked and the target's row 5 is not.
                                    if (map.getCell(owner.posX / tileSize,m / tileSize) >= 4) {
                                        ok = false;
                                        break;
                                    }
                                }
                                if (ok) {
                                    // The other bomb's whole blast runs on this thread.
                                    bomb.detonate();
                                }
                            } else if ((bomb.posY == owner.posY) && (Math.abs(owner.posX - bomb.posX) < owner.range * tileSize)) {
                                // Same check along the row, with the column taken from m.
                                for (int m = Math.min(owner.posX, bomb.posX) + 1; m < Math.max(owner.posX, bomb.posX); m += tileSize) {

                                    if (map.getCell(m / tileSize,owner.posY / tileSize) >= 4) {
                                        ok = false;
                                        break;
                                    }
                                }
                                if (ok) {
                                    bomb.detonate();
                                }
                            }
                        }
                    }
                };

                chainThread.start();

                // Started on every tick, so an enemy that walks into a flame during any of the
                // three ticks is still caught.
                Thread collisionThread = new Thread() {

                    private final Sprite[] downSprites = downFlames;
                    private final Sprite[] upSprites = upFlames;
                    private final Sprite[] rightSprites = rightFlames;
                    private final Sprite[] leftSprites = leftFlames;

                    public final void run() {
                        for (int k = 0; k < enemies.size(); k++) {
                            Actor actor = (Actor) enemies.elementAt(k);

                            // dead is checked again before each arm, so die is called at most once
                            // per enemy in one run.
                            if (!(actor.dead)) {
                                for (int m = 0; m < downSprites.length; m++) {
                                    // With false, collidesWith compares collision rectangles
                                    // instead of pixels.
                                    if (downSprites[m].collidesWith(actor.sprite,false)) {
                                        actor.die();
                                        break;
                                    }
                                }
                                if (!(actor.dead)) {
                                    for (int m = 0; m < upSprites.length; m++) {
                                        if (upSprites[m].collidesWith(actor.sprite,false)) {
                                            actor.die();
                                            break;
                                        }
                                    }
                                    if (!(actor.dead)) {
                                        for (int m = 0; m < rightSprites.length; m++) {
                                            if (rightSprites[m].collidesWith(actor.sprite,false)) {
                                                actor.die();
                                                break;
                                            }
                                        }
                                        if (!(actor.dead)) {
                                            for (int m = 0; m < leftSprites.length; m++) {
                                                if (leftSprites[m].collidesWith(actor.sprite,false)) {
                                                    actor.die();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                };

                collisionThread.start();

                // Items are tested only once, on the second tick, together with the cell hits.
                if (time == 400) {
                    Thread itemThread = new Thread() {

                        private final PlayerBomb owner = PlayerBomb.this;
                        private final Sprite[] downSprites = downFlames;
                        private final Sprite[] upSprites = upFlames;
                        private final Sprite[] rightSprites = rightFlames;
                        private final Sprite[] leftSprites = leftFlames;

                        public final void run() {
                            for (int k = 0; k < items.size(); k++) {
                                Item enemy = (Item) items.elementAt(k);

                                // Each later arm is tested only while the item still reports
                                // running.
                                if (enemy.running) {
                                    for (int m = 0; m < downSprites.length; m++) {
                                        if (downSprites[m].collidesWith(enemy.sprite,false)) {
                                            enemy.stop();
                                            // Puts a flame overlay on the item's own cell.
                                            owner.spawnFlame(enemy.column,enemy.row);
                                            break;
                                        }
                                    }
                                    if (enemy.running) {
                                        for (int m = 0; m < upSprites.length; m++) {
                                            if (upSprites[m].collidesWith(enemy.sprite,false)) {
                                                enemy.stop();
                                                owner.spawnFlame(enemy.column,enemy.row);
                                                break;
                                            }
                                        }
                                        if (enemy.running) {
                                            for (int m = 0; m < rightSprites.length; m++) {
                                                if (rightSprites[m].collidesWith(enemy.sprite,false)) {
                                                    enemy.stop();
                                                    owner.spawnFlame(enemy.column,enemy.row);
                                                    break;
                                                }
                                            }
                                            if (enemy.running) {
                                                for (int m = 0; m < leftSprites.length; m++) {
                                                    if (leftSprites[m].collidesWith(enemy.sprite,false)) {
                                                        enemy.stop();
                                                        owner.spawnFlame(enemy.column,enemy.row);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };

                    itemThread.start();
                }

                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }
            }
        }

        // Reached both after the third tick and after a cancellation break.
        for (int k = 0; k < leftFlames.length; k++) {
            layers.remove(leftFlames[k]);
        }

        for (int k = 0; k < rightFlames.length; k++) {
            layers.remove(rightFlames[k]);
        }

        for (int k = 0; k < upFlames.length; k++) {
            layers.remove(upFlames[k]);
        }

        for (int k = 0; k < downFlames.length; k++) {
            layers.remove(downFlames[k]);
        }
    }

    /**
     * Fuse first, then the blast; if a chain reaction or cancel already ended the fuse, detonate
     * does nothing here.
     */
    public final void run() {
        animate();
        detonate();
    }

    /**
     * The fuse loop sees the flag within one tick, and a running blast hides its flames at its
     * next check. detonate skips a cancelled bomb entirely, so nothing here removes it from bombs
     * or from layers.
     */
    public final void cancel() {
        cancelled = true;
    }
}
