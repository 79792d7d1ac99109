import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Children laid out top to bottom, one of them focused; scrolls to keep it in view. A view, when
 * set, measures, paints and navigates the container instead.
 */
public class Container extends Widget {

    /**
     * -1 means no child is focused; the checks below treat any index outside the children as none.
     */
    public int focusIndex = -1;
    public int totalHeight;
    /**
     * No limit by default; StyledScreen sets it to the room between title and bar.
     */
    public int maxHeight = Integer.MAX_VALUE;
    /**
     * Pixels of content hidden above the top; the children are placed from -scrollOffset.
     */
    public int scrollOffset;
    public ItemStyle style;
    public ContainerItem view;
    public CommandCallback callback;
    /**
     * Replaced by a new array on each append; getChildren hands out this array itself.
     */
    private Widget[] children = new Widget[0];

    public Container(ItemStyle style) {
        this.style = style;
        animation = style.background;
        effect = style.border;
    }

    public void setView(ContainerItem view) {
        // The view gets the container before accepts is asked; when it refuses, this.view keeps
        // its old value.
        view.container = this;
        view.owner = this;
        if (view.accepts(this, style)) {
            view.applyLayout(style);
            this.view = view;
        }
    }

    public void append(Widget child) {
        // The whole array is copied for each append.
        Widget[] grown = new Widget[children.length + 1];
        System.arraycopy(children, 0, grown, 0, children.length);
        grown[children.length] = child;
        children = grown;
        child.parentMenu = this;
    }

    public int getChildCount() {
        return children.length;
    }

    public Widget getChild(int index) {
        return children[index];
    }

    public Widget[] getChildren() {
        return children;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        repaint();
    }

    /**
     * The children get the full line width and the widest sets the container's width; the height
     * is at most maxHeight, and the scroll offset keeps the focused child inside it.
     */
    public int layout(int firstLineWidth, int lineWidth) {
        // With a view, the view decides the height and the width is always the full line width.
        if (view != null) {
            view.measure(this, maxHeight, lineWidth);
            width = lineWidth;
            totalHeight = height = view.height;
            return width;
        }
        width = 0;
        totalHeight = 0;
        int focusTop = 0;
        for (int i = 0; i < children.length; i++) {
            // The widest child sets the container's width, and all children are stretched to it
            // further down.
            if (children[i].layout(lineWidth, lineWidth) > width)
                width = children[i].width;
            // Taken before the child's own height is added, so this is the focused child's top
            // edge.
            if (i == focusIndex)
                focusTop = totalHeight;
            totalHeight += children[i].height;
        }
        // For example, children of 30, 30 and 30 with maxHeight 50 give totalHeight 90 and height
        // 50.
        height = Math.min(totalHeight, maxHeight);
        if (focusIndex >= 0 && focusIndex < children.length) {
            int focusBottom = focusTop + children[focusIndex].height;
            // Scrolls just far enough: a focused child at 60..90 with height 50 and offset 0 gives
            // offset 40.
            if (focusTop < scrollOffset)
                scrollOffset = focusTop;
            else if (focusBottom > scrollOffset + height)
                scrollOffset = focusBottom - height;
        }
        // Children scrolled above the top get a negative relativeY.
        int y = -scrollOffset;
        for (int i = 0; i < children.length; i++) {
            children[i].width = width;
            children[i].relativeX = 0;
            children[i].relativeY = y;
            y += children[i].height;
        }
        return width;
    }

    /**
     * Paints the children that lie wholly inside the container.
     */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paint(x, y, leftBorder, rightBorder, g);
        if (view != null) {
            view.paint(this, x, y, leftBorder, rightBorder, g);
            return;
        }
        for (int i = 0; i < children.length; i++) {
            Widget child = children[i];
            // A child cut by the top or bottom edge is skipped, not clipped.
            if (child.relativeY >= 0 && child.relativeY + child.height <= height)
                child.paint(x + child.relativeX, y + child.relativeY, x, x + width, g);
        }
    }

    /**
     * Keys go to the view first, then to the focused child.
     */
    public boolean handleKey(int key, int gameAction) {
        // A non-null result from navigate means the view took the key.
        if (view != null && view.navigate(key, gameAction) != null)
            return true;
        return focusIndex >= 0 && focusIndex < children.length
                && children[focusIndex].handleKey(key, gameAction);
    }

    public void setActive(boolean active) {
        super.setActive(active);
        if (view != null) {
            if (active)
                view.saveAnimation(style, width);
            else
                view.restoreAnimation(style);
        }
        // Only the focused child follows the container's active state.
        if (focusIndex >= 0 && focusIndex < children.length)
            children[focusIndex].setActive(active);
    }

    /**
     * Closes the children and the container.
     */
    public void close() {
        // Children close before the container does.
        for (int i = 0; i < children.length; i++)
            children[i].close();
        super.close();
    }

    /**
     * Hands a command chosen in one of the children to the callback.
     */
    public void commandSelected(Command command) {
        // Without a callback the command is dropped.
        if (callback != null)
            callback.handleCommand(command, this);
    }
}
