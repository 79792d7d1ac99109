/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves: only the member
 * that this project calls. Its DirectGraphics fills polygons for real, row by row, drawing an
 * ARGB image so that the colour's alpha blends over what is already drawn.
 */
package com.nokia.mid.ui;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset,
                    int nPoints, int argbColor) {
                int clipLeft = g.getClipX(), clipRight = clipLeft + g.getClipWidth();
                int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
                for (int i = 0; i < nPoints; i++) {
                    top = Math.min(top, yPoints[yOffset + i]);
                    bottom = Math.max(bottom, yPoints[yOffset + i]);
                }
                top = Math.max(top, g.getClipY());
                bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
                int[] row = new int[Math.max(clipRight - clipLeft, 0)];
                if (row.length == 0)
                    return;
                Arrays.fill(row, argbColor);
                Image line = Image.createRGBImage(row, row.length, 1, true);
                int[] crossings = new int[nPoints];
                // Each pixel row is filled between pairs of edge crossings at its centre
                // (even-odd rule).
                for (int y = top; y < bottom; y++) {
                    double centre = y + 0.5;
                    int count = 0;
                    for (int i = 0; i < nPoints; i++) {
                        int j = (i + 1) % nPoints;
                        double x1 = xPoints[xOffset + i], y1 = yPoints[yOffset + i];
                        double x2 = xPoints[xOffset + j], y2 = yPoints[yOffset + j];
                        if ((y1 <= centre) != (y2 <= centre))
                            crossings[count++] = (int) Math.floor(
                                    x1 + (centre - y1) * (x2 - x1) / (y2 - y1) + 0.5);
                    }
                    Arrays.sort(crossings, 0, count);
                    for (int k = 0; k + 1 < count; k += 2) {
                        int from = Math.max(crossings[k], clipLeft);
                        int to = Math.min(crossings[k + 1], clipRight);
                        if (to > from)
                            g.drawRegion(line, 0, 0, to - from, 1, 0, from, y,
                                    Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        };
    }
}
