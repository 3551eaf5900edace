/*
 * Holds an immutable name/value pair as UTF-8 ByteStrings, with value equality, a matching hash,
 * and a byteCount of both lengths plus 32. Seven predefined constants are built at class load from
 * decodeTable through decodeString, and toString formats the pair with a decoded pattern.
 */
package app.core;

import okio.ByteString;

public final class Header{
	
	private static int seed = 197;
	private static final byte[] decodeTable = {103, 117, 11, -56, 47, -9, -29, 9, -9, -12, 50, -27, 3, -9,
			-20, -4, -11, 41, -18, 5, -22, -3, -21, 29, 10, -11, -22, -3, -7, -19, 1, -5, 36, -3, -6, -9, 44, -25, 9,
			-22, 68, -67, -36, -5, 68, 47, -26, -5, -13, -2, -18};

    // Decodes a string from the delta-encoded table
    private static String decodeString(int x, int y, int z) {
        // Builds 10 - x bytes, starting at 58 - 21y (for example, y = 2 starts at 16). Each next
        // byte adds decodeTable[45 - z + k] + 10, so the stored deltas are offset by -10.
        int pos = 0;
        byte[] table = Header.decodeTable;
        int index = 45 - z;
        int value = 58 - y * 21;
        int length = 10 - x;
        byte[] b = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last + 10;
            index++;
        }
        while (true) {
            b[pos] = (byte) value;
            // pos is compared before it is incremented, so the loop returns right after writing
            // the byte at index last.
            if (pos++ == last) {
                return new String(b, 0).intern();
            }
            value = value + table[index] + 10;
            index++;
        }
    }
    
    /**
     * These initializers run after decodeTable in textual order, which they depend on. Their
     * arguments come from table entries, so editing the table changes both the arguments and the
     * decoded text.
     */
    public static final ByteString CONST_A = ByteString.encodeUtf8(decodeString(decodeTable[12], decodeTable[12]-3, decodeTable[17]));
    public static final ByteString CONST_B = ByteString.encodeUtf8(decodeString(decodeTable[12], decodeTable[12]-3, decodeTable[12]-3|28));
    public static final ByteString CONST_C = ByteString.encodeUtf8(decodeString(decodeTable[19], decodeTable[19]-5, decodeTable[7]));
    public static final ByteString CONST_D = ByteString.encodeUtf8(decodeString(decodeTable[12], decodeTable[12]-3, decodeTable[12]-3));
    public static final ByteString CONST_E = ByteString.encodeUtf8(decodeString(decodeTable[30]-1, decodeTable[30]-1, -decodeTable[20]));
    public static final ByteString CONST_F = ByteString.encodeUtf8(decodeString(decodeTable[19], decodeTable[19]-5, -decodeTable[48]));
    public static final ByteString CONST_G = ByteString.encodeUtf8(decodeString(-decodeTable[49], -decodeTable[49]-2, (-decodeTable[49]-2)|35));

    public final ByteString name;
    public final ByteString value;

    /**
     * A fixed 32 plus both byte sizes; for example, a 4-byte name and a 3-byte value give 39.
     */
    final int byteCount;

    public Header(String name, String value) {
      // The String forms encode to UTF-8 and delegate, so byteCount counts encoded bytes, not
      // chars.
      this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }
    public Header(ByteString name, String value) {
      this(name, ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, ByteString value) {
      this.name = name;
      this.value = value;
      this.byteCount = 32 + name.size() + value.size();
    }
    @Override public boolean equals(Object other) {
      if (other instanceof Header) {
        Header that = (Header) other;
        // Name and value must both match byte for byte, and hashCode uses the same two fields, so
        // equal headers hash alike.
        return this.name.equals(that.name) && this.value.equals(that.value);
      }
      return false;
    }
    @Override public int hashCode() {
      int result = 17;
      result = 31 * result + name.hashCode();
      result = 31 * result + value.hashCode();
      return result;
    }
    @Override
    public String toString() {
        return String.format(decodeString(-decodeTable[15], decodeTable[30], decodeTable[19]),name.utf8(),value.utf8());
    }
}
