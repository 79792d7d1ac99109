/*
 * Drives the MIDlet in the emulator with key presses and checks the screens it shows, reading
 * their private fields by name through Emulator.field. restart exits to the emulator's launcher
 * list and starts the MIDlet again, showing whatever it reads at start. chooseLanguage opens the
 * language screen and picks an entry. The language test stores German and then picks English
 * again, so later tests and runs still see the English texts they expect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The MIDlet's jobs as a user runs them in MicroEmulator: keys in, the shown screens out. Each
 * test starts and ends at the main menu.
 */
public class JobsTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static Object field(Object object, String name) throws Exception {
        return Emulator.field(object, name);
    }

    /** Exit, start again from the launcher, and leave the splash with a key. */
    private static Displayable restart() throws Exception {
        // At the main menu the right soft key exits the MIDlet, which brings back the launcher
        // list with the MIDlet as its first entry.
        Emulator.key(Emulator.RIGHT_SOFT);
        List launcher = (List) Emulator.waitFor("javax.microedition.lcdui.List");
        assertEquals("VibraMassage", launcher.getString(0));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("Navigator$1");
        Emulator.key(Emulator.FIRE);
        return Emulator.waitFor("MenuList");
    }

    private static Displayable chooseLanguage(int index) throws Exception {
        Displayable screen = Emulator.choose(1, "LocaleScreen");
        // Eight presses of UP take the selection to the top wherever it was, so index counts from
        // the first entry.
        for (int i = 0; i < 8; i++)
            Emulator.key(Emulator.UP);
        for (int i = 0; i < index; i++)
            Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        // Choosing a language shows a new LocaleScreen; waitFor alone would return at once on the
        // old screen of the same class, so first wait until the old one is gone.
        for (int i = 0; i < 100 && Emulator.current() == screen; i++)
            Thread.sleep(50);
        return Emulator.waitFor("LocaleScreen");
    }

    @Test
    public void startShowsTheSplashThenTheMenuAndExitEnds() throws Exception {
        Displayable menu = restart();
        assertEquals("Menu", field(menu, "title"));
        // The main menu entries, joined with "|".
        assertEquals("Massage|Language|Timer|Help", Emulator.texts(field(menu, "list")));
        // Paused and resumed, as when the phone window is minimised and restored.
        Displayable help = Emulator.choose(3, "ThirdScreen");
        // Pausing and resuming must leave the help screen shown.
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        assertSame(help, Emulator.current());
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("MenuList");
    }

    @Test
    public void massageFollowsLevelAndSpeedAndStartsAndStops() throws Exception {
        Displayable screen = Emulator.choose(0, "OptionsScreen");
        Object previewer = field(screen, "previewer");
        // After right, down and left, level must be 5 and speedFactor 9.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT);
        assertEquals(5, field(previewer, "level"));
        assertEquals(9, field(previewer, "speedFactor"));
        // The left soft key opens the command menu, and FIRE takes its only entry, which starts
        // the massage.
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.key(Emulator.FIRE);
        assertEquals(Boolean.TRUE, field(previewer, "running"));
        Emulator.key(Emulator.LEFT_SOFT);
        // While running, the only command is Stop.
        assertEquals("Stop", Emulator.texts(field(screen, "commandMenu")));
        Emulator.key(Emulator.FIRE);
        assertEquals(Boolean.FALSE, field(previewer, "running"));
        // Start the massage again, then leave the screen; leaving must stop it.
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("MenuList");
        assertEquals(Boolean.FALSE, field(previewer, "running"));
    }

    @Test
    public void commandMenuClosesWithoutACommand() throws Exception {
        Displayable screen = Emulator.choose(0, "OptionsScreen");
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals("Start", Emulator.texts(field(screen, "commandMenu")));
        // The right soft key closes the command menu without running a command.
        Emulator.key(Emulator.RIGHT_SOFT);
        assertNull(field(screen, "commandMenu"));
        Emulator.key(Emulator.LEFT_SOFT);
        // LEFT also closes the menu; the screen stays shown and nothing starts.
        Emulator.key(Emulator.LEFT);
        assertNull(field(screen, "commandMenu"));
        assertSame(screen, Emulator.current());
        assertEquals(Boolean.FALSE, field(field(screen, "previewer"), "running"));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("MenuList");
    }

    @Test
    public void timerRunsForTheChosenDurationUntilStopped() throws Exception {
        Displayable screen = Emulator.choose(2, "TimerMenu");
        Object list = field(screen, "list");
        // Six durations, with the second, one minute, selected when the screen opens.
        assertEquals(" 30 seconds| 1 minute| 3 minutes| 5 minutes| 8 minutes| 12 minutes",
                Emulator.texts(list));
        assertEquals(1, field(list, "selectedIndex"));
        // One step down selects 3 minutes, which is 180000 ms.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Object timer = field(screen, "timerControl");
        assertEquals(180000L, field(timer, "durationMillis"));
        assertEquals(Boolean.TRUE, field(timer, "running"));
        // While the timer runs, the screen offers its stop command.
        assertTrue(((Vector) field(screen, "commands")).contains(field(screen, "stopCommand")));
        // The first right soft key stops the timer and stays on the screen; the second goes back
        // to the menu.
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, field(timer, "running"));
        assertSame(screen, Emulator.current());
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("MenuList");
    }

    @Test
    public void languageIsStoredReloadedAndReadAtTheNextStart() throws Exception {
        Displayable screen = Emulator.choose(1, "LocaleScreen");
        // English, the second entry, is selected at the start.
        assertEquals(1, field(field(screen, "list"), "selectedIndex"));
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("MenuList");
        Displayable german = chooseLanguage(0);
        assertEquals("Sprache", field(german, "title"));
        assertEquals(0, field(field(german, "list"), "selectedIndex"));
        Emulator.key(Emulator.RIGHT_SOFT);
        Displayable menu = Emulator.waitFor("MenuList");
        assertEquals("Massage|Sprache|Timer|Hilfe", Emulator.texts(field(menu, "list")));
        // After a restart the menu title is German, so the choice was stored and read again at
        // start.
        assertEquals("Men\u00fc", field(restart(), "title"));
        // Going back to English leaves the stored language as the other tests expect.
        chooseLanguage(1);
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals("Menu", field(Emulator.waitFor("MenuList"), "title"));
    }

    @Test
    public void helpWrapsItsTextToTheScreen() throws Exception {
        Displayable screen = Emulator.choose(3, "ThirdScreen");
        assertEquals("Help", field(screen, "title"));
        Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        // Calls the protected paint on an offscreen image, so that the label lays its text out
        // into lines.
        paint.invoke(screen, Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics());
        Object label = ((Object[]) field(field(screen, "body"), "children"))[0];
        String[] lines = (String[]) field(label, "lines");
        Font font = (Font) field(label, "font");
        // The room is the screen width less the label's padding on both sides.
        int room = screen.getWidth() - 2 * ((Integer) field(label, "padding")).intValue();
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= room);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertTrue(lines.length > 3);
        // Joining the lines with single spaces gives back the whole text, so lines broke only at
        // single spaces and lost nothing.
        assertEquals(field(label, "text"), joined.toString());
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("MenuList");
    }
}
