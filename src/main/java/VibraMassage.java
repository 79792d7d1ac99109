/*
 * MIDlet that picks a locale, loads its string resource, builds the main menu and opens a screen
 * for each menu choice. The constructor starts a repaint thread, then resolves the locale before
 * loading resources, since the resource path and menu strings depend on it. Screens are created on
 * demand and cached in fields, but clearScreens drops them on every menu command and every locale
 * reload. Each visit therefore builds its screen fresh with the current strings.
 */
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VibraMassage
    extends MIDlet implements CommandListener {

    public Navigator navigator = new Navigator(this);

    public MenuList menu;
    public OptionsScreen optionsScreen;
    public TimerMenu timerMenu;
    public LocaleScreen localeScreen;
    public ThirdScreen helpScreen;  
    public Display display;

    public PreferenceStore store = new PreferenceStore();
    public String locale;

    public Command exitCommand;

    /**
     * Order matters: loadResources reads the locale field that loadLocale sets.
     */
    public VibraMassage() {
      new RepaintThread().start();
      loadLocale();
      loadResources();
    }

    public void startApp() throws MIDletStateChangeException {
      // The static DisplayUtil.display and this field hold the same Display; screens receive the
      // field.
      DisplayUtil.display = Display.getDisplay(this);
      display = Display.getDisplay(this);
      // A menu choice drops the navigator, so a resume keeps the screen that is shown.
      if (navigator != null)
        navigator.showSplash(menu);
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) throws
        MIDletStateChangeException {}

    public void commandAction(Command c, Displayable d) {
	if (d == menu) {
	    navigator = null;
	    // Clearing before the switch means the chosen screen is always newly built rather than
	    // reused.
	    clearScreens();
	    if (c == MenuList.selectCommand) {
		// Indices follow the append order in initMenu: 0 options, 1 locale, 2 timer, 3 help; index
		// 4 or anything else exits.
		switch(menu.getSelectedIndex()) {
		case 0: showOptionsScreen(); break;
		case 1: showLocaleScreen(); break;
		case 2: showTimerMenu(); break;
		case 3: showHelpScreen(); break;
		case 4: 
		default: notifyDestroyed(); break;
		}
	    }else if (c == exitCommand) {
		notifyDestroyed();
	    }
	}
    }
    private void showHelpScreen() {
      if (helpScreen == null)
	{
	  helpScreen = new ThirdScreen(menu, display);
	}
      DisplayUtil.showScreen(display, helpScreen);
    }

    private void showTimerMenu() {
	if (timerMenu == null){
	    timerMenu = new TimerMenu(menu, display);
	}
		DisplayUtil.showScreen(display, timerMenu);
    }

    private void showLocaleScreen() {
	if (localeScreen == null) {
	    localeScreen = new LocaleScreen(menu, display, this, locale);
	}
	DisplayUtil.showScreen(display, localeScreen);
    }

    private void showOptionsScreen() {
	if (optionsScreen == null) {
	    optionsScreen = new OptionsScreen(menu, display);
	}
	DisplayUtil.showScreen(display, optionsScreen);
    }


    private void loadLocale() {
	try {
	    // A stored value is used as is; only the fallback below is checked against the supported
	    // list.
	    locale = (String)store.read("LocalString");
	}
	catch (IOException ioe) {
	    // No stored choice: use the device locale if supported, else English
	    String def = System.getProperty("microedition.locale");
	    if (def != null && def.length() > 1) {
		// Keeps the two-letter language code, so a device locale such as "fi-FI" becomes "fi".
		locale = def.substring(0, 2);
	    }
	    else {
		locale = "en";
	    }
	    // Any language outside these eight falls back to English.
	    if (!(locale.equals("de")|locale.equals("en")|
		  locale.equals("fi")|locale.equals("nl")|
		  locale.equals("no")|
		  locale.equals("ru")|locale.equals("pt")|
		  locale.equals("es")))
	      {
		locale = "en";
	      }
	}
    }

    private void saveLocale() {
	try {
	    store.write(locale, "LocalString");
	}
	catch (IOException ioe) {
	    ioe.printStackTrace();
	}
    }
    /**
     * Saves first, then reloads strings, which rebuilds the menu and drops screens, so the locale
     * screen shown is new.
     */
    public void setLocale(String newLocale)     {
	locale = newLocale;
	saveLocale();
	loadResources();
	showLocaleScreen();
    }

    private void loadResources() {
	try {
	    // For locale "fi" this loads "/fi.loc"; if loading throws, initMenu and clearScreens are
	    // skipped.
	    LocaleStrings.loadResource("/"+locale+".loc");
	    initMenu();
	    clearScreens();
	}
	catch (IOException ioe) {
	    ioe.printStackTrace();
	}
    }

    private void clearScreens() {
	timerMenu = null;
	localeScreen = null;
	optionsScreen = null;
	helpScreen = null;
	// The dropped screens are no longer referenced, so a collection can reclaim them.
	System.gc();
    }

    private void initMenu() {
      // Rows alternate even and odd styles; the menu title comes from string 7.
      menu = new MenuList(LocaleStrings.getString(7), 
			  Choice.IMPLICIT, 
			  DisplayUtil.mainMenuStyle);
	menu.append(LocaleStrings.getString(45), null, 
		    DisplayUtil.evenRowStyle);
	menu.append(LocaleStrings.getString(31), null, 
		    DisplayUtil.oddRowStyle);
	menu.append(LocaleStrings.getString(35), null, 
		    DisplayUtil.evenRowStyle);
	menu.append(LocaleStrings.getString(18), null, 
		    DisplayUtil.oddRowStyle);
	exitCommand = new Command(LocaleStrings.getString(20),
				  Command.EXIT,
				  0);
	menu.addCommand(exitCommand);
	// The menu's commands all come back to commandAction here.
	menu.setCommandListener(this);
    }
}
