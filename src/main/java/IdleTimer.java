import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Restarts the indicator with steps that shrink as durationMillis runs out.
 */
public class IdleTimer {

    private Timer timer = null;
    private boolean running = false;
    public Display display;
    public Flasher indicator;
    public long durationMillis, startTime;
    public int scale = 1000;

    public IdleTimer(Display display) {
        this.display = display;
        indicator = new Flasher(this.display);
        durationMillis = 30000;
    }

    /**
     * Starts the indicator loop
     */
    public void start(long durationMillis) {
        stop();
        this.durationMillis = durationMillis;
        startTime = System.currentTimeMillis();
        scheduleNext();
    }

    /**
     * Schedules the next indicator step.
     */
    public synchronized void scheduleNext() {
        running = true;
        int delay;
        // The percentage of durationMillis still remaining. durationMillis must be non-zero.
        long percent = 100 - 100 * (System.currentTimeMillis() - startTime)
                / durationMillis;
        if (percent < 0) {
            indicator.flash(5000);
            delay = 4900;
        } else {
            // With a 30000 ms duration and 15000 ms elapsed: 50 percent, a length of 500 and a
            // delay of 1000. The length never drops below 10.
            int length = (int) (percent * scale / 100);
            if (length < 10)
                length = 10;
            indicator.flash(length);
            delay = length * 2;
        }
        // The previous timer has run its task: let it end
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            public IdleTimer idleTimer = IdleTimer.this;

            public void run() {
                // Checked so that a stop between scheduling and firing ends the loop; the lock keeps
                // a stop from coming between the check and the next step.
                synchronized (idleTimer) {
                    if (IdleTimer.isRunning(IdleTimer.this))
                        idleTimer.scheduleNext();
                }
            }
        }, delay);
        System.out.println("Timer started!");
    }

    /**
     * Cancels a running indicator loop.
     */
    public synchronized void stop() {
        running = false;
        if (timer != null)
            timer.cancel();
        timer = null;
        indicator.stop();
    }

    public static boolean isRunning(IdleTimer idle) {
        return idle.running;
    }
}
