import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen canvas with a title, its widgets from top to bottom and a bar for the soft keys:
 * the right one runs the BACK or EXIT command, the left one opens a menu of the other commands.
 */
public class StyledScreen extends AnimatedCanvas implements CommandCallback {

    /** Key codes of the soft keys, as MicroEmulator's default device and many phones send them. */
    public static final int LEFT_SOFT_KEY = -6;
    public static final int RIGHT_SOFT_KEY = -7;

    public String title;
    public ItemStyle style;
    public SelectionListener selectionListener;
    /** The menu of the commands, while it is open. */
    public PopupMenu commandMenu;
    /** Holds the widgets; its focused one gets the keys. */
    private Container body;
    private Vector commands = new Vector();
    private CommandListener listener;

    public StyledScreen(String title, ItemStyle style) {
        this.title = title;
        this.style = style;
        body = new Container(style);
        // The screen paints its own background, so the body draws none.
        body.animation = null;
        body.screen = this;
        // Full screen mode: this class draws the title and the soft key bar itself.
        setFullScreenMode(true);
    }

    public void append(Widget item) {
        body.append(item);
        // The first widget appended takes the focus.
        if (body.focusIndex == -1) {
            body.focusIndex = 0;
            item.setActive(true);
        }
        changed = true;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void addCommand(Command command) {
        // A command is listed only once, even when it is added twice.
        if (!commands.contains(command))
            commands.addElement(command);
        changed = true;
    }

    public void removeCommand(Command command) {
        commands.removeElement(command);
        changed = true;
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    protected void paint(Graphics g) {
        int width = getWidth(), height = getHeight();
        // One font line plus padding above and below; for example, font 16 and y 3 give 22 for the
        // title and for the bar.
        int lineHeight = style.font.getHeight() + 2 * style.y;
        int barY = height - lineHeight;
        if (style.background != null)
            style.background.paint(0, 0, width, height, g);
        g.setFont(style.font);
        style.renderer.drawString(title, style.color, width / 2, style.y,
                Graphics.TOP | Graphics.HCENTER, g);
        body.relativeY = lineHeight;
        // The body fills the space between title and bar: a height of 320 with lines of 22 leaves
        // 276.
        body.maxHeight = barY - lineHeight;
        // Layout runs on every paint, so changes of size or content take effect here.
        body.layout(width, width);
        body.paint(0, lineHeight, 0, width, g);
        // The font is set again because the body's widgets may have left a different one.
        g.setFont(style.font);
        Command back = backCommand();
        // The left label appears only when there is a command other than the back one, which
        // openMenu leaves out.
        if (commands.size() > (back == null ? 0 : 1))
            style.renderer.drawString(LocaleStrings.getString(1), style.color, style.x,
                    barY + style.y, Graphics.TOP | Graphics.LEFT, g);
        if (back != null)
            style.renderer.drawString(back.getLabel(), style.color, width - style.x,
                    barY + style.y, Graphics.TOP | Graphics.RIGHT, g);
        if (commandMenu != null) {
            // The menu and its submenus are placed inside the area between title and bar.
            g.setClip(0, lineHeight, width, barY - lineHeight);
            commandMenu.setMaxHeight(barY - lineHeight);
            // The menu gets two thirds of the width, and its bottom edge rests on the bar.
            int menuWidth = commandMenu.layout(width * 2 / 3, width * 2 / 3);
            commandMenu.relativeY = barY - commandMenu.height;
            commandMenu.paint(0, commandMenu.relativeY, 0, menuWidth, g);
        }
    }

    /**
     * A hidden screen's widgets leave RepaintThread's queue until they change again.
     */
    protected void hideNotify() {
        body.close();
    }

    /**
     * Soft keys run the back command or open the command menu; other keys go to the open menu,
     * else to the focused widget, and UP/DOWN that it leaves move the focus.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == LEFT_SOFT_KEY) {
            // LEFT does nothing while the menu is already open.
            if (commandMenu == null)
                openMenu();
        } else if (keyCode == RIGHT_SOFT_KEY) {
            if (commandMenu != null)
                closeMenu();
            else
                fire(backCommand());
        } else {
            int gameAction = getGameAction(keyCode);
            if (commandMenu != null) {
                // A key the menu does not take closes it.
                if (!commandMenu.handleKey(keyCode, gameAction))
                    closeMenu();
            } else if (!body.handleKey(keyCode, gameAction)
                    && (gameAction == UP || gameAction == DOWN)) {
                int next = body.focusIndex + (gameAction == UP ? -1 : 1);
                if (next >= 0 && next < body.getChildCount()) {
                    body.getChild(body.focusIndex).setActive(false);
                    body.focusIndex = next;
                    body.getChild(next).setActive(true);
                    changed = true;
                }
            }
        }
    }

    /**
     * Closes the command menu and passes the command chosen in it to the CommandListener.
     */
    public void handleCommand(Command command, Widget menu) {
        // The menu is closed before firing, so the listener finds it gone.
        closeMenu();
        fire(command);
    }

    protected void fire(Command command) {
        if (command != null && listener != null)
            listener.commandAction(command, this);
    }

    /**
     * The first BACK or EXIT command added wins.
     */
    private Command backCommand() {
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getCommandType() == Command.BACK
                    || command.getCommandType() == Command.EXIT)
                return command;
        }
        return null;
    }

    private void openMenu() {
        PopupMenu menu = new PopupMenu(DisplayUtil.menuStyle);
        Command back = backCommand();
        for (int i = 0; i < commands.size(); i++) {
            // Compared by identity, so only the back command itself is left out.
            if (commands.elementAt(i) != back)
                menu.append(new CommandItem((Command) commands.elementAt(i), menu,
                        DisplayUtil.itemStyle));
        }
        // With no command besides the back one, no menu opens.
        if (menu.getChildCount() > 0) {
            commandMenu = menu;
            menu.show(this, 0);
            changed = true;
        }
    }

    private void closeMenu() {
        if (commandMenu != null)
            commandMenu.dispose();
        // Cleared even when no menu was open.
        commandMenu = null;
        changed = true;
    }
}
