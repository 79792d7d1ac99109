/*
 * Displays text with an optional image: layout runs setPosition, which wraps the text and measures
 * the content, then adds the padding on both sides. The wrapped lines are kept in lines, and paint
 * draws them afterwards. Until the first layout, lines is empty, so paint draws no text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text, wrapped to the width it gets, with an optional image before it.
 */
public class LabelItem extends Widget {

    public String text;
    public Image image;
    public ItemStyle style;
    /** 0: plain; otherwise the item can be chosen. */
    public int mode;
    public int padding;
    public Font font;
    public int contentWidth, contentHeight;
    public String[] lines = new String[0];

    public LabelItem(String label, String text, Image image, ItemStyle style) {
        // With a label, the label is simply placed before the text as one string, and the two are
        // wrapped together.
        this.text = label == null ? text : label + text;
        this.image = image;
        init(style);
    }

    public void init(ItemStyle style) {
        this.style = style;
        font = style.font;
        // Only the style's horizontal padding is used, and it is applied on all four sides,
        // vertically too.
        padding = style.x;
        animation = style.background;
        effect = style.border;
    }

    /**
     * Wraps the text into the widths left beside the padding and the image, and sets the content
     * size.
     */
    public void setPosition(int firstLineWidth, int lineWidth) {
        int imageWidth = image == null ? 0 : image.getWidth();
        // Each line loses the padding on both sides and the image width; for example, a width of
        // 100 with padding 3 and a 16-pixel image leaves 100 - 6 - 16 = 78 pixels of text.
        lines = TextUtils.wrapText(text, font, firstLineWidth - 2 * padding - imageWidth,
                lineWidth - 2 * padding - imageWidth);
        contentWidth = 0;
        for (int i = 0; i < lines.length; i++)
            contentWidth = Math.max(contentWidth, font.stringWidth(lines[i]));
        contentWidth += imageWidth;
        contentHeight = lines.length * font.getHeight();
        // The taller of the text and the image wins; for example, two 14-pixel lines (28) beside a
        // 32-pixel image give 32.
        if (image != null && image.getHeight() > contentHeight)
            contentHeight = image.getHeight();
    }

    public int layout(int firstLineWidth, int lineWidth) {
        setPosition(firstLineWidth, lineWidth);
        width = contentWidth + 2 * padding;
        height = contentHeight + 2 * padding;
        return width;
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paint(x, y, leftBorder, rightBorder, g);
        int textX = x + padding;
        if (image != null) {
            g.drawImage(image, textX, y + padding, Graphics.TOP | Graphics.LEFT);
            // The lines start right of the image and line up with its top.
            textX += image.getWidth();
        }
        g.setFont(font);
        for (int i = 0; i < lines.length; i++)
            style.renderer.drawString(lines[i], style.color, textX,
                    y + padding + i * font.getHeight(), Graphics.TOP | Graphics.LEFT, g);
    }
}
