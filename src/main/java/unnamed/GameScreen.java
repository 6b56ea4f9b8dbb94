/*
 * Builds one stage from a map resource and then runs it. The constructor clears the static
 * references left by the previous stage, reads the map, item id and enemy records from one stream,
 * builds the tiled layer, player, gate, optional treasure and enemies, and wires them into the
 * statics of Actor, Item, PlayerBomb and Enemy before starting their threads. paint moves each
 * live actor, draws the layers centred when the map is smaller than the screen, then draws the HUD
 * strip. keyPressed turns a key-state bitmask into pause, bomb placement, remote detonation and
 * movement, and stop halts enemies, items and bombs. The actors vector is shared: index 0 is the
 * player and the rest are enemies.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScreen extends Screen {
    // thuộc tính lớp (Java ME)
    public LayerManager layers;
    public TiledLayer map;
    public static Image livesIcon;
    public static Image powerIcon;
    public static Image bombNumberIcon;
    public static Image remoteIcon;
    public static Image separatorIcon;
    public static Image[] sprites;
    public Player player;
    public static Image playerImage;
    public Vector actors; // actor/mob
    /**
     * Holds the raw tile bytes only while the constructor fills the TiledLayer; it is set to null
     * right after.
     */
    public byte[] mapData;
    public byte stage;
    public static Image emoticonImage;
    public static Image gateImage;
    public Gate gate;
    public Vector items; // items
    public Item item;

    /**
     * Set by ignoreNextKey; the next keyPressed call only clears it and returns, so that key press
     * has no effect.
     */
    public boolean skipKey;

    public final void ignoreNextKey() { skipKey = true; }

    /**
     * Clears statics left by the previous stage before the gc call, so its map, layers and actors
     * can be collected. Any exception is only printed, and framePeriod is then left unset.
     */
    public GameScreen(byte stage) {
        this.stage = stage;

        // dọn rác 
        Actor.map = null;
        Actor.layers = null;
        Actor.actors = null;
        
        PlayerBomb.layers = null;
        PlayerBomb.bombs = null;
        PlayerBomb.enemies = null;
        PlayerBomb.map = null;

        Item.tileMap = null;
        Item.layers = null;
        Item.player = null;

        Enemy.player = null;

        // Runs after the statics are nulled, so the previous stage's map, layers and actors are no
        // longer reachable through them.
        Runtime.getRuntime().gc();

        // tạo mới
        actors = new Vector();
        items = new Vector();

        try {
            // tải bản đồ vào mảng và tạo Tiled Layer
            int world = (this.stage / 4) + 1;
            int s = this.stage % 4;

            if (s == 0) {
                s = 4;
                world--;
            }

            InputStream is = getClass().getResourceAsStream("/Demo/stage" + world + "-" + s + ".map");
            DataInputStream dis;
            byte rows;
            byte columns;
            byte itemId;

            // Stream layout: a rows byte, a columns byte, rows*columns tile bytes in row-major
            // order, an item id byte, then the enemy count and its 3-byte records read further
            // down.
            dis = new DataInputStream(is);
            rows = dis.readByte();
            columns = dis.readByte();
            mapData = new byte[rows * columns];
            dis.readFully(mapData, 0, rows * columns);
            itemId = dis.readByte();

            // TiledLayer takes columns before rows, the reverse of the order they are read in.
            map = new TiledLayer(columns, rows, sprites[0], Player.TILE_SIZE, Player.TILE_SIZE);

            for (int i = 0; i < mapData.length; i++) {
                // Row-major index: with 15 columns, i = 17 goes to column 17 % 15 = 2, row 17 / 15
                // = 1.
                map.setCell(i % columns, i / columns, mapData[i]);
            }

            mapData = null;

            // tạo lớp và đối tượng người chơi
            layers = new LayerManager();

            Item.tileMap = map;
            Item.layers = layers;
            Item.random = new Random();

            // These must be set before Player is built, because its constructor calls
            // updatePosition, which uses Actor.layers.
            Actor.map = map;
            Actor.layers = layers;
            Actor.actors = actors;

            // Appended first, so the player sprite sits above the gate, treasure and map, which
            // are appended after it; enemies are later inserted above it.
            Sprite playerSprite = new Sprite(playerImage, Player.TILE_SIZE, Player.TILE_SIZE);
            playerSprite.setRefPixelPosition(Player.TILE_SIZE / 2, Player.TILE_SIZE / 2);
            playerSprite.setFrameSequence(new int[] { 0, 1, 2 });
            layers.append(playerSprite);
            
            // The player starts at column 0, row 1, in pixels.
            player = new Player(playerSprite, 0, Player.TILE_SIZE);
            // The default is 1; with 2 the player can also walk onto cells whose tile index is 2,
            // since the follow methods block only on indices above the threshold.
            player.solidThreshold = 2;
            actors.addElement(player);

            // biến đổi người chơi (nếu ở thế giới nước)
            PlayerBomb.altSprites = false;

            if (world == 2) {
                Image bak = Image.createImage("/Demo/bombermanwater.png");
                player.sprite.setImage(bak, Player.TILE_SIZE, Player.TILE_SIZE);
                PlayerBomb.altSprites = true;
            }

            // tạo cổng
            Sprite gateSprite = new Sprite(gateImage, Player.TILE_SIZE, Player.TILE_SIZE);
            layers.append(gateSprite);
            gateSprite.setFrameSequence(new int[] { 0 });

            Item.player = player;

            gate = new Gate(gateSprite);
            Gate.enemies = actors;
            Gate.enemyImage = sprites[3];
            gate.relocate();
            items.addElement(gate);

            // tạo vật phẩm
            if (itemId > 0) {
                Image treasureImage = Image.createImage("/Demo/Treasure" + itemId + ".png");
                Sprite treasureSprite = new Sprite(treasureImage, Player.TILE_SIZE / 2, Player.TILE_SIZE / 2);
                layers.append(treasureSprite);
                treasureSprite.setFrameSequence(new int[] { 0, 1, 1, 1, 1, 1 });

                if (itemId == 1) {
                    item = new PowerItem(treasureSprite);
                } else if (itemId == 2) {
                    item = new BombItem(treasureSprite);
                } else if (itemId == 3) {
                    item = new LifeItem(treasureSprite);
                } else if (itemId == 4) {
                    item = new RemoteItem(treasureSprite);
                }

                // Relocates the treasure again until it no longer shares the gate's cell.
                do {
                    item.relocate();
                } while (item.column == gate.column && item.row == gate.row);

                items.addElement(item);
            }

            // khởi tạo các static của PlayerBomb
            PlayerBomb.bombs = new Vector();
            PlayerBomb.enemies = actors;
            PlayerBomb.hero = player;
            PlayerBomb.layers = layers;
            PlayerBomb.map = map;
            PlayerBomb.items = items;

            // khởi tạo các static của Enemy
            Enemy.player = player;
            Enemy.emoticonImage = emoticonImage;
            Enemy.random = new Random();

            // tạo quái
            byte amount = dis.readByte();
            byte[] enemyData = new byte[amount * 3];
            dis.readFully(enemyData, 0, enemyData.length);
            int offset = 0;

            for (int i = 0; i < amount; i++) {
                byte column = enemyData[offset++];
                byte row = enemyData[offset++];
                byte type = enemyData[offset++];
                Sprite sprite = null;
                Walker enemy = null;

                // Types 1 to 4 pick a fixed class, while type 5 picks its class by world.
                if (type == 1) {
                    sprite = new Sprite(sprites[1], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                    enemy = new Walker(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                } else if (type == 2) {
                    sprite = new Sprite(sprites[2], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                    enemy = new Stalker(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                } else if (type == 3) {
                    sprite = new Sprite(sprites[3], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                    enemy = new Chaser(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                } else if (type == 4) {
                    sprite = new Sprite(sprites[4], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                    enemy = new Wanderer(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                } else if (type == 5) {
                    if (world == 1) {
                        sprite = new Sprite(sprites[5], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                        enemy = new Teleporter(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                    } else if (world == 2) {
                        sprite = new Sprite(sprites[5], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                        enemy = new Bomb(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                    } else if (world == 3) {
                        sprite = new Sprite(sprites[5], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                        // Blast frames for these enemies reuse the player's explosion sheet; world
                        // 4 sets it only if an earlier stage has not.
                        ChasingBomb.blastImage = PlayerBomb.explosionSheet;
                        enemy = new ChasingBomb(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);
                    } else if (world == 4) {
                        sprite = new Sprite(sprites[5], Enemy.TILE_SIZE, Enemy.TILE_SIZE);
                        enemy = new BombDropper(sprite, column * Enemy.TILE_SIZE, row * Enemy.TILE_SIZE);

                        if (ChasingBomb.blastImage == null) {
                            ChasingBomb.blastImage = PlayerBomb.explosionSheet;
                        }

                        BombDropper boss = (BombDropper) enemy;
                        boss.bombImage = Image.createImage("/Demo/boss3.png");
                    }
                }

                actors.addElement(enemy);
                // Inserting at index 0 places each enemy sprite above every layer added before it,
                // including the player.
                layers.insert(sprite, 0);
            }

            dis.close();
            // Appended last, so the map is the bottom layer, painted under all sprites.
            layers.append(map);

            // Threads start only after every object and static is in place, because they may use
            // any of them.
            gate.startThread();

            if (itemId > 0) {
                item.startThread();
            }

            // Starts at 1 to skip the player at index 0; the rest are cast to Enemy.
            for (int i = 1; i < actors.size(); i++) {
                Enemy enemy = (Enemy) actors.elementAt(i);
                enemy.startThread();
            }

            // Reached only if loading succeeded; after an exception framePeriod keeps its previous
            // value.
            framePeriod = 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // cập nhật Player tọa độ hiển thị người chơi
        player.viewHeight = height;
        // Set before the actors update, because Player.updatePosition uses these sizes for the
        // view window.
        player.viewWidth = width;

        // Map size in pixels; each offset centres the map on an axis where the screen is larger,
        // e.g. width 240 and mapWidth 160 give offsetX = 120 - 80 = 40.
        int mapWidth = map.getColumns() * Player.TILE_SIZE;
        int mapHeight = map.getRows() * Player.TILE_SIZE;
        int offsetX = 0;

        if (width > mapWidth) {
            offsetX = width / 2 - mapWidth / 2;
        }

        int offsetY = 0;

        if (height > mapHeight) {
            offsetY = height / 2 - mapHeight / 2;
        }

        // dọ dẹp màn hình trước khi vẽ
        g.setColor(0);
        g.fillRect(0, 0, width, height);

        // cập nhật tất cả Actor (di chuyển)
        Actor actor;

        // Each live actor moves once per frame here; for the player, updatePosition also sets the
        // view window used by layers.paint below.
        for (int i = 0; i < actors.size(); i++) {
            actor = (Actor) actors.elementAt(i);

            if (actor.dead) {
                continue;
            }

            actor.updatePosition();
        }

        // vẽ bản đồ (vùng lưới)
        layers.paint(g, offsetX, offsetY);

        // vẽ HUD
        g.fillRect(offsetX, offsetY, mapWidth > width ? width : mapWidth, 20);
        g.setColor(0xff0000);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        // HUD entries are 16 px apart: icon, separator, then number. The order is lives, power,
        // remote, then maxBombs.
        g.drawImage(livesIcon, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);

        String counter = String.valueOf(Player.lives);
        g.drawImage(separatorIcon, offsetX + 16, offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawString(counter, offsetX + 24, offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(powerIcon, offsetX + 40, offsetY, Graphics.TOP | Graphics.LEFT);
        counter = String.valueOf(Player.power);
        g.drawImage(separatorIcon, offsetX + 56, offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawString(counter, offsetX + 64, offsetY, Graphics.TOP | Graphics.LEFT);

        // The slot at 80 shows either icon, but the number after it is maxBombs in both cases.
        if (!Player.hasRemote) {
            g.drawImage(bombNumberIcon, offsetX + 80, offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(remoteIcon, offsetX + 80, offsetY, Graphics.TOP | Graphics.LEFT);
        }

        counter = String.valueOf(Player.maxBombs);
        g.drawImage(separatorIcon, offsetX + 96, offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawString(counter, offsetX + 104, offsetY, Graphics.TOP | Graphics.LEFT);
    }

    public final void stop() {
        // tiêu diệt quái
        int size = actors.size();

        // Starts at 1 to skip the player; only enemies still alive are destroyed.
        for (int i = 1; i < size; i++) {
            Enemy enemy = (Enemy) actors.elementAt(i);

            if ((enemy != null) && enemy.alive) {
                enemy.destroy();
            }
        }

        // tiêu diệt vật phẩm
        size = items.size();

        for (int i = 0; i < size; i++) {
            Item item2 = (Item) items.elementAt(i);

            // Only items whose thread is still running are despawned.
            if ((item2 == null) || (!item2.running)) {
                continue;
            }

            item2.despawn();
        }

        size = PlayerBomb.bombs.size();

        for (int i = 0; i < size; i++) {
            PlayerBomb bomb = (PlayerBomb) PlayerBomb.bombs.elementAt(i);
            bomb.cancel();
        }
    }

    /**
     * keyCode is read as a GameCanvas key-state bitmask. Only one direction is applied per call,
     * checked in the order up, down, left, right. With no direction, the player stops.
     */
    public final void keyPressed(int keyCode) {
        // xử lý phím bỏ qua đầu màn
        if (skipKey) {
            skipKey = false;
            return;
        }

        // bỏ qua các phím còn lại khi người chơi vừa chết
        if (player.dead) {
            return;
        }

        // tạm dừng và mở menu trò chơi
        if ((keyCode & GameCanvas.GAME_B_PRESSED) != 0) {
            display.pause();
            display.showGameMenu();
            return;
        }

        // logic đặt bom
        if ((keyCode & GameCanvas.FIRE_PRESSED) != 0) {
            // The bomb goes in the cell under the player's centre: posX 50 gives (50 + 16) / 32 =
            // column 2, so x = 64.
            int bombColumn = (player.posX + Player.TILE_SIZE / 2) / Player.TILE_SIZE;
            int bombRow = (player.posY + Player.TILE_SIZE / 2) / Player.TILE_SIZE;

            // Bombs are placed only on cells whose tile index is 1, and only while fewer than
            // maxBombs are in the list.
            if (map.getCell(bombColumn, bombRow) == 1) {
                if (PlayerBomb.bombs.size() < Player.maxBombs) {
                    int x = bombColumn * Player.TILE_SIZE;
                    int y = bombRow * Player.TILE_SIZE;
                    int delay = 4000;

                    // With the remote, a delay of -1 is passed instead of 4000, and the bomb waits
                    // for detonation with game A.
                    if (Player.hasRemote) {
                        delay = -1;
                    }

                    // The last argument is power + 1, so power 0 still passes 1.
                    PlayerBomb bomb = new PlayerBomb(x, y, delay, Player.power + 1);
                    bomb.arm();
                }
            }
        }

        // logic kích nổ quả bom đầu tiên trong queue
        if ((keyCode & GameCanvas.GAME_A_PRESSED) != 0) {
            if (Player.hasRemote) {
                if (PlayerBomb.bombs.size() > 0) {
                    // Detonation runs on its own thread, so key handling returns without waiting;
                    // it takes the oldest bomb, element 0.
                    Thread t = new Thread() {
                        public final void run() {
                            PlayerBomb bomb = (PlayerBomb) PlayerBomb.bombs.elementAt(0);
                            bomb.detonate();
                        }
                    };
                    t.start();
                }
            }
        }

        // bắt sự kiện di chuyển di chuyển
        if ((keyCode & GameCanvas.UP_PRESSED) != 0) {
            player.move(Player.UP);
        } else if ((keyCode & GameCanvas.DOWN_PRESSED) != 0) {
            player.move(Player.DOWN);
        } else if ((keyCode & GameCanvas.LEFT_PRESSED) != 0) {
            player.move(Player.LEFT);
        } else if ((keyCode & GameCanvas.RIGHT_PRESSED) != 0) {
            player.move(Player.RIGHT);
        } else {
            player.move(Player.STOP);
        }
    }
}
