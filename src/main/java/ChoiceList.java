import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

/**
 * A list of pages; an EXCLUSIVE list shows one of them at a time through a PagerItem.
 */
public class ChoiceList extends SelectionContainer {

    public ChoiceList(String label, int type, ItemStyle style) {
        super(style);
        // Only an EXCLUSIVE list asks for a PagerItem view, which setView may still refuse; other
        // types lay their pages out top to bottom.
        if (type == Choice.EXCLUSIVE)
            setView(new PagerItem());
    }

    /**
     * Adds a page; the first one is selected.
     */
    public void append(String text, Image image, ItemStyle style) {
        append(new Page(text, image, style));
        // While nothing is selected, each append selects page 0, so the first page ends up
        // selected.
        if (getSelectedIndex() == -1)
            select(0, true);
    }
}
