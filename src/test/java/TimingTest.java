/*
 * Checks the timing rules: the delays TimedController prints when it starts, the pulse lengths
 * IdleTimer sends to its indicator, and how many timer threads both loops hold while they run.
 * System.out is swapped for a buffer during the controller test and put back in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timing rules of the massage pattern and of the timer's pulses.
 */
public class TimingTest {

    private static Display display;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        display = Emulator.display().getDisplay();
    }

    @Test
    public void controllerDelayIsTheLevelsTimingsTimesTheSpeedFactor() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        TimedController controller = new TimedController(display);
        try {
            System.setOut(new PrintStream(printed, true));
            controller.setLevel(0);
            controller.setSpeed(0);
            // Each start or accepted change prints the delay and then "Timer started!", which the
            // assertion below reads back line by line.
            controller.start();
            controller.setSpeed(10);
            controller.setSpeed(9);
            controller.setLevel(6);
            // The table holds levels 0 to 6 only: 7 is ignored like speed 10.
            controller.setLevel(7);
            controller.stop();
        } finally {
            System.setOut(out);
        }
        // (1000 - 20) x 10 at level 0, speed 0; speed 10 is ignored; each change restarts: the
        // factor is 1 at speed 9, and level 6 gives (20 + 100) x 1.
        assertEquals("9800|Timer started!|980|Timer started!|120|Timer started!",
                printed.toString().trim().replaceAll("\\R", "|"));
    }

    @Test
    public void idlePulsesShrinkWithTheTimeLeftAndTurnLongWhenItIsOver() {
        final Vector pulses = new Vector();
        IdleTimer timer = new IdleTimer(display);
        // The indicator only records each pulse length instead of flashing.
        timer.indicator = new Flasher(display) {
            public void flash(int millis) {
                pulses.addElement(new Integer(millis));
            }
        };
        timer.durationMillis = 30000;
        long[] elapsed = { 15000, 29990, 40000 };
        int[] expected = { 500, 10, 5000 };
        for (int i = 0; i < elapsed.length; i++) {
            // Stopping first ends the pulse loop started in the previous round.
            timer.stop();
            // Backdating startTime makes scheduleNext see that much time already gone: of 30000
            // ms, 15000 gone gives 500, 29990 gives 10, and 40000, past the end, gives 5000.
            timer.startTime = System.currentTimeMillis() - elapsed[i];
            timer.scheduleNext();
            assertEquals(new Integer(expected[i]), pulses.lastElement());
        }
        timer.stop();
    }

    /**
     * Counts threads whose names start with "Timer-", the names java.util.Timer gives its threads
     * by default.
     */
    private static int timerThreads() {
        int count = 0;
        for (Iterator threads = Thread.getAllStackTraces().keySet().iterator(); threads.hasNext();)
            if (((Thread) threads.next()).getName().startsWith("Timer-"))
                count++;
        return count;
    }

    @Test
    public void runningLoopsDoNotPileUpTimerThreads() throws Exception {
        TimedController controller = new TimedController(display);
        IdleTimer timer = new IdleTimer(display);
        timer.scale = 10;
        int before = timerThreads();
        controller.setSpeed(9);
        controller.setLevel(6);
        controller.start();
        timer.start(1000000);
        // Lets both loops run through many steps before their threads are counted.
        Thread.sleep(1000);
        int running = timerThreads();
        controller.stop();
        timer.stop();
        // Steps of 120 ms and 20 ms: each loop holds one timer, and its last one while it ends.
        assertTrue(running + " timer threads", running - before <= 4);
    }
}
