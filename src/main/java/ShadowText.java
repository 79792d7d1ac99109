/*
 * Draws a string twice: first in the shadow colour shifted by the shadow offsets, then in the
 * given colour on top at the original position.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A Text label with a shadow.
 */
public class ShadowText extends TextRenderer {

    public int shadowColor, shadowOffsetX = 1, shadowOffsetY = 1;

    public void drawString(String str, int color, int x, int y,
            int anchor, Graphics g) {
        g.setColor(shadowColor);
        g.drawString(str, x + shadowOffsetX, y + shadowOffsetY, anchor);
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }
}
