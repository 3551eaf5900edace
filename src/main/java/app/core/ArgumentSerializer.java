/*
 * Encodes an argument array into one byte array for the wire. Each recognised value becomes a
 * record made of a big-endian int type code, an int length and then the value, and the records
 * follow one another in argument order. Vectors and ObjectLists recurse through serializeArgs, so
 * a nested list embeds a complete inner encoding. Handles are written as the HandleInfo that the
 * owning StreamSink resolves for them, and the sink may also be told to unregister them as a side
 * effect.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ArgumentSerializer {
    /**
     * Used only for Cancelable arguments: lookupCallId resolves the handle id and ownership, and
     * unregisterRemote is called for owned handles.
     */
    private StreamSink connection;

    public ArgumentSerializer(StreamSink conn) {
        connection = conn;
    }

    /**
     * Source bytes for decodeText, read from index 4 - i*4 onward, one entry for each output byte
     * after the first.
     */
    private static final byte[] keyBytes =
            {73, 96, -70, 95, -6, 7, 18, -18};
    private static int seedValue = 77;

    // Decodes a string held in keyBytes.
    private static String decodeText(int i, int j, int k) {
        int l = -1;
        int index = 4 - i * 4;
        byte[] charArray = keyBytes;
        // The output length is j*2+5 and the first byte is k*3+85; each later byte is the previous
        // value minus the next keyBytes entry minus 7, truncated to a byte.
        int length = j * 2 + 5;
        int value = k * 3 + 85;
        byte[] abyte1 = new byte[length];
        int i1 = length - 1;
        if (charArray == null) {
            value = value + -i1 - 7;
            index++;
        }
        while (true) {
            l++;
            abyte1[l] = (byte) value;
            if (l == i1) {
                // The hibyte constructor with 0 makes each char equal to its byte with a zero high
                // byte.
                return new String(abyte1, 0);
            }
            value = value + -charArray[index] - 7;
            index++;
        }
    }

    /**
     * Types are tested with separate ifs, not else-if, so an object that is an instance of several
     * listed types produces one record per match, while null elements and unlisted types produce
     * no bytes. Recursion for nested lists re-enters this synchronized method on the same monitor,
     * which Java allows.
     */
    public synchronized byte[] serializeArgs(Object[] args) {

        int typeCode = 0;
        int dataSize = 0;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(bos);

        try {
            for (Object object : args) {

                // Example: Integer 5 gives 00000004 00000004 00000005, twelve bytes in all.
                if (object instanceof Integer) {
                    typeCode = 4;
                    dos.writeInt(typeCode);
                    dataSize = Integer.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeInt((int) object);
                }

                // Booleans use type 0 but are widened to a 4-byte int holding 1 or 0.
                if (object instanceof Boolean) {
                    typeCode = 0;
                    dos.writeInt(typeCode);
                    dataSize = Integer.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeInt((boolean) object ? 1 : 0);
                }

                if (object instanceof Long) {
                    typeCode = 5;
                    dos.writeInt(typeCode);
                    dataSize = Long.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeLong((long) object);
                }

                if (object instanceof Byte) {
                    typeCode = 2;
                    dos.writeInt(typeCode);
                    dataSize = Byte.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeByte((byte) object);
                }

                // Character.SIZE is 16, so a char is written as two bytes.
                if (object instanceof Character) {
                    typeCode = 1;
                    dos.writeInt(typeCode);
                    dataSize = Character.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeChar((char) object);
                }

                if (object instanceof Short) {
                    typeCode = 3;
                    dos.writeInt(typeCode);
                    dataSize = Short.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeShort((short) object);
                }

                if (object instanceof Double) {
                    typeCode = 7;
                    dos.writeInt(typeCode);
                    dataSize = Double.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeDouble((double) object);
                }

                if (object instanceof Float) {
                    typeCode = 6;
                    dos.writeInt(typeCode);
                    dataSize = Float.SIZE / 8;
                    dos.writeInt(dataSize);
                    dos.writeFloat((Float) object);
                }

                if (object instanceof String) {

                    typeCode = 8;
                    dos.writeInt(typeCode);

                    String str = (String) object;
                    // The length field is str.length(), a count of chars; the bytes written after
                    // it come from the charset named by decodeText(0, 0, 0).
                    dos.writeInt(str.length());

                    byte[] stringBytes = str.getBytes(decodeText(0, 0, 0).intern());
                    dos.write(stringBytes);

                }

                if (object instanceof Cancelable) {

                    typeCode = 9;
                    dos.writeInt(typeCode);

                    // The declared size is 8 because the value is two ints: the handle id and the
                    // owned flag as 1 or 0.
                    dataSize = Long.SIZE / 8;
                    dos.writeInt(dataSize);

                    HandleInfo handleInfo = connection.lookupCallId((Cancelable) object);

                    dos.writeInt(handleInfo.handleId);

                    dos.writeInt(handleInfo.owned ? 1 : 0);

                    // An owned handle is passed to unregisterRemote once it is written, so sending
                    // one changes the sink's handler table.
                    if (handleInfo.owned) {
                        connection.unregisterRemote((Cancelable) object);
                    }
                }

                if (object instanceof Vector<?>) {

                    typeCode = 10;
                    dos.writeInt(typeCode);

                    // The inner encoding is built first so that its byte length can come before
                    // the element count and the bytes.
                    byte[] all = serializeArgs(((Vector<?>) object).toArray());

                    dos.writeInt(all.length);

                    dos.writeInt(((Vector<?>) object).size());

                    dos.write(all);
                }

                if (object instanceof ObjectList) {

                    typeCode = 11;
                    dos.writeInt(typeCode);

                    byte[] all = serializeArgs(((ObjectList) object).items);

                    dos.writeInt(all.length);

                    // The element count comes from getCount rather than from the items array
                    // encoded above.
                    dos.writeInt(((ObjectList) object).getCount());

                    dos.write(all);
                }
            }

        } catch (IOException e) {
            // The IOException is printed, and whatever was written up to that point is still
            // returned.
            e.printStackTrace();
        }

        byte[] bytes = bos.toByteArray();

        return bytes;
    }
}
