/*
 * Holds a fixed-size array of objects and estimates their encoded size in bytes. sizeOf() starts
 * at 4 for the list itself and adds a per-item estimate. Every item costs 8, plus a fixed amount
 * for boxed primitives and Cancelable, the encoded byte length for strings, and a recursive total
 * for Vector and nested ObjectList items. For example, a list holding an Integer and a Long gives
 * 4 + 12 + 16 = 32.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ObjectList
{
    /**
     * The count fixes the array length. Slots start as null until the caller fills the public
     * items array.
     */
    public ObjectList(int count)
    {
        this.count = count;
        this.items = new Object[this.count];
    }

    public int getCount()
    {
        return this.count;
    }

    public Object[] items;
    private int count;
    private static int salt = 79;
    private static final byte[] keyBytes = new byte[]{
            50, -23, -93, 121, -6, 7, 18, -18
    };

    private static int sizeOf(Object o) throws UnsupportedEncodingException
    {
        // A null item matches no instanceof test and so counts as just 8.
        int result = 8;
        if (o instanceof Integer)
        {
            result += 4;
        }
        if (o instanceof Boolean)
        {
            result += 4;
        }
        if (o instanceof Long)
        {
            result += 8;
        }
        if (o instanceof Byte)
        {
            result++;
        }
        if (o instanceof Character)
        {
            result += 2;
        }
        if (o instanceof Short)
        {
            result += 2;
        }
        if (o instanceof Double)
        {
            result += 8;
        }
        if (o instanceof Float)
        {
            result += 4;
        }
        if (o instanceof String)
        {
            String s = (String) o;
            // The charset name passed here comes from decodeString(0, 0, 0). An unsupported name
            // surfaces as UnsupportedEncodingException from every sizeOf call that meets a string.
            result += s.getBytes(decodeString(0, 0, 0).intern()).length;
        }
        if (o instanceof Cancelable)
        {
            result += 8;
        }
        if (o instanceof Vector<?>)
        {
            result += sizeOf((Vector<?>)o);
        }
        if (o instanceof ObjectList)
        {
            ObjectList l = (ObjectList)o;
            result += l.sizeOf();
        }
        return result;
    }

    private static int sizeOf(Vector<?> v) throws UnsupportedEncodingException
    {
        // A Vector adds 4 plus each element, so one holding two Integers gives 4 + 12 + 12 = 28.
        int result = 4;
        for (int i = 0; i < v.size(); i++)
        {
            result += sizeOf(v.elementAt(i));
        }
        return result;
    }

    // Decodes an obfuscated string from the byte table
    private static String decodeString(int seed1, int seed2, int seed3) {
        byte[] data = keyBytes;
        int value = seed3 * 3 + 85;
        int index = 3 - seed1 * 2;
        int cursor = 0;
        int bufferLength = 5 - seed2 * 2;
        byte[] buffer = new byte[bufferLength];
        int lastindex = bufferLength - 1;

        if (data == null) {
            value = value - lastindex - 7;
        }

        while (true) {
            index++;
            buffer[cursor] = (byte) value;
            if (cursor == lastindex) {
                return new String(buffer, 0);
            }
            cursor++;
            value = value - data[index] - 7;
        }
    }

    public int sizeOf() throws UnsupportedEncodingException
    {
        int result = 4;
        // Uses count, which equals items.length since the array is sized once in the constructor.
        for (int i = 0; i < this.count; i++)
        {
            result += sizeOf(this.items[i]);
        }
        return result;
    }
}
