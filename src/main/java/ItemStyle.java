import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * How a widget or screen is laid out and painted.
 */
public class ItemStyle {

    /** Padding, horizontal and vertical. */
    public int x, y;
    /** Layout bits, see BaseItem.applyLayout. */
    public int flags;
    /**
     * Each style gets its own renderer and property table; the font is the default until it is
     * set.
     */
    public Font font = Font.getDefaultFont();
    public int color;
    public BaseComponent background;
    public Effect border;
    public TextRenderer renderer = new TextRenderer();
    /** Further properties by key, such as 56 and 57 (right and left icon) and 127 (cyclic). */
    public Hashtable properties = new Hashtable();

    /**
     * The same padding is used both ways; set x or y afterwards for different values.
     */
    public ItemStyle(int padding, int color, BaseComponent background, Effect border) {
        x = padding;
        y = padding;
        this.color = color;
        this.background = background;
        this.border = border;
    }

    /** Returns the property under key, or null when it is unset. */
    public String getString(int key) {
        // The key is boxed because Hashtable keys must be objects; a value of another type makes
        // the cast throw ClassCastException.
        return (String) properties.get(new Integer(key));
    }

    public Boolean getBoolean(int key) {
        return (Boolean) properties.get(new Integer(key));
    }
}
