/** Thread that repaints components and screen. */
public class RepaintThread extends Thread
{
  /** Whether to refresh the screen once the canvas is no longer shown. */
  public static boolean repaintPending = false;

  // Repaint screen queue
  private static ObjectList repaintQueue = null;

  /** Repaint the animations in a loop. */
  public void run()
  {
    // Poll every 100 ms while a canvas exists, and every 300 ms otherwise.
    long repaintMillis = 100;
    while (true)
    {
      try
      {
        // Sleep until next animation step
        Thread.sleep(repaintMillis);

        AnimatedCanvas canvas = DisplayUtil.canvas;
        if (canvas != null) {
          repaintMillis = 100;
          // Animate the canvas
          boolean repainted = canvas.animate();

          // Repaint nested components
          if (repaintQueue != null)
          {
            Object[] componentQueue = repaintQueue.getItems();

            // After a full repaint only the state needs to advance. Otherwise, the bounding box of
            // changed items is collected.
            if (repainted)
            {
              for (int i = 0; i < componentQueue.length; i++)
              {
                Widget currentItem = (Widget)componentQueue[i];
                if (currentItem == null)
                  break;
                currentItem.animate();
              }
            }
            else
            {
              int minX = Integer.MAX_VALUE;
              int minY = Integer.MAX_VALUE;
              // A max that stays at 0 means no item reported a change, so nothing is repainted.
              int maxX = 0;
              int maxY = 0;
              for (int i = 0; i < componentQueue.length; i++)
              {
                Widget currentItem = (Widget)componentQueue[i];
                // A missing item ends the queue
                if (currentItem == null)
                  break;
                if (currentItem.animate())
                {
                  int itemX = currentItem.getScreenX();
                  if (itemX < minX)
                    minX = itemX;
                  if (itemX + currentItem.width > maxX)
                    maxX = itemX + currentItem.width;
                  int itemY = currentItem.getScreenY();
                  if (itemY < minY)
                    minY = itemY;
                  if (itemY + currentItem.height > maxY)
                    maxY = itemY + currentItem.height;
                }
              }
              if (maxX > 0)
                canvas.repaint(minX, minY, maxX - minX, maxY - minY);
            }
          }
          if (repainted)
          {
            // Repaint the whole canvas
            canvas.repaint();
          }
          // Once another screen is showing, drop the canvas so that the next pass takes the
          // refresh branch.
          if (repaintPending && DisplayUtil.display.getCurrent() != canvas)
            DisplayUtil.canvas = null;
        }
        else
        {
          // No canvas: refresh the screen if pending, sleep longer
          if (repaintPending)
          {
            DisplayUtil.refreshScreen();
            repaintPending = false;
          }
          repaintMillis = 300;
        }
      }
      catch (InterruptedException ex) {}
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  /** Queue a component to be repainted. */
  public static void enqueue(Widget compo)
  {
    if (repaintQueue == null)
      repaintQueue = new ObjectList();
    // Duplicates are skipped, so an item animates at most once per pass.
    if (!repaintQueue.contains(compo))
      repaintQueue.add(compo);
  }

  /** Dequeue a component to be repainted. */
  public static void dequeue(Widget compo)
  {
    if (repaintQueue != null)
      repaintQueue.remove(compo);
  }
}
