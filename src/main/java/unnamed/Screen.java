package unnamed;

import javax.microedition.lcdui.Graphics;

// lớp đại diện cho tất cả các màn của trò chơi
public abstract class Screen {
    // thuộc tính hỗ trợ màn chuyển giữa canvas
    public int width;
    /**
     * Filled in by setSize and used by paint for layout and centring.
     */
    public int height;
    /**
     * The frame period in ms: GameView.run waits this long between frames of this screen.
     */
    public int framePeriod;
    public static GameView display;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void paint(Graphics g);
    public abstract void keyPressed(int keyCode);
}
