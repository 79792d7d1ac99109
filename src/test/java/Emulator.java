import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs VibraMassage from its jar in MicroEmulator's Headless host, once for all tests, and drives
 * it as a user does: keys in, the shown screen out. The MIDlet's classes come from the emulator's
 * class loader, so their fields are read by name. start() leaves the main menu shown, and every
 * test that leaves it returns to it.
 */
public final class Emulator {

    /**
     * Key codes passed straight to keyPressed.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started;

    public static synchronized void start() throws Exception {
        // Runs once per JVM and is shared by every test class; synchronized so only one caller
        // starts it.
        if (!started) {
            Headless.main(new String[] { "target/vibramassage-1.0.jar" });
            // The splash screen, which is left with FIRE.
            waitFor("Navigator$1");
            key(FIRE);
            waitFor("MenuList");
            started = true;
        }
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /**
     * Presses a key and waits until the event queue has handled it (a MIDlet that ended handles
     * no more).
     */
    public static void key(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the key event queued before it, so the count-down marks the key
        // as handled.
        display.getDisplay().callSerially(handled::countDown);
        // The await result is ignored: after 2 seconds the test goes on.
        handled.await(2, TimeUnit.SECONDS);
    }

    /**
     * Waits until a screen of the class is shown and returns it.
     */
    public static Displayable waitFor(String className) throws Exception {
        // 100 tries of 50 ms each wait about 5 seconds.
        for (int i = 0; i < 100; i++) {
            Displayable shown = current();
            if (shown != null && shown.getClass().getName().equals(className))
                return shown;
            Thread.sleep(50);
        }
        throw new AssertionError(className + " not shown, but " + current());
    }

    /**
     * Chooses the main menu's entry at index and waits for the screen of the class.
     */
    public static Displayable choose(int index, String className) throws Exception {
        // Four UPs reach the first of the four entries, as long as UP stops at the top.
        for (int i = 0; i < 4; i++)
            key(UP);
        for (int i = 0; i < index; i++)
            key(DOWN);
        key(FIRE);
        return waitFor(className);
    }

    public static Object field(Object object, String name) throws Exception {
        // Climbs from the class to its superclasses, and the first class declaring the name wins.
        for (Class type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The texts of a container's entries.
     */
    public static String texts(Object container) throws Exception {
        Object[] children = (Object[]) field(container, "children");
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < children.length; i++)
            texts.append(i == 0 ? "" : "|").append(field(children[i], "text"));
        return texts.toString();
    }
}
