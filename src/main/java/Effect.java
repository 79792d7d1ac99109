import javax.microedition.lcdui.Graphics;

/**
 * The border a widget draws around itself while it has the focus.
 */
public class Effect implements Renderable {

    public int color;

    public Effect(int color) {
        this.color = color;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color);
        // drawRect covers width + 1 pixels, so one less keeps the border inside the box.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
