/**
 * The view of a Container: it measures, paints and navigates the container instead.
 */
public abstract class ContainerItem extends BaseItem {

    public Container container;
    public boolean scrollable = true;
    /** Non-zero while there is a page to move to. */
    public int navFlags;

    /**
     * Whether the layout bits ask for the full width (bit 4).
     */
    public boolean fillsWidth() {
        // True only when the bit with value 4 is set in flags.
        return (flags & 4) == 4;
    }

    /**
     * Returns the newly focused child, or null when the key is not the view's.
     */
    public abstract Widget navigate(int keyCode, int gameAction);

    /**
     * The container gained the focus.
     */
    public void saveAnimation(ItemStyle desc, int clipWidth) {
        // retained is set before applyLayout, so the layout is applied with the focused state.
        retained = true;
        applyLayout(desc);
    }

    /**
     * The container lost the focus.
     */
    public void restoreAnimation(ItemStyle desc) {
        // Cleared before applyLayout for the same reason as in saveAnimation.
        retained = false;
        applyLayout(desc);
    }
}
