import javax.microedition.lcdui.Font;

/**
 * Static methods dealing with splitting and wrapping text.
 */
public final class TextUtils
{
  /**
   * Split a string by the given character.
   * @param str the string to split
   * @param c the separator character
   * @return array of substrings split by the separator
   */
  public static String[] splitString(String str, char c)
  {
    // The result keeps empty pieces. For example, "a,,b" split on ',' gives "a", "", "b", and text
    // with no separator comes back whole.
    char chars[] = str.toCharArray();
    ObjectList ret = null;
    int i = 0;
    for (int p = 0; p < chars.length; p++)
    {
      if (chars[p] == c)
      {
        if (ret == null)
          ret = new ObjectList();
        ret.add(new String(chars, i, p - i));
        i = p + 1;
      }
    }
    if (ret == null)
      return new String[] { str };
    else
    {
      ret.add(new String(chars, i, chars.length - i));
      return (String[])ret.toArray(new String[ret.size()]);
    }
  }

  /**
   * Wrap a text segment into multiple lines.
   * @param text the text to wrap
   * @param font the font used for display
   * @param width the width of the first line
   * @param followingWidth the width of the following lines
   * @return array of wrapped text split into newlines
   */
  public static String[] wrapText(String text, Font font,
      int width, int followingWidth)
  {
    // Advancing and line breaking
    if (width <= 0 || followingWidth <= 0)
      return new String[] { text };
    // When the text fits on one line and has no newline, it is returned unchanged.
    boolean multiline = text.indexOf('\n') != -1;
    int totalWidth = font.stringWidth(text);
    if (totalWidth <= width && !multiline)
      return new String[] { text };

    ObjectList ret = new ObjectList();
    char c = ' ';
    int p;
    if (!multiline)
      wrapLine(text, font, totalWidth, width, followingWidth, ret);
    else
    {
      // Make a char array out of the text
      char[] chars = text.toCharArray();

      // Scan line per line
      for (int i = (p = 0); p < chars.length; p++)
      {
        c = chars[p];
        // The last character also ends a line, so a final line without a newline is still emitted.
        if (c == '\n' || p == chars.length - 1)
        {
          // Take the line up to the break
          String line = null;
          // On the last character, that character belongs to the line; at a newline, the newline
          // itself is dropped.
          if (p == chars.length - 1 && c != '\n')
            line = new String(chars, i, p + 1 - i);
          else
            line = new String(chars, i, p - i);
          int lineWidth = font.stringWidth(line);
          if (lineWidth <= width)
            ret.add(line);
          else
            // Too wide - wrap it
            wrapLine(line, font, lineWidth, width, followingWidth, ret);

          i = p + 1;
          // Only the first line uses the first width; every later line uses followingWidth.
          width = followingWidth;
        }
      }
      // Cater for line break at end of paragraph
      if (c == '\n')
        ret.add("");
    }

    return (String[])ret.toArray(new String[ret.size()]);
  }

  /**
   * Wrap a single line into multiple ones. Helper method for
   * {@link #wrapText(String, Font, int, int)}.
   */
  public static void wrapLine(String text, Font font, int totalWidth,
      int maxWidth, int followingWidth, ObjectList lines)
  {
    // Scan line per line
    char[] chars = text.toCharArray();
    int i = 0;
    int lineWidth = 0;
    int lastWidth = 0, lastSplit = -1;
    for (int p = 0; p < chars.length; p++)
    {
      char c = chars[p];
      // The width includes the current character before the overflow test, so a line breaks as
      // soon as it reaches maxWidth.
      lineWidth += font.charWidth(c);
      if (c == '\n')
      {
        // Break by paragraph
        lines.add(new String(chars, i, p - i));
        lastSplit = -1;
        i = p + 1;
        lineWidth = 0;
        maxWidth = followingWidth;
        p = i;
      }
      else if (lineWidth >= maxWidth && p > 0)
      {
        // Break at the last whitespace, or before the previous character
        if (lastSplit == -1)
        {
          // With no space to break at, step back one character, unless the line would be left
          // empty. This character then begins the next line.
          if (p - 1 > i)
            p--;
          lines.add(new String(chars, i, p - i));
          i = p;
          lineWidth = 0;
        }
        else
        {
          // Keep the width of the text after the space, which carries over into the new line.
          lineWidth -= lastWidth;
          lines.add(new String(chars, i, lastSplit - i));
          i = lastSplit + 1;
          lastSplit = -1;
        }
        maxWidth = followingWidth;
      }
      else if (c == ' ' || c == '\t')
      {
        // Remember whitespace
        lastSplit = p;
        lastWidth = lineWidth;
      }
    }

    // Add what is left (no line exceeding anymore)
    lines.add(new String(chars, i, chars.length - i));
  }

}
