/*
 * Appends a short tag for an object to a builder: its class's simple name, an opening brace and
 * its identity hash in hex. For null it appends only a fixed text decoded from the table.
 */
package app.core;

public class DebugStrings {
    private static final byte[] encodedTable = {35, -49, 46, -33, -8, 8, -1};
    private static int tableSeed = 234;

    public static void appendObjectTag(Object obj, StringBuilder output) {
        if (obj == null) {
            output.append(decodeString((encodedTable[6] + 1), encodedTable[6], 1 + encodedTable[6]).intern());
            return;
        }
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the full class name is cut after its
        // last dot instead; for example app.core.Foo$1 gives Foo$1.
        if (simpleName == null || simpleName.length() <= 0) {
            simpleName = obj.getClass().getName();
            int dot = simpleName.lastIndexOf('.');
            if (dot > 0) {
                simpleName = simpleName.substring(dot + 1);
            }
        }
        output.append(simpleName);
        output.append('{');
        output.append(Integer.toHexString(System.identityHashCode(obj)));
    }

    /**
     * Builds len = destIndex * 4 + 4 bytes. The first byte is 110 - 2 * index, and each later byte
     * is the previous one minus the next table entry, read from position count + 5 onward, minus
     * one. new String(bytes, 0) turns each byte into a char with a zero high byte.
     */
    private static String decodeString(int index, int count, int destIndex) {
        int len = (destIndex * 4) + 4;
        int b = 110 - (index * 2);
        int i = 0;
        byte[] table = encodedTable;
        int pos = count + 4;
        byte[] chars = new byte[len];
        if (table == null) {
            b = pos + -b - 1;
        }
        while (true) {
            chars[i++] = (byte) b;
            if (i == len) {
                return new String(chars, 0);
            }
            pos++;
            b = b + -table[pos] - 1;
        }
    }
}
