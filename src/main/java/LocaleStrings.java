import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Locale information for translation.
 */
public final class LocaleStrings
{
  /** String array for translations. */
  private static String[] strings;
  /** Name <-> value pairs. */
  private static String[]   keys;
  private static String[] values;
  /** Plural forms maps. */
  private static String[][] pluralForms;
  private static short[][] charMap;

  /** Locale resource loaded successfully? */
  private static boolean loaded;
  /** Locale resource couldn't be loaded. */
  private static boolean loadFailed;

  /** Fallback locale data, null if the resource has none. */
  public static String fallbackTag = null;
  public static String secondaryLocale = null;
  public static String secondaryName = null;
  public static String secondaryPrefix = null;
  /** Tag of the current locale. */
  public static String languageCode = "de";
  /** Name of the current locale. */
  public static String languageName = "Deutsch";

  /** Unknown values sign. */
  public static String unknownText = "?";
  /** Minus and zero digit signs. */
  public static char minusSign = '-';
  public static char zeroDigit = '0';
  /** List separator, group separator, decimal separator signs. */
  public static char listSeparator = ',';
  public static char groupSeparator = ',';
  public static char decimalSeparator = '.';
  /** Percent and per mille signs. */
  public static char percentSign = '%';
  public static char permilleSign = '\u2030';

  /**
   * Load the default resource.
   */
  private static void loadDefault()
  {
    try {
      loadResource("/de.loc");
      loaded = true;
      loadFailed = false;
    } catch (IOException ex) {
      loadFailed = true;
    }
  }

  /**
   * Get a string from an integer index.
   */
  public static final String getString (int index)
  {
    if (!loaded) {
      loadDefault();
      // Fail-safe when no resource could be loaded
      if (loadFailed)
        return "";
    }
    return strings[index];
  }

  /**
   * Load strings from a resource.
   */
  public static void loadResource (String resource) throws IOException
  {
    // The resource is looked up through the String class, so the path is absolute from the root of
    // the archive.
    InputStream in = resource.getClass().getResourceAsStream(resource);
    if (in == null)
      throw new IOException();
    try {
      readStrings(new DataInputStream(in));
    } finally {
      in.close();
    }
  }

  /**
   * Read strings from a data stream.
   */
  public static void readStrings(DataInputStream in) throws IOException
  {
    int len = in.readInt();
 		String[] scur = new String[len];
    for (int i = 0; i < len; i++)
      scur[i] = in.readUTF();
    strings = scur;

    int keyslen = in.readInt();
    String[] keyscur = new String[keyslen];
 		String[] valuescur = new String[keyslen];
    for (int i = 0; i < keyslen; i++) {
      keyscur[i] = in.readUTF();
      valuescur[i] = in.readUTF();
    }
    keys = keyscur;
    values = valuescur;
    
    int formCount = in.readInt();
    String[][] pluralFormsA = new String[formCount][];
		short[][] charMapA = new short[formCount][];
    for (int j = 0; j < formCount; j++) {
      int itemsLen = in.readUnsignedByte();
      String[] items = new String[itemsLen];
      for (int i = 0; i < itemsLen; i++)
        items[i] = in.readUTF();
      // Each plural form has one map byte fewer than it has strings, so itemsLen must be at least
      // 1.
      short[] charsItems = new short[itemsLen - 1];
      for (int i = 0; i < itemsLen - 1; i++)
        charsItems[i] = (short)in.readUnsignedByte();
      pluralFormsA[j] = items;
      charMapA[j] = charsItems;
    }
    charMap = charMapA;
    pluralForms = pluralFormsA;

    // The locale fields are read only when a locale is already loaded. The first load leaves the
    // built-in defaults in place, and any such fields in the stream are not read.
    if (loaded) {
      languageCode = in.readUTF();
      languageName = in.readUTF();
      minusSign = in.readChar();
      zeroDigit = in.readChar();
      listSeparator = in.readChar();
      groupSeparator = in.readChar();
      decimalSeparator = in.readChar();
      percentSign = in.readChar();
      permilleSign = in.readChar();
      unknownText = in.readUTF();
      String fbTag = in.readUTF();
      // An empty tag means there is no secondary locale, and the three extra strings are then
      // absent from the stream.
      if (fbTag.length() > 0) {
        secondaryLocale = fbTag;
        secondaryName = in.readUTF();
        secondaryPrefix = in.readUTF();
        fallbackTag = in.readUTF();
      }
      else {
        secondaryLocale = null;
        secondaryName = null;
        secondaryPrefix = null;
        fallbackTag = null;
      }
    }

    loaded = true;
    loadFailed = false;
  }
}
