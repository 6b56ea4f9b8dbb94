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
     * The screen state to switch to next.
     */
    public int nextState;
    public static GameView display;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void paint(Graphics g);
    public abstract void keyPressed(int keyCode);
}
