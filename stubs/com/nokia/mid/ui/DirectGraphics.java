/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: only the
 * member that this project calls. DirectUtils.getDirectGraphics gives one for a Graphics.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

    /**
     * Fills the polygon of nPoints points (xPoints from xOffset, yPoints from yOffset) in an ARGB
     * colour, blending its alpha over what is already drawn.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
            int argbColor);
}
