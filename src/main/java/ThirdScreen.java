/*
 * Shows a single LabelItem holding the localized help text in the screen's style. Being the first
 * widget, it takes the focus. The only command is back, which shows the previous screen again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The help text, wrapped to the screen.
 */
public class ThirdScreen extends StyledScreen implements CommandListener {

    public Displayable previous;
    public Display display;
    public Command backCommand = new Command(LocaleStrings.getString(28), Command.BACK, 0);

    public ThirdScreen(Displayable previous, Display display) {
        super(LocaleStrings.getString(18), DisplayUtil.screenStyle);
        this.previous = previous;
        this.display = display;
        // The label gets the full screen width from the body's layout, so the text wraps to the
        // screen.
        append(new LabelItem(null, LocaleStrings.getString(0), null, DisplayUtil.screenStyle));
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == backCommand)
            DisplayUtil.showScreen(display, previous);
    }
}
