import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The display, the canvas that RepaintThread animates, images and the styles of the screens.
 */
public final class DisplayUtil {

    public static Display display;
    /** The shown canvas that RepaintThread animates, null until it has taken one up. */
    public static AnimatedCanvas canvas;
    /**
     * Holds only the images loaded with cache; nothing here removes them, so they stay for the
     * whole run.
     */
    private static Hashtable images = new Hashtable();

    /** Screens and their titles: an opaque background and shadowed text. */
    public static final ItemStyle screenStyle = titled(new ItemStyle(3, 0xffffff,
            new PolygonShape(0xff1e3c64), null));
    /**
     * The same object as screenStyle, so a change to one changes both.
     */
    public static final ItemStyle mainMenuStyle = screenStyle;
    /** The rows of the main menu, translucent over its background. */
    public static final ItemStyle evenRowStyle = new ItemStyle(4, 0xffffff,
            new PolygonShape(0x60ffffff), new Effect(0xffd700));
    public static final ItemStyle oddRowStyle = new ItemStyle(4, 0xffffff,
            new PolygonShape(0x30ffffff), new Effect(0xffd700));
    /** The other menus, and the command menu over a screen. */
    public static final ItemStyle menuStyle = titled(new ItemStyle(3, 0xffffff,
            new PolygonShape(0xff2a5080), new Effect(0xffffff)));
    public static final ItemStyle itemStyle = new ItemStyle(3, 0xffffff, null,
            new Effect(0xffd700));
    /** Level and speed: a translucent band each, one entry shown at a time. */
    public static final ItemStyle levelListStyle = new ItemStyle(4, 0xffffff,
            new PolygonShape(0x80ff8040), new Effect(0xffd700));
    public static final ItemStyle levelItemStyle = new ItemStyle(6, 0xffffff,
            new PolygonShape(0xc0ff8040), null);
    public static final ItemStyle speedListStyle = new ItemStyle(4, 0xffffff,
            new PolygonShape(0x8040c0ff), new Effect(0xffd700));
    public static final ItemStyle speedItemStyle = new ItemStyle(6, 0xffffff,
            new PolygonShape(0xc040c0ff), null);

    private DisplayUtil() {
    }

    /**
     * Changes the style in place and returns it, so it can wrap a constructor call in a field
     * initializer.
     */
    private static ItemStyle titled(ItemStyle style) {
        style.renderer = new ShadowText();
        return style;
    }

    /**
     * Makes the screen current; RepaintThread takes it up.
     */
    public static void showScreen(Display display, Displayable screen) {
        display.setCurrent(screen);
        // Only a flag is set here; the canvas field changes later, in refreshScreen.
        RepaintThread.repaintPending = true;
    }

    /**
     * The current screen, if an AnimatedCanvas, becomes the canvas and is repainted whole.
     */
    public static void refreshScreen() {
        Displayable current = display.getCurrent();
        // A current screen that is not an AnimatedCanvas leaves the previous canvas in place.
        if (current instanceof AnimatedCanvas) {
            canvas = (AnimatedCanvas) current;
            canvas.repaint();
        }
    }

    /**
     * Loads an image from the owner's resources; with cache, each path is loaded once.
     */
    public static Image loadImage(String path, Object owner, boolean cache) throws IOException {
        // The cache is looked up even when cache is false, so a path cached earlier is returned
        // without loading.
        Image image = (Image) images.get(path);
        if (image == null) {
            // The path is resolved against the owner's class, so a path without a leading slash
            // depends on its package.
            InputStream in = owner.getClass().getResourceAsStream(path);
            // A missing resource gives null, which is turned into an IOException carrying the
            // path.
            if (in == null)
                throw new IOException(path);
            image = Image.createImage(in);
            if (cache)
                images.put(path, image);
        }
        return image;
    }
}
