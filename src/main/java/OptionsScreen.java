import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class OptionsScreen extends StyledScreen implements CommandListener, SelectionListener {

    public TimedController editor;
    public ChoiceList primaryList, secondaryList;
    /**
     * editCommand and doneCommand share type and priority. Only one is on screen at a time,
     * swapped by enterEditMode and exitEditMode.
     */
    public Command editCommand = new Command(LocaleStrings.getString(19),
            Command.OK, 1);
    public Command doneCommand = new Command(LocaleStrings.getString(47),
            Command.OK, 1);
    public Command okCommand = new Command(LocaleStrings.getString(28),
            Command.BACK, 10);
    public Display display;
    public Displayable previousScreen;

    public OptionsScreen(Displayable previousScreen, Display display) {
        super(LocaleStrings.getString(30), DisplayUtil.screenStyle);

        this.previousScreen = previousScreen;
        this.display = display;
        editor = new TimedController(this.display);
        // Seven entries give level indexes 0 to 6, with 4 selected initially.
        primaryList = new ChoiceList("", Choice.EXCLUSIVE, DisplayUtil.primaryListStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        primaryList.append("", null, DisplayUtil.primaryItemStyle);
        append(primaryList);
        primaryList.select(4, true);

        // Ten entries give speed indexes 0 to 9, with 2 selected initially.
        secondaryList = new ChoiceList("", Choice.EXCLUSIVE, DisplayUtil.secondaryListStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        secondaryList.append("", null, DisplayUtil.secondaryItemStyle);
        append(secondaryList);
        secondaryList.select(2, true);

        addCommand(okCommand);
        addCommand(editCommand);

        setSelectionListener(this);
        setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable screen) {
        if (screen == this) {
            // Edit mode is left first so the previewer stops before the screen changes.
            if (cmd == okCommand) {
                exitEditMode();
                DisplayUtil.showScreen(display,
                        previousScreen);
            } else if (cmd == editCommand) {
                enterEditMode();
            } else if (cmd == doneCommand) {
                exitEditMode();
            }
        }
    }

    private void exitEditMode() {
        editor.stop();
        removeCommand(doneCommand);
        addCommand(editCommand);
    }

    private void enterEditMode() {
        // The previewer is stopped before being reconfigured, then restarted with the current
        // selections.
        editor.stop();
        editor.setLevel(primaryList.getSelectedIndex());
        editor.setSpeed(secondaryList.getSelectedIndex());
        editor.start();
        removeCommand(editCommand);
        addCommand(doneCommand);
    }

    /**
     * The previewer's level and speed follow the selection even outside edit mode.
     */
    public void refreshSelection(Widget selected) {
        if (selected == primaryList) {
            editor.setLevel(primaryList.getSelectedIndex());
        } else if (selected == secondaryList) {
            editor.setSpeed(secondaryList.getSelectedIndex());
        }
    }
}
