import javax.microedition.lcdui.Canvas;

/**
 * A canvas that RepaintThread repaints whole when animate() asks for it.
 */
public abstract class AnimatedCanvas extends Canvas {

    /** Set after it was shown and after a change of focus, layout or state. */
    protected boolean changed;

    /**
     * Returns true when the whole canvas must be repainted.
     */
    public boolean animate() {
        // Reading clears the flag, so one change causes one full repaint, not one for every call.
        boolean wasChanged = changed;
        changed = false;
        return wasChanged;
    }

    public void keyPressed(int keyCode) {
    }

    protected void showNotify() {
        // A canvas that has just been shown is repainted whole on the next animate().
        changed = true;
    }
}
