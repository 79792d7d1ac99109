/*
 * Lists the language names and marks the entry of the current locale. The back command shows the
 * previous screen again. The selectCommand, which MenuList raises on FIRE, passes the code of the
 * selected entry to the midlet's setLocale.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The languages that have a .loc resource, each by its own name; choosing one sets it.
 */
public class LocaleScreen extends MenuList implements CommandListener {

    /**
     * codes and names are parallel arrays, and a list index equals an array index. A language must
     * be added to both arrays at the same position, or commandAction would pick the wrong code.
     */
    public static final String[] codes = { "de", "en", "fi", "nl", "no", "ru", "pt", "es" };
    public static final String[] names = { "Deutsch", "English", "Suomi", "Nederlands", "Norsk",
            "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "Portugu\u00eas", "Espa\u00f1ol" };

    public Displayable previous;
    public Display display;
    public VibraMassage midlet;
    public Command backCommand = new Command(LocaleStrings.getString(28), Command.BACK, 0);

    public LocaleScreen(Displayable previous, Display display, VibraMassage midlet,
            String locale) {
        super(LocaleStrings.getString(31), Choice.IMPLICIT, DisplayUtil.menuStyle);
        this.previous = previous;
        this.display = display;
        this.midlet = midlet;
        for (int i = 0; i < codes.length; i++) {
            append(names[i], null, DisplayUtil.itemStyle);
            // If no code matches, the first entry stays selected, because ChoiceList.append
            // selects index 0 while nothing is selected.
            if (codes[i].equals(locale))
                select(i, true);
        }
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable screen) {
        // Commands are compared by identity against this screen's own backCommand instance.
        if (command == backCommand)
            DisplayUtil.showScreen(display, previous);
        else if (command == selectCommand)
            midlet.setLocale(codes[getSelectedIndex()]);
    }
}
