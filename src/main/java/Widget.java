import javax.microedition.lcdui.Graphics;

/**
 * Every element drawn on a StyledScreen. paint gets the widget's top-left and the left and right
 * edges it may use.
 */
public class Widget {

    public int width, height;
    /** Position inside the widget this one sits in, or on the screen for a top widget. */
    public int relativeX, relativeY;
    /** The background. */
    public BaseComponent animation;
    /** The border, drawn while the widget is active. */
    public Effect effect;
    /** The widget this one sits in, null for a top widget. */
    public Widget parentMenu;
    /** The screen a top widget or an open menu is shown on. */
    public StyledScreen screen;
    public boolean active;
    private boolean changed;

    /**
     * The screen position adds up every ancestor's relativeX: relativeX 4 inside a parent at
     * screen X 10 gives 14.
     */
    public int getScreenX() {
        return parentMenu == null ? relativeX : parentMenu.getScreenX() + relativeX;
    }

    public int getScreenY() {
        return parentMenu == null ? relativeY : parentMenu.getScreenY() + relativeY;
    }

    public Container getContainer() {
        return parentMenu instanceof Container ? (Container) parentMenu : null;
    }

    public StyledScreen getScreen() {
        // A widget's own screen wins; otherwise the lookup climbs the parents, and a top widget
        // without a screen gives null.
        return screen != null || parentMenu == null ? screen : parentMenu.getScreen();
    }

    /**
     * Lays the widget out in the widths offered and returns its width.
     */
    public int layout(int firstLineWidth, int lineWidth) {
        // By default the widget keeps its current width and ignores the widths offered.
        return width;
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (animation != null)
            animation.paint(x, y, width, height, g);
        // The border shows only while the widget is active.
        if (effect != null && active)
            effect.paint(x, y, width, height, g);
    }

    /**
     * Returns true when the key was consumed.
     */
    public boolean handleKey(int key, int gameAction) {
        return false;
    }

    public void setActive(boolean active) {
        this.active = active;
        // This repaints even when the value did not change.
        repaint();
    }

    /**
     * Marks the look as changed and queues the widget, so that RepaintThread repaints its box.
     */
    public void repaint() {
        changed = true;
        RepaintThread.enqueue(this);
    }

    /**
     * Returns true when the look changed since the last call.
     */
    public boolean animate() {
        // Reading clears the flag, so a second call returns false until the next repaint().
        boolean wasChanged = changed;
        changed = false;
        return wasChanged;
    }

    public void close() {
        // Takes the widget off the queue that repaint() puts it on.
        RepaintThread.dequeue(this);
    }
}
