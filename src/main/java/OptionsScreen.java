/*
 * Builds a screen with two exclusive choice lists, one for a level and one for a speed, and drives
 * a TimedController that previews the chosen pair. The constructor fills the lists and registers
 * this object as both command and selection listener. commandAction then starts or stops the
 * preview, and refreshSelection pushes each new selection to the previewer as it changes.
 * startPreview and stopPreview swap the start and stop commands, so the soft key always offers the
 * opposite action.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class OptionsScreen extends StyledScreen implements CommandListener, SelectionListener {

    public TimedController previewer;
    public ChoiceList levelList, speedList;
    /**
     * startCommand and stopCommand share type and priority. Only one is on screen at a time,
     * swapped by startPreview and stopPreview.
     */
    public Command startCommand = new Command(LocaleStrings.getString(19),
            Command.OK, 1);
    public Command stopCommand = new Command(LocaleStrings.getString(47),
            Command.OK, 1);
    public Command backCommand = new Command(LocaleStrings.getString(28),
            Command.BACK, 10);
    public Display display;
    public Displayable previousScreen;

    public OptionsScreen(Displayable previousScreen, Display display) {
        super(LocaleStrings.getString(30), DisplayUtil.screenStyle);

        // Kept so the back command can return to it.
        this.previousScreen = previousScreen;
        this.display = display;
        previewer = new TimedController(this.display);
        // Seven entries with empty labels; the selected index, 0 to 6, is what reaches the
        // previewer as the level.
        levelList = new ChoiceList("", Choice.EXCLUSIVE, DisplayUtil.levelListStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        levelList.append("", null, DisplayUtil.levelItemStyle);
        append(levelList);
        // Index 4, the fifth entry, is the default level.
        levelList.select(4, true);

        // Ten entries, so speeds run from 0 to 9; index 2 is selected by default.
        speedList = new ChoiceList("", Choice.EXCLUSIVE, DisplayUtil.speedListStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        speedList.append("", null, DisplayUtil.speedItemStyle);
        append(speedList);
        speedList.select(2, true);

        addCommand(backCommand);
        addCommand(startCommand);

        setSelectionListener(this);
        setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable screen) {
        // Commands from any other displayable are ignored.
        if (screen == this) {
            // The preview is stopped before the screen changes.
            if (cmd == backCommand) {
                stopPreview();
                DisplayUtil.showScreen(display,
                        previousScreen);
            } else if (cmd == startCommand) {
                startPreview();
            } else if (cmd == stopCommand) {
                stopPreview();
            }
        }
    }

    private void stopPreview() {
        previewer.stop();
        removeCommand(stopCommand);
        addCommand(startCommand);
    }

    private void startPreview() {
        // The previewer is stopped before the new level and speed are set, so it is never given
        // them while running.
        previewer.stop();
        previewer.setLevel(levelList.getSelectedIndex());
        previewer.setSpeed(speedList.getSelectedIndex());
        previewer.start();
        // Removing first means only one of the two commands is ever on screen.
        removeCommand(startCommand);
        addCommand(stopCommand);
    }

    /**
     * The previewer's level and speed follow the selection even while it is stopped.
     */
    public void refreshSelection(Widget selected) {
        // Widgets other than the two lists change nothing.
        if (selected == levelList) {
            previewer.setLevel(levelList.getSelectedIndex());
        } else if (selected == speedList) {
            previewer.setSpeed(speedList.getSelectedIndex());
        }
    }
}
