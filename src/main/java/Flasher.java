import javax.microedition.lcdui.Display;

/**
 * Runs the device's vibrator for the pulses of the massage and the timer.
 */
public class Flasher {

    public Display display;

    public Flasher(Display display) {
        this.display = display;
    }

    /**
     * Vibrates for the given milliseconds; a new flash replaces one still running.
     */
    public void flash(int millis) {
        // The boolean result, false when the device cannot vibrate, is not checked.
        display.vibrate(millis);
    }

    public void stop() {
        // A duration of 0 stops any vibration that is running.
        display.vibrate(0);
    }
}
