import javax.microedition.lcdui.Image;

/**
 * An entry of a ChoiceList.
 */
public class Page extends LabelItem {

    /** True: as wide as the line; false: as wide as its content. */
    public boolean expand = true;

    public Page(String text, Image image, ItemStyle style) {
        super(null, text, image, style);
    }

    public int layout(int firstLineWidth, int lineWidth) {
        super.layout(firstLineWidth, lineWidth);
        // The text is wrapped first; only then is the width stretched to the line.
        if (expand)
            width = lineWidth;
        return width;
    }

    /**
     * Both measures run the full layout, so they also change width, height and the wrapped lines.
     */
    public int measureHeight(int firstLineWidth, int lineWidth) {
        layout(firstLineWidth, lineWidth);
        return height;
    }

    public int measureWidth(int firstLineWidth, int lineWidth) {
        return layout(firstLineWidth, lineWidth);
    }

    /**
     * Becomes the active page in the place of the previous one.
     */
    public void activateFrom(Page previous) {
        // Takes over the previous page's place, so the view shows it where the old page was.
        relativeX = previous.relativeX;
        relativeY = previous.relativeY;
        setActive(true);
    }
}
