import javax.microedition.lcdui.Command;

/**
 * This interface must be implemented by the object that handles command results.
 */
public interface CommandCallback {

    /**
     * Called with the chosen command and the component it came from.
     */
    public void handleCommand(Command cmd, Widget menu);

}
