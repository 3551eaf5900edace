/*
 * Checks the constructor arguments of this package for null. A null argument gets an
 * IllegalArgumentException whose message decodeString builds from a byte table.
 */
package app.core;

final class Preconditions2
{
	private static final byte[] encodedData = new byte[] { 108, 15, -75, 72, 52, -8, 17, -5, -5, 12, 9, -81
			, 70, 1, 16, 3, 4, 8, -81, 69, 6, -66, 81, 10, -6, 3 };
	private static int seed = 9;


	static <T> T requireNonNull(T o)
	{
		if(o != null) {
			return o;
		}
		int key = encodedData[13] - 1;
		throw new IllegalArgumentException(decodeString(key, key, key).intern());
	}


	/**
	 * The result has 3 * lengthSeed + 23 bytes. The first byte is 2 * valueSeed + 65, and each
	 * later byte adds the next table entry minus 3 to the one before, reading from index 4 - 4 *
	 * indexSeed onward.
	 */
	private static String decodeString(int lengthSeed, int valueSeed, int indexSeed)
	{
		final byte[] data = Preconditions2.encodedData;
		int index = 3 - indexSeed * 4;
		int pos = 0;
		int value = valueSeed * 2 + 65;
		int size = lengthSeed * 3 + 23;
		byte[] out = new byte[size];
		if(data == null) {
			value = value + index - 3;
		}

		while(true) {
			++index;
			out[pos++] = ((byte)value);
			if(pos == size) {
				return new String(out, 0);
			}

			value = value + data[index] - 3;
		}
	}
}
