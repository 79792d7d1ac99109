/*
 * Turns objects into a tagged binary record on a DataOutputStream and back. write emits a version
 * byte and a null flag; a non-null value then gets a one-byte type tag and a payload whose layout
 * depends on the tag. Containers call write again for every element, so each element carries its
 * own full header. read mirrors this: it consumes the same header, switches on the tag and
 * rebuilds the value, recursing for containers. Storable classes choose their own payload and are
 * recreated by name, so the reading side must be able to load and instantiate them without
 * arguments.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Methods for (de)serializing objects using stream.
 * Storable objects can define their own format for
 * reduced size.
 */
public final class Serializer {

    /**
     * Written at the head of every record, nested ones included.
     */
    final static byte FORMAT_VERSION = 1;

    /**
     * Only static methods; no instances are made.
     */
    private Serializer() {
    }

    /**
     * Resolves a name read from the stream and refuses any class that does not implement Storable,
     * so read only instantiates Storable types. Both a missing class and a wrong one end in
     * IOException.
     */
    private static Class storableClass(String className) throws IOException {
        Class type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        }
        if (!Storable.class.isAssignableFrom(type)) {
            throw new IOException("Not storable: " + className);
        }
        return type;
    }

    /**
     * Every count and dimension in the stream passes through here, so a negative value ends the
     * read instead of reaching an array allocation, where it would throw
     * NegativeArraySizeException.
     */
    private static int readSize(DataInputStream in) throws IOException {
        int size = in.readInt();
        if (size < 0) {
            throw new IOException("Negative size: " + size);
        }
        return size;
    }

    /**
     * Serializes the object to the given output stream.
     */
    public static void write(Object object, DataOutputStream out)
            throws IOException {
        // 8 bits
        out.writeByte(FORMAT_VERSION);
        // Whether the object is null.
        boolean isNull = (object == null);
        // A null record is just these two fields; no type tag follows.
        out.writeBoolean(isNull);
        if (isNull) {
            return;
        }
        // 8 bits
        if (object instanceof Storable) {
            // Serialize using custom serializer.
            out.writeByte(0);
            // The runtime class name, not the declared type, so read recreates the exact subclass.
            out.writeUTF(object.getClass().getName());
            ((Storable) object).write(out);
            return;
        }
        // Tested before Object[], since every Storable[] is also an Object[] and would otherwise
        // get the generic tag 2 with a header per element.
        if (object instanceof Storable[]) {
            out.writeByte(1);
            // e.g. an array class name [LPiece; becomes Piece: the substring starts two past the
            // last bracket and drops the trailing semicolon.
            String className = object.getClass().getName();
            // Strip the [L and the ;
            className =
                    className.substring(className.lastIndexOf('[') + 2, className
                            .length() - 1);
            out.writeUTF(className);
            Storable[] array = (Storable[]) object;
            out.writeInt(array.length);
            // Each distinct element class gets an index from 1 upward; 0 in the stream means a
            // class name follows and takes the next index. For elements of classes A, A, B, A the
            // bytes before each payload are 0 A, 1, 0 B, 1.
            int subtypeIndex = 0;
            Class prevType = null;
            byte prevComponentTypeIndex = 0;
            Hashtable componentTypeIndexes = new Hashtable();
            for (int i = 0; i < array.length; ++i) {
                Storable obj = array[i];
                Class type = obj.getClass();
                // A run of one class costs a single byte per element with no table lookup.
                if (type == prevType) {
                    // Use same type index
                    out.writeByte(prevComponentTypeIndex);
                } else {
                    Byte componentTypeIndex = (Byte) componentTypeIndexes.get(type);
                    if (componentTypeIndex != null) {
                        out.writeByte(componentTypeIndex.byteValue());
                    } else {
                        out.writeByte(0);
                        subtypeIndex++;
                        out.writeUTF(type.getName());
                        prevType = type;
                        prevComponentTypeIndex = (byte) subtypeIndex;
                        componentTypeIndexes.put(type, new Byte((byte) subtypeIndex));
                    }
                }
                // The payload follows the index with no version or null header of its own.
                obj.write(out);
            }
            return;
        } else if (object instanceof Object[]) {
            out.writeByte(2);
            Object[] objectArray = (Object[]) object;
            out.writeInt(objectArray.length);
            for (int i = 0; i < objectArray.length; ++i) {
                // Each element is a full record, so nulls and mixed types are allowed here.
                write(objectArray[i], out);
            }
        } else if (object instanceof Byte) {
            out.writeByte(3);
            out.writeByte(((Byte) object).byteValue());
        } else if (object instanceof Short) {
            out.writeByte(4);
            out.writeShort(((Short) object).shortValue());
        } else if (object instanceof Integer) {
            out.writeByte(5);
            out.writeInt(((Integer) object).intValue());
        } else if (object instanceof Long) {
            out.writeByte(6);
            out.writeLong(((Long) object).longValue());
        } else if (object instanceof Float) {
            out.writeByte(7);
            out.writeFloat(((Float) object).floatValue());
        } else if (object instanceof Double) {
            out.writeByte(8);
            out.writeDouble(((Double) object).doubleValue());
        } else if (object instanceof String) {
            out.writeByte(9);
            out.writeUTF((String) object);
        } else if (object instanceof StringBuffer) {
            out.writeByte(10);
            out.writeUTF(object.toString());
        } else if (object instanceof Character) {
            out.writeByte(11);
            out.writeChar(((Character) object).charValue());
        } else if (object instanceof Boolean) {
            out.writeByte(12);
            out.writeBoolean(((Boolean) object).booleanValue());
        } else if (object instanceof Date) {
            out.writeByte(13);
            out.writeLong(((Date) object).getTime());
        } else if (object instanceof Calendar) {
            out.writeByte(14);
            out.writeLong(((Calendar) object).getTime().getTime());
        } else if (object instanceof Random) {
            // We just write the type id, so that when deserializing,
            // a new Random gets initialized with a new seed.
            out.writeByte(15);
        } else if (object instanceof Hashtable) {
            // Pairs are written in the table's enumeration order; each key and each value is a
            // full record.
            out.writeByte(16);
            final Hashtable ht = (Hashtable) object;
            out.writeInt(ht.size());
            for (Enumeration e = ht.keys(); e.hasMoreElements();) {
                final Object key = e.nextElement();
                write(key, out);
                write(ht.get(key), out);
            }
        } else if (object instanceof Vector) {
            // Stack is checked inside the Vector branch because it extends Vector; both share one
            // payload layout and differ only in tag.
            if (object instanceof Stack) {
                out.writeByte(17);
            } else {
                out.writeByte(18);
            }
            Vector v = (Vector) object;
            final int size = v.size();
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                write(v.elementAt(i), out);
            }
        } else if (object instanceof Image) {
            out.writeByte(19);
            Image image = (Image) object;
            // Sub-format 0 means raw pixels. read also accepts another value, followed by a byte
            // count and encoded image bytes, but write only emits 0.
            out.writeByte(0);
            int w = image.getWidth();
            int h = image.getHeight();
            out.writeInt(w);
            out.writeInt(h);
            // One int per pixel as returned by getRGB; e.g. a 16 by 16 image writes 8 header bytes
            // and then 1024 bytes of pixels.
            int[] rgbdata = new int[w * h];
            image.getRGB(rgbdata, 0, w, 0, 0, w, h);
            for (int i = 0; i < rgbdata.length; i++)
                out.writeInt(rgbdata[i]);
        } else if (object instanceof Font) {
            // Only face, style and size are stored; read asks Font.getFont for a font matching
            // them.
            out.writeByte(20);
            Font font = (Font) object;
            out.writeInt(font.getFace());
            out.writeInt(font.getStyle());
            out.writeInt(font.getSize());
        } else if (object instanceof Command) {
            out.writeByte(21);
            Command command = (Command) object;
            // Type, priority and label are enough to rebuild an equal-looking Command, but read
            // makes a new instance, so identity checks such as cmd == someCommand will not match
            // the restored object.
            out.writeInt(command.getCommandType());
            out.writeInt(command.getPriority());
            out.writeUTF(command.getLabel());
        } else if (object instanceof byte[]) {
            // Primitive arrays from here down share one layout: an int length, then each element
            // in DataOutput's fixed-size form.
            out.writeByte(22);
            byte[] data = (byte[]) object;
            out.writeInt(data.length);
            out.write(data, 0, data.length);
        } else if (object instanceof short[]) {
            out.writeByte(23);
            short[] data = (short[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeShort(data[i]);
            }
        } else if (object instanceof int[]) {
            out.writeByte(24);
            int[] data = (int[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeInt(data[i]);
            }
        } else if (object instanceof long[]) {
            out.writeByte(25);
            long[] data = (long[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeLong(data[i]);
            }
        } else if (object instanceof float[]) {
            out.writeByte(26);
            float[] data = (float[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeFloat(data[i]);
            }
        } else if (object instanceof double[]) {
            out.writeByte(27);
            double[] data = (double[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeDouble(data[i]);
            }
        } else if (object instanceof char[]) {
            out.writeByte(28);
            char[] data = (char[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeChar(data[i]);
            }
        } else if (object instanceof boolean[]) {
            out.writeByte(29);
            boolean[] data = (boolean[]) object;
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeBoolean(data[i]);
            }
        } else {
            // Any other class fails the whole write; the version byte and null flag already sent
            // stay in the stream.
            throw new IOException("Cannot serialize " + object.getClass().getName());
        }
    }

    /**
     * Reads one record written by write and returns the rebuilt value, or null for a null record.
     * A stream that ends early makes the DataInputStream read methods throw EOFException.
     */
    public static Object read(DataInputStream in)
            throws IOException {
        // 8 bits, format version (not checked)
        in.readByte();
        boolean isNull = in.readBoolean();
        if (isNull) {
            return null;
        }
        // Read as a signed byte, so a tag above 127 arrives negative and falls through to the
        // unknown-type error.
        int dataType = in.readByte();
        switch (dataType) {
            case 0:
                // Custom serializer.
                String className = in.readUTF();
                Storable ret;
                try {
                    // The class needs an accessible no-argument constructor; any failure while
                    // creating it is rethrown as IOException.
                    ret = (Storable) storableClass(className).newInstance();
                } catch (Exception e) {
                    throw new IOException(e.toString());
                }
                ret.read(in);
                return ret;
            case 1:
                // Array of Storable instances; the component type name is skipped
                in.readUTF();
                int length = readSize(in);
                Storable[] array = new Storable[length];
                // Cache some classes to prevent loading them every time from strings.
                Class[] subtypes = new Class[Math.min(length, 7)];
                byte componentTypeIndex;
                int subtypeCount = 0;
                for (int i = 0; i < array.length; ++i) {
                    componentTypeIndex = in.readByte();
                    Class subtype;
                    if (componentTypeIndex == 0) {
                        String subtypeName = in.readUTF();
                        subtype = storableClass(subtypeName);
                        ++subtypeCount;
                        // The cache starts with room for up to seven classes and grows by seven
                        // when a new name exceeds it; e.g. the eighth distinct class copies the
                        // seven into an array of fourteen.
                        if (subtypeCount > subtypes.length) {
                            Class[] extendedArray = new Class[subtypes.length + 7];
                            System.arraycopy(subtypes, 0, extendedArray, 0,
                                    subtypes.length);
                            subtypes = extendedArray;
                        }
                        subtypes[subtypeCount - 1] = subtype;
                    } else {
                        // A reused index must name a class already read: with three names seen so
                        // far, only 1 to 3 are valid, since index 0 is reserved for a new name.
                        if (componentTypeIndex < 0 || componentTypeIndex > subtypeCount) {
                            throw new IOException("Invalid type index: " + componentTypeIndex);
                        }
                        subtype = subtypes[componentTypeIndex - 1];
                    }
                    try {
                        // Each element is a fresh instance that fills itself from the stream and
                        // must read exactly what its write produced.
                        Storable item = (Storable) subtype.newInstance();
                        item.read(in);
                        array[i] = item;
                    } catch (Exception e) {
                        throw new IOException(e.toString());
                    }
                }
                return array;
            case 2:
                length = readSize(in);
                Object[] objectArray = new Object[length];
                for (int i = 0; i < objectArray.length; ++i) {
                    // Recursion: each element begins with its own version byte and null flag.
                    objectArray[i] = read(in);
                }
                return objectArray;
            case 3:
                return new Byte(in.readByte());
            case 4:
                return new Short(in.readShort());
            case 5:
                return new Integer(in.readInt());
            case 6:
                return new Long(in.readLong());
            case 7:
                return new Float(in.readFloat());
            case 8:
                return new Double(in.readDouble());
            case 9:
                // String
                return in.readUTF();
            case 10:
                // StringBuffer
                return new StringBuffer(in.readUTF());
            case 11:
                // Character
                return new Character(in.readChar());
            case 12:
                return new Boolean(in.readBoolean());
            case 13:
                // Date
                return new Date(in.readLong());
            case 14:
                // Calendar
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(in.readLong()));
                return calendar;
            case 15:
                // Random
                // Return a Random with a new seed.
                return new Random();
            case 16:
                // Hashtable
                int size = readSize(in);
                Hashtable ht = new Hashtable(size);
                for (int j = 0; j < size; j++) {
                    // Java evaluates arguments left to right, so the key record is read before the
                    // value, matching the order write used.
                    ht.put(read(in), read(in));
                }
                return ht;
            case 17:
            case 18:
                // Vector or Stack
                size = readSize(in);
                Vector v;
                // Stack is created without a capacity hint; Vector is presized to the element
                // count.
                if (dataType == 17)
                    v = new Stack();
                else
                    v = new Vector(size);
                for (int j = 0; j < size; j++) {
                    v.addElement(read(in));
                }
                return v;
            case 19:
                // Image
                dataType = in.readByte();
                if (dataType == 0) {
                    int width = readSize(in);
                    int height = readSize(in);
                    // Rejects sizes whose product would overflow an int; e.g. a width of 70000
                    // allows at most 30678 rows, so a height of 40000 is refused. A zero width
                    // skips the test, avoiding a division by zero, and yields an empty pixel
                    // array.
                    if (width != 0 && height > Integer.MAX_VALUE / width) {
                        throw new IOException("Invalid image size");
                    }
                    int[] rgbdata = new int[width * height];
                    for (int j = 0; j < rgbdata.length; j++)
                        rgbdata[j] = in.readInt();
                    // true keeps the alpha byte of each pixel, matching the ARGB values getRGB
                    // produced on the writing side.
                    return Image.createRGBImage(rgbdata, width, height, true);
                } else {
                    // Any non-zero sub-format takes this path: a byte count, then encoded image
                    // data decoded by createImage.
                    size = readSize(in);
                    byte[] data = new byte[size];
                    in.readFully(data);
                    return Image.createImage(data, 0, size);
                }
            case 20:
                // Font
                int face = in.readInt();
                int style = in.readInt();
                size = in.readInt();
                // A platform font is looked up by the three ints, not recreated.
                return Font.getFont(face, style, size);
            case 21:
                // Command
                int type = in.readInt();
                int prio = in.readInt();
                String label = in.readUTF();
                return new Command(label, type, prio);
            case 22:
                // byte array
                byte[] data = new byte[readSize(in)];
                in.readFully(data);
                return data;
            case 23:
                // short array
                size = readSize(in);
                short[] outdata = new short[size];
                for (int j = 0; j < size; j++)
                    outdata[j] = in.readShort();
                return outdata;
            case 24:
                // int array
                size = readSize(in);
                int[] outdatai = new int[size];
                for (int j = 0; j < size; j++)
                    outdatai[j] = in.readInt();
                return outdatai;
            case 25:
                // long array
                size = readSize(in);
                long[] outdatal = new long[size];
                for (int j = 0; j < size; j++)
                    outdatal[j] = in.readLong();
                return outdatal;
            case 26:
                // float array
                size = readSize(in);
                float[] outdataf = new float[size];
                for (int j = 0; j < size; j++)
                    outdataf[j] = in.readFloat();
                return outdataf;
            case 27:
                // double array
                size = readSize(in);
                double[] outdatad = new double[size];
                for (int j = 0; j < size; j++)
                    outdatad[j] = in.readDouble();
                return outdatad;
            case 28:
                // char array
                size = readSize(in);
                char[] outdatac = new char[size];
                for (int j = 0; j < size; j++)
                    outdatac[j] = in.readChar();
                return outdatac;
            case 29:
                // boolean array
                size = readSize(in);
                boolean[] outdatab = new boolean[size];
                for (int j = 0; j < size; j++)
                    outdatab[j] = in.readBoolean();
                return outdatab;
        }
        // Reached for tags outside 0 to 29, including negative ones.
        throw new IOException("Unknown type: " + dataType);
    }
}
