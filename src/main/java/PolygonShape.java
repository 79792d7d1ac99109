import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** Rectangle filled as a polygon in an ARGB color. */
public class PolygonShape extends BaseComponent
{
  private int argbColor;
  private int[] xPoints;
  private int[] yPoints;

  /**
   * Default constructor for deserialization.
   */
  public PolygonShape() {}

  /**
   * Create a polygon component with a color.
   * @param color ARGB value
   */
  public PolygonShape(int color) {
    argbColor = color;
    // Initialize never equaling coordinates
    xPoints = new int[4];
    // MIN_VALUE cannot equal a real origin, so the first paint always fills in all the corners.
    xPoints[0] = Integer.MIN_VALUE;
    yPoints = new int[4];
    yPoints[0] = Integer.MIN_VALUE;
  }

  /**
   * Paint the polygon
   * @param sx top-left x coordinate
   * @param sy top-left y coordinate
   * @param width element's width
   * @param height element's height
   */
  public void paint(int sx, int sy, int width, int height, Graphics g)
  {
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
    // The points are rebuilt only when the position or size changes. The x check compares corners
    // 0 and 1, while the y check compares corners 0 and 2.
    if (xPoints[0] != sx || xPoints[1] != sx + width)
    {
      xPoints[0] = sx;
      xPoints[1] = sx + width;
      xPoints[2] = sx + width;
      xPoints[3] = sx;
    }
    if (yPoints[0] != sy || yPoints[2] != sy + height)
    {
      yPoints[0] = sy;
      yPoints[1] = sy;
      yPoints[2] = sy + height;
      yPoints[3] = sy + height;
    }
    // The color is ARGB, so DirectGraphics is used here to carry alpha, which plain Graphics does
    // not.
    directGraphics.fillPolygon(xPoints, 0, yPoints, 0, 4, argbColor);
  }

  /**
   * Called when component gets shown.
   */
  public void onShow() {}

  /**
   * Load a color and two lists of polygon point coordinates.
   */
  public void load(DataInputStream in) throws IOException
  {
    super.load(in);
    argbColor = in.readInt();

    // Polygon X & Y points
    boolean hasXPoints = in.readBoolean();
    // Each array is written as a presence flag and then a length followed by the values. This must
    // stay in the same order as save().
    if (hasXPoints)
    {
      int len = in.readInt();
      xPoints = new int[len];
      for (int i = 0; i < len; i++)
        xPoints[i] = in.readInt();
    }
    boolean hasYPoints = in.readBoolean();
    if (hasYPoints)
    {
      int len = in.readInt();
      yPoints = new int[len];
      for (int i = 0; i < len; i++)
        yPoints[i] = in.readInt();
    }
  }

  /**
   * Save a color and two lists of polygon point coordinates.
   */
  public void save(DataOutputStream out) throws IOException
  {
    super.save(out);
    out.writeInt(argbColor);

    // Polygon X & Y points
    if (xPoints != null)
    {
      out.writeBoolean(true);
      int len = xPoints.length;
      out.writeInt(len);
      for (int i = 0; i < len; i++)
        out.writeInt(xPoints[i]);
    }
    else
    {
      out.writeBoolean(false);
    }
    if (yPoints != null)
    {
      out.writeBoolean(true);
      int len = yPoints.length;
      out.writeInt(len);
      for (int i = 0; i < len; i++)
        out.writeInt(yPoints[i]);
    }
    else
    {
      out.writeBoolean(false);
    }
  }
}
