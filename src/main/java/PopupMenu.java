/**
 * A menu shown over a screen, such as the menu of a screen's commands; taller content scrolls.
 */
public class PopupMenu extends SelectionContainer {

    public PopupMenu(ItemStyle style) {
        super(style);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Opens the menu on the screen, which then gets the commands chosen in it, with the entry at
     * index selected.
     */
    public void show(StyledScreen screen, int index) {
        // The screen is both where the menu is shown and where its chosen commands go.
        this.screen = screen;
        callback = screen;
        // Every opening starts at the top; layout then scrolls to the selected entry.
        setScrollOffset(0);
        select(index, true);
        setActive(true);
    }

    /**
     * Closes the entries and the menu.
     */
    public void dispose() {
        // Deactivated first, so the selected entry loses the focus before everything is closed.
        setActive(false);
        close();
    }
}
