import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Menu items with commands associated.
 */
public class CommandItem extends LabelItem {

    public final Command command;
    private int arrowOffsetY, arrowHeight = 5, arrowWidth = 5;
    private boolean submenuOpen;
    private PopupMenu submenu;
    public boolean cascading;

    /**
     * The label is taken from the command, and the item keeps a reference to its owning menu.
     */
    public CommandItem(Command cmd, Widget menu, ItemStyle menuStyle) {
        super(null, cmd.getLabel(), null, menuStyle);
        mode = 3;
        command = cmd;
        parentMenu = menu;
    }

    /**
     * A cascading item narrows both widths by the arrow width plus padding, then widens its
     * content to fit the arrow. The height grows to the arrow height if needed; otherwise the arrow
     * is centred, e.g. content 20 and arrow 10 give an offset of 5.
     */
    public void setPosition(int firstLineWidth, int lineWidth) {
        if (cascading) {
            firstLineWidth -= (arrowWidth + padding);
            lineWidth -= (arrowWidth + padding);
        }
        super.setPosition(firstLineWidth, lineWidth);
        if (cascading) {
            contentWidth += (arrowWidth + padding);
            if (arrowHeight > contentHeight) {
                contentHeight = arrowHeight;
            } else {
                arrowOffsetY = (contentHeight - arrowHeight) / 2;
            }
        }
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paint(x, y, leftBorder, rightBorder, g);
        if (cascading) {
            // A right-pointing triangle whose tip sits at rightBorder.
            int xa = rightBorder - arrowWidth;
            int ya = y + arrowOffsetY;
            g.fillTriangle(xa, ya, rightBorder, ya + (arrowHeight / 2), xa, ya
                    + arrowHeight);
            if (submenuOpen) {
                // Open the submenu right next to the item
                // Save original y
                int yOrig = y;
                int clipLeft = g.getClipX(), clipWidth = g.getClipWidth();
                int clipTop = g.getClipY() - 1, clipHeight = g
                        .getClipHeight();
                // The submenu gets at most two thirds of the clip width, e.g. 160 pixels of 240.
                int maxWidth = (clipWidth * 2) / 3;
                int submenuWidth = submenu.layout(maxWidth, maxWidth);
                int submenuHeight = submenu.totalHeight;
                // If fits to the right
                x = rightBorder + padding;
                // If the submenu overflows the right edge, it is pinned to that edge when that
                // still leaves more than 10 pixels past leftBorder. Otherwise it is placed to the
                // left, but never past the clip's left edge.
                if (x + submenuWidth >= clipLeft + clipWidth) {
                    if (clipLeft + clipWidth - submenuWidth > leftBorder + 10) {
                        // Fits tightly to the right
                        x = clipLeft + clipWidth - (submenuWidth + 1);
                    } else {
                        // To the left
                        x = Math.max(leftBorder - submenuWidth, clipLeft);
                    }
                }
                // If fits below
                if (y + submenuHeight > clipTop + clipHeight) {
                    // If not, shift up to fit.
                    y -= (y + submenuHeight - (clipTop + clipHeight));
                    // A submenu taller than the clip starts at the top, and setMaxHeight limits it
                    // to the clip height.
                    if (y < clipTop) {
                        y = clipTop;
                    }
                }
                // Offsets are stored relative to leftBorder and the item's original y.
                submenu.relativeX = x - leftBorder;
                submenu.relativeY = y - yOrig;
                submenu.setMaxHeight(clipHeight);
                submenu.paint(x, y, x, x + submenuWidth, g);
            }
        }
    }

    /**
     * Adds a command to the item's submenu, which is made on first use; the item then cascades.
     */
    public void addSubCommand(Command cmd) {
        if (submenu == null) {
            submenu = new PopupMenu(DisplayUtil.menuStyle);
            submenu.parentMenu = this;
            cascading = true;
        }
        submenu.append(new CommandItem(cmd, submenu, style));
    }

    /**
     * Returns true when the key was consumed. While the submenu is open it takes every key.
     */
    public boolean handleKey(int key, int gameAction) {
        if (submenuOpen) {
            // With cascading menu, all keypresses are in effect
            // when it is focused
            if (gameAction == Canvas.LEFT) {
                // Go out of the cascading menu
                setSubmenuOpen(false);
            } else if (!submenu.handleKey(key, gameAction)) {
                // End user has closed the submenu
                setSubmenuOpen(false);
            }
            return true;
        } else if (cascading && mode != 0) {
            if (gameAction == Canvas.FIRE || gameAction == Canvas.RIGHT) {
                setSubmenuOpen(true);
                return true;
            }
        } else if (gameAction == Canvas.FIRE && mode != 0) {
            getContainer().commandSelected(command);
            return true;
        }
        return false;
    }

    /**
     * Closing resets selection and scroll, so the next opening starts at the first entry.
     */
    public void setSubmenuOpen(boolean isOpen) {
        submenuOpen = isOpen;
        if (isOpen) {
            submenu.show(getScreen(), 0);
        } else if (submenu != null) {
            submenu.select(0, true);
            submenu.setScrollOffset(0);
        }
    }

    public void init(ItemStyle style) {
        super.init(style);
        // This must follow super.init, which sets the font used for sizing.
        arrowHeight = font.getHeight();
        // the triangle is as wide as it is high.
        arrowWidth = arrowHeight;
    }

    public boolean animate() {
        boolean updated = super.animate();
        // The submenu animates only while open and active. The results are OR'd, so a change in
        // either one counts as updated.
        if (submenuOpen && active) {
            updated |= submenu.animate();
        }
        return updated;
    }

    public void close() {
        if (cascading) {
            submenu.dispose();
            if (submenuOpen) {
                setSubmenuOpen(false);
            }
        }
        super.close();
    }
}
