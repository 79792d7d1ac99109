/*
 * Tests Serializer by writing values into a byte buffer and reading them back, checks that it
 * throws IOException on hand-built bad streams, and covers PreferenceStore, LocaleStrings and
 * TextUtils. The emulator is started before any test, so Font, Image and Command come from its
 * device. LocaleStrings keeps what it loaded in static fields, so the three loads in the strings
 * test depend on their order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serializer, the stored preference, the texts and the text utilities, called as any caller
 * does.
 */
public class DataTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** A Storable of one int. */
    public static class Count implements Storable {
        public int value;

        /**
         * Read must take exactly the bytes that write wrote, because Serializer goes on reading
         * the next value from the same stream.
         */
        public void write(DataOutputStream out) throws IOException {
            out.writeInt(value);
        }

        public void read(DataInputStream in) throws IOException {
            value = in.readInt();
        }
    }

    /** A Storable of one string. */
    public static class Name implements Storable {
        /**
         * Starts as "" so writeUTF is never handed null, which would throw NullPointerException.
         */
        public String value = "";

        public void write(DataOutputStream out) throws IOException {
            out.writeUTF(value);
        }

        public void read(DataInputStream in) throws IOException {
            value = in.readUTF();
        }
    }

    /**
     * Wraps everything written so far in a new stream that reads from the first byte.
     */
    private static DataInputStream input(ByteArrayOutputStream bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * The result is whatever Serializer.read builds from the bytes, so the callers compare
     * contents and types, not identity.
     */
    private static Object roundTrip(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer.write(value, new DataOutputStream(bytes));
        return Serializer.read(input(bytes));
    }

    @Test
    public void serializerGivesBackEveryTypeItNames() throws IOException {
        Count count = new Count();
        count.value = 7;
        Name name = new Name();
        name.value = "n";
        // Mixes two Storable classes and repeats one of them, so element 3 shows that a Count
        // still reads back correctly after a Name in between.
        Storable[] mixed = (Storable[]) roundTrip(new Storable[] { count, count, name, count });
        assertEquals(7, ((Count) mixed[3]).value);
        assertEquals("n", ((Name) mixed[2]).value);
        assertEquals(7, ((Count) roundTrip(count)).value);

        // The values are nested three deep: a Vector holds a Hashtable that holds a Stack of one
        // Long.
        Stack stack = new Stack();
        stack.push(new Long(4));
        Hashtable table = new Hashtable();
        table.put("stack", stack);
        Vector vector = new Vector();
        vector.addElement(table);
        Calendar calendar = Calendar.getInstance();
        Object[] values = { new Byte((byte) 1), new Short((short) 2), new Integer(3),
                new Float(5.5f), new Double(6.5), "s", new Character('c'), Boolean.TRUE,
                new Date(8), vector, null };
        Object[] back = (Object[]) roundTrip(values);
        // assertArrayEquals uses equals, and a Stack equals a Vector with the same elements, so
        // the two checks below confirm the exact container types came back.
        assertArrayEquals(values, back);
        assertTrue(((Vector) back[9]).elementAt(0) instanceof Hashtable);
        assertTrue(((Hashtable) ((Vector) back[9]).elementAt(0)).get("stack") instanceof Stack);
        // StringBuffer does not override equals, so the text is compared.
        assertEquals("sb", roundTrip(new StringBuffer("sb")).toString());
        // Only the instant the Calendar holds is compared.
        assertEquals(calendar.getTime(), ((Calendar) roundTrip(calendar)).getTime());
        // Random has no state to compare, so only its type is checked.
        assertTrue(roundTrip(new Random()) instanceof Random);

        // The first pixel is half transparent; reading the pixels back checks that the alpha
        // survived as well as the colour.
        int[] pixels = { 0x80ff0000, 0xff00ff00 };
        Image image = (Image) roundTrip(Image.createRGBImage(pixels, 2, 1, true));
        int[] pixelsBack = new int[2];
        image.getRGB(pixelsBack, 0, 2, 0, 0, 2, 1);
        assertArrayEquals(pixels, pixelsBack);
        Font font = (Font) roundTrip(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                Font.SIZE_LARGE));
        // Face, style and size are compared in one assertion by their sum.
        assertEquals(Font.FACE_MONOSPACE + Font.STYLE_BOLD + Font.SIZE_LARGE,
                font.getFace() + font.getStyle() + font.getSize());
        Command command = (Command) roundTrip(new Command("c", Command.BACK, 3));
        assertEquals("c" + Command.BACK + 3,
                command.getLabel() + command.getCommandType() + command.getPriority());

        // The -2 checks that a signed byte comes back negative; float and double use delta 0, so
        // they must match exactly.
        assertArrayEquals(new byte[] { 1, -2 }, (byte[]) roundTrip(new byte[] { 1, -2 }));
        assertArrayEquals(new short[] { 3 }, (short[]) roundTrip(new short[] { 3 }));
        assertArrayEquals(new int[] { 4 }, (int[]) roundTrip(new int[] { 4 }));
        assertArrayEquals(new long[] { 5 }, (long[]) roundTrip(new long[] { 5 }));
        assertArrayEquals(new float[] { 6 }, (float[]) roundTrip(new float[] { 6 }), 0);
        assertArrayEquals(new double[] { 7 }, (double[]) roundTrip(new double[] { 7 }), 0);
        assertArrayEquals(new char[] { 'x' }, (char[]) roundTrip(new char[] { 'x' }));
        assertArrayEquals(new boolean[] { true }, (boolean[]) roundTrip(new boolean[] { true }));
    }

    /**
     * Passes only when read throws IOException; a normal return fails the test, and any other
     * exception escapes and fails it as an error.
     */
    private static void assertRejected(ByteArrayOutputStream bytes) {
        try {
            Serializer.read(input(bytes));
            fail("read a bad stream");
        } catch (IOException expected) {
            // a bad stream fails this way only
        }
    }

    /** The header of a value that is not null, with its tag. */
    private static DataOutputStream value(ByteArrayOutputStream bytes, int tag)
            throws IOException {
        // Writes a byte 1, a boolean false and then the tag, the header each bad stream below
        // starts with, and hands back the stream so a case can append its body.
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeBoolean(false);
        out.writeByte(tag);
        return out;
    }

    @Test
    public void serializerRejectsABadStream() throws IOException {
        ByteArrayOutputStream unknownTag = new ByteArrayOutputStream();
        // A tag of 99 with nothing after it.
        value(unknownTag, 99);
        assertRejected(unknownTag);

        ByteArrayOutputStream negativeSize = new ByteArrayOutputStream();
        // Tag 2 followed by a size of -1, which must come out as IOException rather than some
        // other exception.
        value(negativeSize, 2).writeInt(-1);
        assertRejected(negativeSize);

        ByteArrayOutputStream notStorable = new ByteArrayOutputStream();
        // Tag 0 with the name of a class that does not implement Storable.
        value(notStorable, 0).writeUTF("java.lang.String");
        assertRejected(notStorable);

        ByteArrayOutputStream indexNotIntroduced = new ByteArrayOutputStream();
        // Tag 1 with a class name, a count of 1, then a byte 1 and the int 7; the byte refers to
        // an index that nothing earlier in the stream has set up.
        DataOutputStream out = value(indexNotIntroduced, 1);
        out.writeUTF("DataTest$Count");
        out.writeInt(1);
        out.writeByte(1);
        out.writeInt(7);
        assertRejected(indexNotIntroduced);
    }

    @Test(expected = IOException.class)
    public void preferenceWithNothingStoredFails() throws IOException {
        // Reading a name under which nothing was stored throws IOException.
        new PreferenceStore().read("NothingStoredUnderThisName");
    }

    /**
     * Writes the string table: a count of 2, both strings, then two zero ints.
     */
    private static ByteArrayOutputStream strings(String first, String second) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeUTF(first);
        out.writeUTF(second);
        out.writeInt(0);
        out.writeInt(0);
        return bytes;
    }

    /**
     * The block is the tag, its name, seven characters, "?" and the fallback tag, plus three more
     * strings only when the fallback is not empty.
     */
    private static void localeBlock(ByteArrayOutputStream bytes, String tag, String fallback)
            throws IOException {
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(tag);
        out.writeUTF(tag + " name");
        // writeChars writes two bytes a character with no length prefix, unlike writeUTF, so the
        // reader must know how many to take; the test expects ';' as the list separator.
        out.writeChars("-0;.,%\u2030");
        out.writeUTF("?");
        out.writeUTF(fallback);
        if (fallback.length() > 0) {
            out.writeUTF(fallback + " name");
            out.writeUTF(fallback + ":");
            out.writeUTF(fallback);
        }
    }

    /** The first load has no locale block; every later one reads it, with or without fallback. */
    @Test
    public void stringsLoadWithTheLocaleBlockAfterTheFirstLoad() throws IOException {
        // The first load gets only the string table, and afterwards the language code reads "de".
        LocaleStrings.readStrings(input(strings("a", "b")));
        assertEquals("b", LocaleStrings.getString(1));
        assertEquals("de", LocaleStrings.languageCode);

        ByteArrayOutputStream finnish = strings("c", "d");
        // An empty fallback adds no strings, and afterwards fallbackTag must be null.
        localeBlock(finnish, "fi", "");
        LocaleStrings.readStrings(input(finnish));
        assertEquals("d", LocaleStrings.getString(1));
        assertEquals("fi", LocaleStrings.languageCode);
        assertEquals(';', LocaleStrings.listSeparator);
        assertNull(LocaleStrings.fallbackTag);

        ByteArrayOutputStream swiss = strings("e", "f");
        // With fallback "de", the three extra strings fill secondaryLocale, secondaryPrefix and
        // fallbackTag.
        localeBlock(swiss, "ch", "de");
        LocaleStrings.readStrings(input(swiss));
        assertEquals("de", LocaleStrings.secondaryLocale);
        assertEquals("de:", LocaleStrings.secondaryPrefix);
        assertEquals("de", LocaleStrings.fallbackTag);
    }

    @Test
    public void splitStringKeepsEmptyPieces() {
        // Four separators give five pieces, with an empty one at the start, between the doubled
        // commas and at the end.
        assertArrayEquals(new String[] { "", "a", "", "b", "" },
                TextUtils.splitString(",a,,b,", ','));
        // Text with no separator comes back as one piece.
        assertArrayEquals(new String[] { "ab" }, TextUtils.splitString("ab", ','));
    }

    /**
     * The timeout fails the test if wrapping does not finish, for example on a width narrower than
     * any character.
     */
    @Test(timeout = 5000)
    public void wrapTextBreaksAtSpacesSplitsLongWordsAndKeepsNewlines() {
        Font font = Font.getDefaultFont();
        assertArrayEquals(new String[] { "fits" }, TextUtils.wrapText("fits", font, 100, 100));
        // One pixel more than "aaa bbb " leaves room for the first two words but not for "ccc";
        // the space at the break is dropped from the line.
        int width = font.stringWidth("aaa bbb ") + 1;
        assertArrayEquals(new String[] { "aaa bbb", "ccc" },
                TextUtils.wrapText("aaa bbb ccc", font, width, width));
        // A word wider than the line is cut into pieces; every piece must be narrower than "abcd",
        // and joining them must give back all ten letters in order.
        String[] pieces = TextUtils.wrapText("abcdefghij", font, font.stringWidth("abcd"), 
                font.stringWidth("abcd"));
        assertTrue(pieces.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < pieces.length; i++) {
            assertTrue(font.stringWidth(pieces[i]) < font.stringWidth("abcd"));
            joined.append(pieces[i]);
        }
        assertEquals("abcdefghij", joined.toString());
        // Narrower than one character: one character a line.
        assertArrayEquals(new String[] { "a", "b" }, TextUtils.wrapText("ab", font, 1, 1));
        // Each newline ends a line, so a trailing newline leaves an empty last line.
        assertArrayEquals(new String[] { "ab", "cd", "" },
                TextUtils.wrapText("ab\ncd\n", font, 100, 100));
    }
}
