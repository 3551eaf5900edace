/*
 * Compares two version strings part by part as integers, ordering empty versions after non-empty
 * ones.
 */
package app.core;

import android.text.TextUtils;

public class VersionComparator {
	public static int compareVersions(String one, String another) {
		boolean oneIsEmpty = TextUtils.isEmpty(one);
		boolean anotherIsEmpty = TextUtils.isEmpty(another);

		// An empty or null first version counts as greater, so empty versions sort last.
		if(oneIsEmpty && !anotherIsEmpty){
			return 1;
		}

		if(oneIsEmpty && anotherIsEmpty) return 0;
		if(!oneIsEmpty && anotherIsEmpty){
			return -1;
		}

		String[] oneVersionArr = one.split(decode(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
		String[] anotherVersionArr = another.split(decode(ENCODED[4], ENCODED[4], ENCODED[4]).intern());
		int resCnt = Math.min(oneVersionArr.length, anotherVersionArr.length);
		resCnt = Math.min(4,resCnt);
		// Only the first four parts are compared; parseInt throws NumberFormatException on a
		// non-numeric part.
		for (int i = 0; i < resCnt; i++) {
			// Returns the raw difference, not just its sign: parts 2,10 against 2,9 give 10 - 9 =
			// 1.
			int res = Integer.parseInt(oneVersionArr[i]) - Integer.parseInt(anotherVersionArr[i]);
			if (res != 0)
				return res;
		}
		if (oneVersionArr.length == anotherVersionArr.length)
			return 0;
		// When the compared parts match, the longer version is greater: parts 1,2,3 against 1,2
		// give 1. Past four parts, equal lengths give 0 even if later parts differ.
		return oneVersionArr.length - anotherVersionArr.length;
	}

	private static int Seed = 186;
	private static final byte[] ENCODED = {27, 117, 88, -57, 0};

	// Decodes an obfuscated string constant from ENCODED.
	private static String decode(int valueKey, int indexKey, int lengthKey)
	{
		int length = 2 - lengthKey * 4;
		int pos = 0;
		int value = 92 - valueKey * 4;
		byte[] data = ENCODED;
		int index = indexKey * 4 + 4;
		byte[] result = new byte[length];
		int last = length + -1;
		if (data == null) {
			value = last + index++ - 46;
		}

		while (true) {
			result[pos] = (byte) value;
			if (pos == last) {
				return new String(result, 0);
			}

			value = value + data[index] - 46;
			++index;
			++pos;
		}
	}
}
