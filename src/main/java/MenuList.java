/*
 * Builds the screen's only widget, a ChoiceList, when the screen is made, so that list gets the
 * focus. Selection calls are passed on to it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A screen whose entries sit in a ChoiceList; in an IMPLICIT list FIRE chooses the selected
 * entry and raises selectCommand.
 */
public class MenuList extends StyledScreen {

    /**
     * The selectCommand is never added to the screen's commands, so it shows neither in the bar
     * nor in the command menu.
     */
    public static final Command selectCommand = new Command("", Command.SCREEN, 0);

    public ChoiceList list;

    public MenuList(String title, int type, ItemStyle style) {
        super(title, style);
        list = new ChoiceList("", type, style);
        append(list);
    }

    public void append(String text, Image image, ItemStyle style) {
        list.append(text, image, style);
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public void select(int index, boolean selected) {
        list.select(index, selected);
    }

    public void keyPressed(int keyCode) {
        // The soft keys are ruled out before the FIRE test so that they keep their bar meaning.
        // While the command menu is open, FIRE goes to the menu instead.
        if (commandMenu == null && keyCode != LEFT_SOFT_KEY && keyCode != RIGHT_SOFT_KEY
                && getGameAction(keyCode) == FIRE)
            fire(selectCommand);
        else
            super.keyPressed(keyCode);
    }
}
