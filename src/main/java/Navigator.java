/*
 * Shows a splash canvas with a centred image over black, then moves to the next screen on the
 * first key press or after a fixed delay. showSplash records the current screen, builds the
 * canvas, shows it and then calls startTimeout. startTimeout arms a Timer whose task calls the
 * canvas's keyPressed, so both paths share one route. The timer is kept in a field reached through
 * the static getTimer and setTimer, which keyPressed uses to cancel and clear it.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Navigator {
    public MIDlet midlet;
    public AnimatedCanvas splash;
    public Display display;
    public Displayable previousScreen, nextScreen;
    public final int delayMillis = 5000;
    private Timer timer = null;

    public Navigator(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void showSplash(Displayable list) {
        display = Display.getDisplay(midlet);
        previousScreen = display.getCurrent();
        // With a null argument the splash returns to whatever screen was current before it.
        if (list != null) {
            nextScreen = list;
        } else {
            nextScreen = previousScreen;
        }
        splash = new AnimatedCanvas() {

            private Image splashImage;
            private Navigator navigator;
            private int width, height, offsetX, offsetY;

            {
                navigator = Navigator.this;
                try {
                    splashImage = Image.createImage("/splash.png");
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                setFullScreenMode(true);
                width = getWidth();
                height = getHeight();
                if (splashImage != null) {
                    // Centres the image; e.g. a 240-wide screen and a 200-wide image give an
                    // offset of 20. An image larger than the screen gets a negative offset and is
                    // cropped evenly on both sides.
                    offsetX = (width - splashImage.getWidth()) / 2;
                    offsetY = (height - splashImage.getHeight()) / 2;
                }
            }

            public void paint(Graphics g) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                // The image is dropped once the next screen is asked for.
                if (splashImage != null)
                    g.drawImage(splashImage, offsetX, offsetY, Graphics.TOP
                            | Graphics.LEFT);
            }

            public void keyPressed(int key) {
                // Read once: the timeout's thread may clear it at the same time.
                Timer timer = Navigator.getTimer(navigator);
                if (timer != null)
                    timer.cancel();
                Navigator.setTimer(navigator, null);
                DisplayUtil.showScreen(display,
                        nextScreen);
                splashImage = null;
            }
        };
        DisplayUtil.showScreen(display, splash);
        startTimeout();
    }

    public void startTimeout() {
        TimerTask task = new TimerTask() {

            private Navigator navigator;

            {
                navigator = Navigator.this;
            }

            public void run() {
                // Key code 0 marks the timeout; keyPressed never looks at the key, so this acts
                // exactly as a real press would.
                navigator.splash.keyPressed(0);
            }
        };
        timer = new Timer();
        timer.schedule(task, delayMillis);
    }

    public static Timer getTimer(Navigator navigator) {
        return navigator.timer;
    }

    public static Timer setTimer(Navigator navigator, Timer timer) {
        navigator.timer = timer;
        return timer;
    }
}
