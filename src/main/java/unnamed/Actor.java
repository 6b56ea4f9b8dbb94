package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Base for everything that moves on the tile map. The statics are shared and reset by GameScreen
 * for each stage.
 */
public abstract class Actor {
    // các trạng thái
    public static byte STOP = 0;
    public static byte RIGHT = 1;
    public static byte LEFT = 2;
    public static byte UP = 3;
    public static byte DOWN = 4;

    // kích thước khối mẫu
    public static byte TILE_SIZE = 32;

    // thuộc tính mô phỏng lớp
    public static LayerManager layers;
    public static TiledLayer map;
    public static Vector actors;

    // thuộc tính đối tượng
    public int posX;
    public int posY;
    public Sprite sprite;
    /**
     * Cells with a value above this block movement. The default is 1.
     */
    public byte solidThreshold; // thể rắn
    public byte state;
    public int timer;
    public byte frameDelay;
    public byte frameCounter;
    public byte speed;
    public boolean dead = false;
    public abstract void die();
    public abstract void updatePosition();

    public static boolean paused;

    public Actor(Sprite sprite, int x, int y) {
        posX = x;
        posY = y;
        solidThreshold = 1;
        this.state = STOP;
        this.sprite = sprite;
        this.sprite.setPosition(x, y);
    }

    public final void animate() {
        if (dead) { // bỏ qua nếu chết
            return;
        }

        if (this.state == STOP) { // sử dụng frame đứng im
            return;
        }

        // Advances a frame once every frameDelay+1 calls. With frameDelay 2, this is every third
        // call.
        if (frameCounter == 0) { // bỏ qua những lần gọi animate khi chưa hết delay
            sprite.nextFrame();
            frameCounter = frameDelay;
        } else {
            frameCounter--;
        }
    }
}
