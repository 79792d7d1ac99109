import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Menu with timer functions.
 */
public class TimerMenu extends MenuList implements CommandListener
{
  public Display display;
  public IdleTimer timerControl;
  public Displayable returnScreen;
  /**
   * Back and stop use the BACK type, and only one of them is attached at a time. That lets the
   * same key switch between the two roles.
   */
  public Command backCommand = new Command( LocaleStrings.getString( 28 ), Command.BACK, 0 );
  public Command stopCommand = new Command( LocaleStrings.getString( 47 ), Command.BACK, 0 );

  /**
   * Timer menu constructor.
   */
  public TimerMenu( Displayable returnScreen, Display display )
  {
    super( LocaleStrings.getString( 39 ), Choice.IMPLICIT, DisplayUtil.menuStyle );

    this.returnScreen = returnScreen;
    this.display = display;
    timerControl = new IdleTimer( display );

    // Durations
    append( " 30 " + LocaleStrings.getString( 29 ), null, DisplayUtil.itemStyle );
    append( " 1 " + LocaleStrings.getString( 5 ), null, DisplayUtil.itemStyle );
    append( " 3 " + LocaleStrings.getString( 4 ), null, DisplayUtil.itemStyle );
    append( " 5 " + LocaleStrings.getString( 4 ), null, DisplayUtil.itemStyle );
    append( " 8 " + LocaleStrings.getString( 4 ), null, DisplayUtil.itemStyle );
    append( " 12 " + LocaleStrings.getString( 4 ), null, DisplayUtil.itemStyle );
    // Preselect the one-minute entry.
    select( 1, true );

    // Commands
    addCommand( backCommand );
    setCommandListener( this );
  }

  /**
   * MIDP works with callbacks.
   * @param command the command that occurred
   * @param screen the menu screen on which it occured
   */
  public void commandAction( Command command, Displayable screen )
  {
    if( screen == this )
    {
      if( command == backCommand )
      {
        // This is the command shown while idle, and it stops the timer before leaving the menu.
        stopTimer();
        DisplayUtil.showScreen( display, returnScreen );
      }
      else if( command == MenuList.selectCommand )
        startTimer();
      else if( command == stopCommand )
        stopTimer();
    }
  }

  /**
   * Reset the timer/disable it and toggle the start/stop command.
   */
  private void stopTimer()
  {
    timerControl.stop();

    removeCommand( stopCommand );
    addCommand( backCommand );
  }

  /**
   * Start the timer and toggle the start/stop command.
   */
  private void startTimer()
  {
    // The selection index is reused to hold the duration in milliseconds. For example, index 4
    // becomes 8 minutes, which is 480000 ms.
    int selIndex = getSelectedIndex();
    if( selIndex == 0 )
      selIndex = 30000;
    else if( selIndex == 1 )
      selIndex = 60000;
    else if( selIndex == 2 )
      selIndex = 180000;
    else if( selIndex == 3 )
      selIndex = 300000;
    else if( selIndex == 4 )
      selIndex = 480000;
    else if( selIndex == 5 )
      selIndex = 720000;
    // Any other index reaches the timer unchanged, still holding the raw index.
    timerControl.start( selIndex );

    // Swap the commands so that only stop is offered while the timer runs.
    removeCommand( backCommand );
    addCommand( stopCommand );
  }
}
