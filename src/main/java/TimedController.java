import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/*
 * Repeats flashes following a timed on/off pattern.
 */
public class TimedController
{
  public final int maxSpeed = 50;
  
  public Display display;
  public Flasher engine;

  private int level = 2;
  private int phase = 0;
  private int speedFactor = 50;

  private Timer timer = null;
  private boolean running = false;
  // On/off time pairs for each level and phase, scaled by the speed factor.
  private int[] timings = {
		  1000, -20, 1000, -20, 100, 100, 100, 100, 100,
		  20, 20, 20, 100,
		  50, 25, 10, 50, 20, 50, 200,
		  100, 20, 100, 20, 20, 100, 20, 100
  };

  /**
   * Constructor.
   */
  public TimedController(Display display)
  {
    this.display = display;
    engine = new Flasher( this.display );
  }

  /**
   * Set the speed between 0 (slowest) and 9 (fastest).
   */
  public void setSpeed(int newSpeed)
  {
    if (newSpeed >= 0 && newSpeed < 10)
    {
      // Speed 0 gives factor 10 and speed 9 gives factor 1, so every timing is multiplied by 1 to
      // 10. Out-of-range values are ignored.
      speedFactor = 10 - newSpeed;
      if (running)
      {
        // Restart so the new factor applies at once instead of after the pending delay.
        stop();
        start();
      }
    }
  }
  
  /**
   * Set the level between 0 and 6, which selects the on/off pattern.
   */
  public void setLevel(int newLevel)
  {
    if (newLevel >= 0 && newLevel < 7)
    {
      level = newLevel;
      if (running)
      {
        stop();
        start();
      }
    }
  }

  /**
   * Start the timer. Use setLevel and setSpeed to configure before.
   */
  public synchronized void start()
  {
    running = true;
    // The pattern index is level * 4 + phase, and phase is only ever 0 or 2. Each level therefore
    // owns four entries: two on/off pairs.
    engine.flash(timings[level * 4 + phase] * speedFactor);
    // Schedule the next flash on a fresh timer, and let the previous one end
    if (timer != null)
      timer.cancel();
    timer = new Timer();
    // The delay spans the on time plus the following entry, so a negative entry shortens it. For
    // example, (1000 + -20) * 10 gives 9800 ms.
    int delay = (timings[level * 4 + phase] + timings[level * 4 + phase + 1]) * speedFactor;
    System.out.println(delay);
    timer.schedule( new TimerTask() {
       public void run() {
         // A task that is already queued can still fire after stop(), so the flag keeps it from
         // rescheduling; holding the lock keeps stop() from coming between the check and start().
         synchronized (TimedController.this) {
           if (running) {
             phase += 2;
             if (phase > 3) {
               phase = 0;
             }
             // Each step builds a fresh Timer and cancels the one before, so stop() cancels the
             // latest one.
             start();
           }
         }
       }}, delay );
    System.out.println("Timer started!");
  }

  /**
   * Stop/reset the timer.
   */
  public synchronized void stop()
  {
    // Clear the flag first so that a task firing during cancel does not restart the cycle.
    running = false;
    if (timer != null)
      timer.cancel();
    timer = null;
    engine.stop();
  }
}
