/*
 * Collects values through the Visitor write methods into a list, then encodes them on demand into
 * a little-endian tagged byte array. Each value is written as an int type tag, an int size and the
 * payload. Vectors and ObjectLists are encoded recursively through encodeValues and followed by
 * their element count. toBytes and encodeValues first total the exact encoded size with sizeOf so
 * the ByteBuffer is allocated once, then write each value in order through writeValue. This class
 * never clears the list, so repeated toBytes calls re-encode everything collected so far.
 */
package app.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * Collects values and encodes them into a tagged binary form.
 */
public abstract class AbstractValueWriter implements Visitor {

    private static final byte[] encodedBytes = {108, 15, -75, 72, -6, 7, 18, -18};
    private static int seedValue = 198;

    /**
     * Values queued by the Visitor methods in call order; toBytes encodes them in that same order.
     */
    protected Vector<Object> values = new Vector<Object>();

    /**
     * Payload size of a vector: 4 bytes for the element count plus the full tagged size of each
     * element.
     */
    private static int sizeOfVector(Vector<?> vector) throws UnsupportedEncodingException {
        int sum = 4; // element count
        for (int idx = 0; idx < vector.size(); idx++) {
            sum += sizeOf(vector.elementAt(idx));
        }
        return sum;
    }

    /**
     * Sum of full tagged sizes with no count prefix. It is used both for the top-level values and
     * for the element bytes of a collection, where the count is accounted for elsewhere.
     */
    private static int sizeOfArray(Object[] array) throws UnsupportedEncodingException {
        int sum = 0;
        for (int idx = 0; idx < array.length; idx++) {
            sum += sizeOf(array[idx]);
        }
        return sum;
    }

    /**
     * Counts 8 header bytes for the type tag and size field, plus the payload. For example, an
     * Integer takes 8 + 4 = 12 bytes, and a String whose encoded form has 3 bytes takes 8 + 3 =
     * 11. Strings are measured with the same charset name writeString uses, so the preallocated
     * buffer matches what is written.
     */
    private static int sizeOf(Object obj) throws UnsupportedEncodingException {
        int sum = 8; // type tag + length tag
        if (obj instanceof Integer) {
            sum += 4;
        } else if (obj instanceof Boolean) {
            sum += 4;
        } else if (obj instanceof Long) {
            sum += 8;
        } else if (obj instanceof Byte) {
            sum += 1;
        } else if (obj instanceof Character) {
            sum += 2;
        } else if (obj instanceof Short) {
            sum += 2;
        } else if (obj instanceof Double) {
            sum += 8;
        } else if (obj instanceof Float) {
            sum += 4;
        } else if (obj instanceof String) {
            sum += ((String) obj).getBytes(decodeText(0, -1, 0).intern()).length;
        } else if (obj instanceof Cancelable) {
            // A Cancelable is counted as 16 bytes in total, so writeObject implementations must
            // write exactly that much, header included, to fit the space reserved here.
            sum += 8;
        } else if (obj instanceof Vector) {
            // Totals 8 + 4 + the elements' sizes, matching writeVector, whose size field is the
            // encoded element length plus 4.
            sum += sizeOfVector((Vector<?>) obj);
        } else if (obj instanceof ObjectList) {
            sum += ((ObjectList) obj).sizeOf();
        }
        return sum;
    }

    /**
     * Builds a short string from encodedBytes. The arguments set the first byte, the starting
     * table position and the output length, and each later byte is the previous one minus the next
     * table entry minus 7. Bytes become chars through the deprecated high-byte-0 String
     * constructor.
     */
    private static String decodeText(int startArg, int offsetArg, int lengthArg) {
        byte[] table = encodedBytes;
        int pos = offsetArg + 4;
        int value = 85 - startArg * 3;
        int index = 0;
        int length = lengthArg * 3 + 5;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -length - 7;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            index++;
            if (index != length) {
                value = value + -table[pos] - 7;
            } else {
                return new String(out, 0);
            }
        }
    }

    /**
     * Writes tag 0, size 4 and the int 1 or 0; the reader maps any nonzero int back to true.
     */
    protected static void writeBoolean(ByteBuffer byteBuffer, Boolean bool) {
        byteBuffer.putInt(0);
        byteBuffer.putInt(4);
        byteBuffer.putInt(bool.booleanValue() ? 1 : 0);
    }

    /**
     * Writes tag 2, size 1 and a single byte; no other writer here has a one-byte payload.
     */
    protected static void writeByte(ByteBuffer byteBuffer, Byte b) {
        byteBuffer.putInt(2);
        byteBuffer.putInt(1);
        byteBuffer.put(b.byteValue());
    }

    private static void writeChar(ByteBuffer byteBuffer, Character ch) {
        byteBuffer.putInt(1);
        byteBuffer.putInt(2);
        byteBuffer.putChar(ch.charValue());
    }

    protected static void writeDouble(ByteBuffer byteBuffer, Double d) {
        byteBuffer.putInt(7);
        byteBuffer.putInt(8);
        byteBuffer.putDouble(d.doubleValue());
    }

    protected static void writeFloat(ByteBuffer byteBuffer, Float f) {
        byteBuffer.putInt(6);
        byteBuffer.putInt(4);
        byteBuffer.putFloat(f.floatValue());
    }

    protected static void writeInt(ByteBuffer byteBuffer, Integer num) {
        byteBuffer.putInt(4);
        byteBuffer.putInt(4);
        byteBuffer.putInt(num.intValue());
    }

    protected static void writeLong(ByteBuffer byteBuffer, Long l) {
        byteBuffer.putInt(5);
        byteBuffer.putInt(8);
        byteBuffer.putLong(l.longValue());
    }

    /**
     * Dispatches on the runtime type in the same order as sizeOf, so each value is sized and
     * written by the matching branch; a type that is not listed writes nothing. The write holds
     * this object's lock, and an IOException from a helper is printed.
     */
    private void writeValue(ByteBuffer byteBuffer, Object obj) {
        synchronized (this) {
            try {
                if (obj instanceof Integer) {
                    writeInt(byteBuffer, (Integer) obj);
                } else if (obj instanceof Boolean) {
                    writeBoolean(byteBuffer, (Boolean) obj);
                } else if (obj instanceof Long) {
                    writeLong(byteBuffer, (Long) obj);
                } else if (obj instanceof Byte) {
                    writeByte(byteBuffer, (Byte) obj);
                } else if (obj instanceof Character) {
                    writeChar(byteBuffer, (Character) obj);
                } else if (obj instanceof Short) {
                    writeShort(byteBuffer, (Short) obj);
                } else if (obj instanceof Double) {
                    writeDouble(byteBuffer, (Double) obj);
                } else if (obj instanceof Float) {
                    writeFloat(byteBuffer, (Float) obj);
                } else if (obj instanceof String) {
                    writeString(byteBuffer, (String) obj);
                } else if (obj instanceof Cancelable) {
                    writeObject(byteBuffer, (Cancelable) obj);
                } else if (obj instanceof Vector) {
                    writeVector(byteBuffer, (Vector) obj);
                } else if (obj instanceof ObjectList) {
                    writeArray(byteBuffer, (ObjectList) obj);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected static void writeShort(ByteBuffer byteBuffer, Short sh) {
        byteBuffer.putInt(3);
        byteBuffer.putInt(2);
        byteBuffer.putShort(sh.shortValue());
    }

    /**
     * The size field is the encoded byte count, not the char count, so the reader can size its
     * byte array directly from it.
     */
    protected static void writeString(ByteBuffer byteBuffer, String str) throws UnsupportedEncodingException {
        byteBuffer.putInt(8);
        byte[] bytes = str.getBytes(decodeText(0, -1, 0).intern());
        byteBuffer.putInt(bytes.length);
        byteBuffer.put(bytes);
    }

    /**
     * The Visitor methods only queue values; nothing is encoded until toBytes.
     */
    @Override
    public void writeInt(int i) {
        values.add(new Integer(i));
    }

    @Override
    public void writeLong(long value) {
        values.add(new Long(value));
    }

    @Override
    public void writeString(String str) {
        values.add(str);
    }

    /**
     * Encodes the elements first so their byte length is known. The size field is that length plus
     * 4 for the element count written after it. Example: two Integers encode to 24 bytes, giving
     * size 28 and count 2.
     */
    protected void writeVector(ByteBuffer byteBuffer, Vector<?> vector) {
        byteBuffer.putInt(10);
        byte[] encodeValues = encodeValues(vector.toArray());
        byteBuffer.putInt(encodeValues.length + 4);
        byteBuffer.putInt(vector.size());
        byteBuffer.put(encodeValues);
    }

    /**
     * Same layout as writeVector but with tag 11. The count comes from getCount while the encoded
     * elements come from items.
     */
    protected void writeArray(ByteBuffer byteBuffer, ObjectList objectList) {
        byteBuffer.putInt(11);
        byte[] encodeValues = encodeValues(objectList.items);
        byteBuffer.putInt(encodeValues.length + 4);
        byteBuffer.putInt(objectList.getCount());
        byteBuffer.put(encodeValues);
    }

    protected abstract void writeObject(ByteBuffer byteBuffer, Cancelable cancelable);

    @Override
    public void writeVector(Vector<?> vector) {
        values.add(vector);
    }

    @Override
    public void writeValue(ObjectList objectList) {
        values.add(objectList);
    }

    @Override
    public void writeHandle(Cancelable cancelable) {
        values.add(cancelable);
    }

    @Override
    public void writeBoolean(boolean value) {
        values.add(new Boolean(value));
    }

    /**
     * Encodes given values to binary representation.
     *
     * @return byte representation
     */
    public byte[] toBytes() {
        // If sizing throws, the exception is printed and size stays 0, so the buffer is allocated
        // empty.
        int size = 0;
        try {
            size = sizeOfArray(values.toArray());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // The order must be set before any put; a buffer read by AbstractValueReader needs this
        // same little-endian order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Object obj : values) {
            writeValue(buffer, obj);
        }
        return buffer.array();
    }

    /**
     * Encodes an element array with no count prefix into its own exactly sized little-endian
     * buffer; the callers write the tag, size and count around it.
     */
    protected byte[] encodeValues(Object[] array) {
        int size = 0;
        try {
            size = sizeOfArray(array);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (int idx = 0; idx < array.length; idx++) {
            writeValue(buffer, array[idx]);
        }
        return buffer.array();
    }
}
