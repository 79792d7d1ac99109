import javax.microedition.lcdui.Graphics;

/**
 * Draws the text of labels and titles; subclasses add to its look.
 */
public class TextRenderer {

    public void drawString(String str, int color, int x, int y, int anchor, Graphics g) {
        // The color stays set on the Graphics after the call.
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }
}
