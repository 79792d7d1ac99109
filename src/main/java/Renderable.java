import javax.microedition.lcdui.Graphics;

/**
 * Something that paints itself into a box.
 */
public interface Renderable {

    /**
     * x and y give the top-left corner, and width and height the size of the box in pixels.
     */
    public void paint(int x, int y, int width, int height, Graphics g);
}
