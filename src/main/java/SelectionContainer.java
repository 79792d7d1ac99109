import javax.microedition.lcdui.Canvas;

/**
 * A container with one selected child, which is also the focused one.
 */
public class SelectionContainer extends Container {

    private int selectedIndex = -1;

    public SelectionContainer(ItemStyle style) {
        super(style);
    }

    /**
     * Returns the selected index, -1 for none.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void select(int index, boolean selected) {
        if (selected) {
            if (focusIndex >= 0 && focusIndex < getChildCount())
                getChild(focusIndex).setActive(false);
            // Selection and focus are one index; index must be a valid child, or getChild throws.
            selectedIndex = focusIndex = index;
            // The new child is active only when the container itself is.
            getChild(index).setActive(active);
        } else if (index == selectedIndex) {
            // Deselecting keeps focusIndex, so the child stays focused and active.
            selectedIndex = -1;
        }
        repaint();
    }

    /**
     * Lays the container out again after a change of selection and tells the screen's
     * SelectionListener.
     */
    public void refresh() {
        // The current width is reused, so the width from the last layout decides the wrapping.
        layout(width, width);
        repaint();
        StyledScreen screen = getScreen();
        if (screen != null && screen.selectionListener != null)
            screen.selectionListener.refreshSelection(this);
    }

    /**
     * Without a view, UP and DOWN move the selection and are consumed, at the ends too.
     */
    public boolean handleKey(int key, int gameAction) {
        if (super.handleKey(key, gameAction))
            return true;
        // With a view, keys the view did not take are passed on.
        if (view != null || (gameAction != Canvas.UP && gameAction != Canvas.DOWN))
            return false;
        // With no selection, DOWN moves to 0, and UP gives -2, which is refused.
        int next = selectedIndex + (gameAction == Canvas.UP ? -1 : 1);
        if (next >= 0 && next < getChildCount()) {
            select(next, true);
            refresh();
        }
        // The key is consumed at the ends too, so the screen does not move its focus out of the
        // list.
        return true;
    }
}
