/*
 * Decodes values from a tagged binary stream into Java objects for the ScanResult2 getters, and
 * leaves nested-handle decoding to subclasses through readNested. Each public getter reads one
 * value at the buffer's current position with tagged set, so it checks a type tag first. The
 * private readers then check a declared payload size and read the payload. Vectors and arrays read
 * a type tag for each element themselves and call the same readers with tagged false, recursing
 * into nested collections. Getters must be called in the order the values were written, and a tag
 * or size mismatch throws WrongCastException.
 */
package app.core;

import com.norsavia.remoting.protocol.WrongCastException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Reads values from a byte stream with nested tags.
 */
public abstract class AbstractValueReader implements ScanResult2 {

    private static final byte[] encodedBytes = {71, 88, 12, 37, -6, 7, 18, -18};
    private static int seedValue = 98;

    /**
     * Shared read cursor: every read advances its position. Multi-byte values are read in the
     * buffer's own byte order, so that order must match the one the bytes were written in.
     */
    protected ByteBuffer buffer;

    /**
     * Creates reader from a byte buffer.
     *
     * @param buffer input data
     */
    public AbstractValueReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * With tagged true this reads type tag 3 and then a size field that must equal 2 before the
     * short. With tagged false only the size field is checked. On a mismatch, the ints already
     * read stay consumed.
     */
    private short readShort(boolean tagged) {
        if (!checkTypeAndValue(3, 2, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getShort();
    }

    private double readDouble(boolean tagged) {
        if (!checkTypeAndValue(7, 8, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getDouble();
    }

    private long readLong(boolean tagged) {
        if (!checkTypeAndValue(5, 8, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getLong();
    }

    private boolean readBoolean(boolean tagged) {
        if (!checkTypeAndValue(0, 4, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getInt() != 0;
    }

    /**
     * Decodes an array value: an optional type tag 11, a byte-length field, an element count
     * bounded by readLength(4), then count entries, each prefixed by its own type tag. An
     * unrecognised element tag reads nothing more and leaves that slot untouched.
     */
    private ObjectList readArray(boolean tagged) {
        if (tagged && buffer.getInt() != 11) {
            throw new WrongCastException();
        }
        // Skips the encoded byte length; only the element count that follows drives the loop.
        buffer.getInt();
        int count = readLength(4);
        ObjectList list = new ObjectList(count);
        for (int i = 0; i < count; i++) {
            // The element's own type tag has already been consumed here, so the chosen reader is
            // called untagged and starts at the size field.
            switch (buffer.getInt()) {
                case 0:
                    list.items[i] = readBoolean(false);
                    break;
                case 1:
                    list.items[i] = readChar(false);
                    break;
                case 2:
                    list.items[i] = readBoolean(false);
                    break;
                case 3:
                    list.items[i] = readShort(false);
                    break;
                case 4:
                    list.items[i] = readInt(false);
                    break;
                case 5:
                    list.items[i] = readLong(false);
                    break;
                case 6:
                    list.items[i] = readFloat(false);
                    break;
                case 7:
                    list.items[i] = readDouble(false);
                    break;
                case 8:
                    list.items[i] = readString(false);
                    break;
                case 9:
                    list.items[i] = readNested(false);
                    break;
                case 10:
                    list.items[i] = readVector(false);
                    break;
                case 11:
                    list.items[i] = readArray(false);
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Reads a length-prefixed byte string whose length may not exceed the remaining byte count
     * (readLength(1)), then decodes the bytes with the charset name built by decodeText. If that
     * charset is unsupported, the exception is printed and an empty string is returned, although
     * the bytes have already been consumed.
     */
    private String readString(boolean tagged) {
        if (tagged && buffer.getInt() != 8) {
            throw new WrongCastException();
        }
        byte[] bytes = new byte[readLength(1)];
        buffer.get(bytes);
        String result = "";
        try {
            result = new String(bytes, decodeText(0, 0, 0).intern());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int readInt(boolean tagged) {
        if (!checkTypeAndValue(4, 4, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getInt();
    }

    private float readFloat(boolean tagged) {
        if (!checkTypeAndValue(6, 4, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getFloat();
    }

    /**
     * Same layout as readArray, but the results go into a Vector. An unrecognised element tag adds
     * null, so the vector still holds count entries.
     */
    private Vector<?> readVector(boolean tagged) {
        if (tagged && buffer.getInt() != 10) {
            throw new WrongCastException();
        }
        buffer.getInt();
        int count = readLength(4);
        Vector vector = new Vector(count);
        for (int i = 0; i < count; i++) {
            int type = buffer.getInt();
            Object value = null;
            switch (type) {
                case 0:
                    value = readBoolean(false);
                    break;
                case 1:
                    value = readChar(false);
                    break;
                case 2:
                    value = readBoolean(false);
                    break;
                case 3:
                    value = readShort(false);
                    break;
                case 4:
                    value = readInt(false);
                    break;
                case 5:
                    value = readLong(false);
                    break;
                case 6:
                    value = readFloat(false);
                    break;
                case 7:
                    value = readDouble(false);
                    break;
                case 8:
                    value = readString(false);
                    break;
                case 9:
                    value = readNested(false);
                    break;
                case 10:
                    value = readVector(false);
                    break;
                case 11:
                    value = readArray(false);
                    break;
                default:
                    break;
            }
            vector.add(value);
        }
        return vector;
    }

    /**
     * Reads the next value as a tagged string. Like every getter here it consumes bytes, so two
     * calls return successive values.
     */
    @Override
    public String getName() {
        return readString(true);
    }

    /**
     * Builds a short string from encodedBytes. The three arguments set the output length, the
     * starting table position and the first byte, and each later byte is the previous one minus
     * the next table entry minus 7. The deprecated String(byte[], int) constructor with high byte
     * 0 turns each byte into one char without any charset.
     */
    private static String decodeText(int lengthArg, int offsetArg, int startArg) {
        byte[] table = encodedBytes;
        int pos = 3 - offsetArg * 3;
        int length = 5 - lengthArg * 3;
        int value = 85 - startArg * 3;
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -pos - 7;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            value = value + -table[pos] - 7;
        }
    }

    /**
     * Reads a tagged nested value by delegating to the subclass's readNested.
     */
    public HandleInfo getPayload() {
        return readNested(true);
    }

    @Override
    public int getSize() {
        return readInt(true);
    }

    @Override
    public Vector<?> getItems() {
        return readVector(true);
    }

    /**
     * Subclasses decode nested values here. readArray and readVector call it with tagged false
     * after consuming the element's type tag, and getPayload calls it with tagged true.
     */
    protected abstract HandleInfo readNested(boolean tagged);

    @Override
    public boolean isReady() {
        return readBoolean(true);
    }

    @Override
    public long getTimestamp() {
        return readLong(true);
    }

    /**
     * True when the optional type tag matches t and the next int equals the expected size v;
     * passing v as 0 accepts any size, although the size int is still read. Because &&
     * short-circuits, a tag mismatch leaves the size field unread.
     */
    private boolean checkTypeAndValue(int t, int v, boolean tagged) {
        if (checkTag(t, tagged) && (buffer.getInt() == v || v == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Rejects a negative count, or one that would need more than the remaining bytes at
     * minElementSize each, before any array is allocated. Example: with 20 bytes remaining and
     * minElementSize 4, counts up to 5 pass and 6 throws.
     */
    private int readLength(int minElementSize) {
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining() / minElementSize) {
            throw new WrongCastException();
        }
        return length;
    }

    /**
     * An untagged read skips the tag check and consumes nothing here.
     */
    private boolean checkTag(int n, boolean tagged) {
        if (tagged) {
            return buffer.getInt() == n;
        } else {
            return true;
        }
    }

    /**
     * Expects type tag 1 and size 2, then reads a two-byte char.
     */
    private char readChar(boolean tagged) {
        if (!checkTypeAndValue(1, 2, tagged)) {
            throw new WrongCastException();
        }
        return buffer.getChar();
    }
}
