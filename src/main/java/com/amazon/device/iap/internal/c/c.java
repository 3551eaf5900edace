/*
 * Stores and reads single string values in per-namespace SharedPreferences files, each named by
 * the string field c plus the namespace. The three-argument a writes a value under a key and
 * commits; the two-argument a returns the stored value or null. Both log before and after and pass
 * each argument and the context through util.d.a. Both catch every Throwable and log its message
 * instead of throwing. One instance is shared through the static a().
 */
package com.amazon.device.iap.internal.c;

import android.content.Context;
import android.content.SharedPreferences;

public class c {
	private static final byte[] ENCODED_STRINGS = { 115, -75, -115, 114, 15, -2, 13, -1, -13, -12, -13, 0, 3, -3, 82, -73, -5, 78, -83,
			18, -21, 13, -5, 7, 71, -86, 69, 17, -37, -41, -6, 11, -11, 8, 7, -8, 8, -9, -6, 58, 49, 12, -85, 2, 14,
			-13, 82, -59, 2, 14, -13, 41, -27, 7, 4, -21, 13, -5, 7, 71, -83, 18, -21, 17, 32, -41, -6, 11, -11, 8, 7,
			-8, 8, -9, -6, 34, -19, 2, -12, -3, 14, 68, -70, -9, -3, 82, -83, 8, -10, 85, -59, 8, -10, -9, -6, 15, -13,
			82, -83, 18, -21, 17, 32, -41, -6, 11, -11, 8, 7, -8, 8, -9, -6, 34, -19, 2, -12, -3, 14, 68, -70, -9, -3,
			82, -86, 69, 17, -37, -41, -6, 11, -11, 8, 7, -8, 8, -9, -6, 84, -59, 7, 4, -21, 13, -5, 7, 71, -83, 18,
			-21, 17, 32, -41, -6, 11, -11, 8, 7, -8, 8, -9, -6, 34, -19, 2, -12, -3, 14, 68, -70, -9, -3, 82, -86, 69,
			17, -37, -41, -6, 11, -11, 8, 7, -8, 8, -9, -6, 84, -59, -12, 1, -6, 15, -19, 4, -9, -6, 15, -13, 82, -71,
			2, -15, 34, -19, 2, -2, -4, -7, -4, 43, -27, 30, -44, 3, 2, 26, -24, -10, 85, -70, -9, -3, 82, -83, 8, -10,
			85, -59, 13, 2, -2, -4, -7, -4, 43, -27 };
	private static int seed = 58;
	/**
	 * The instance is created eagerly; the class holds no state beyond its statics.
	 */
	private static c a = new c();
	private static final String b = c.class.getSimpleName();
	/**
	 * The field named c obscures the class name c, because Java resolves a simple name to the
	 * variable first. The fully qualified names here reach the class's table and seed. Elsewhere,
	 * c + namespace means this string.
	 */
	private static final String c = c.class.getName()
			+ decode(225, -com.amazon.device.iap.internal.c.c.ENCODED_STRINGS[30],
					com.amazon.device.iap.internal.c.c.seed & 0xf4);

	public static c a() {
		return a;
	}

	/**
	 * Writing the same namespace and key again overwrites the earlier value. If the write fails,
	 * nothing is stored, but the closing log still reports the value and key.
	 */
	public void a(String namespace, String value, String key) {
		String tag = b;
		String prefix = decode(136, 47, seed - 4);
		byte firstLength = ENCODED_STRINGS[11];
		String firstSeparator = decode(189, firstLength, firstLength);
		byte secondLength = ENCODED_STRINGS[33];
		String secondSeparator = decode(189, secondLength, secondLength | 0x26);
		byte suffixLength = ENCODED_STRINGS[11];
		com.amazon.device.iap.internal.util.e.a(tag, prefix + value + firstSeparator + key + secondSeparator
				+ namespace + decode(189, suffixLength, suffixLength | 0x2e));
		try {
			com.amazon.device.iap.internal.util.d.a(namespace, decode(181, -ENCODED_STRINGS[16], -ENCODED_STRINGS[82]));
			com.amazon.device.iap.internal.util.d.a(value,
					decode(ENCODED_STRINGS[11], ENCODED_STRINGS[33], ENCODED_STRINGS[81] - 1));
			com.amazon.device.iap.internal.util.d.a(key, decode(138, ENCODED_STRINGS[43], ENCODED_STRINGS[81]));
			Context context = com.amazon.device.iap.internal.d.d().b();
			com.amazon.device.iap.internal.util.d.a(context, decode(seed & 0xec, -ENCODED_STRINGS[30], 52));
			// Each namespace gets its own file: namespace "x" maps to c + "x", so equal keys in
			// different namespaces never collide.
			SharedPreferences.Editor editor = context.getSharedPreferences(c + namespace, 0).edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Throwable t) {
			String errorTag = b;
			String errorPrefix = decode(219, ENCODED_STRINGS[212], seed - 4);
			byte separatorLength = ENCODED_STRINGS[11];
			com.amazon.device.iap.internal.util.e.a(errorTag,
					errorPrefix + value + decode(189, separatorLength, separatorLength) + key
							+ decode(189, ENCODED_STRINGS[11], ENCODED_STRINGS[31]) + t.getMessage());
		}
		String doneTag = b;
		byte doneLength = ENCODED_STRINGS[40];
		String donePrefix = decode(89, doneLength, doneLength | 0xc);
		byte doneFirstLength = ENCODED_STRINGS[11];
		String doneFirstSeparator = decode(189, doneFirstLength, doneFirstLength);
		byte doneSecondLength = ENCODED_STRINGS[33];
		String doneSecondSeparator = decode(189, doneSecondLength, doneSecondLength | 0x26);
		byte doneSuffixLength = ENCODED_STRINGS[11];
		com.amazon.device.iap.internal.util.e.a(doneTag, donePrefix + value + doneFirstSeparator + key
				+ doneSecondSeparator + namespace + decode(189, doneSuffixLength, doneSuffixLength | 0x2e));
	}

	/**
	 * Returns null both for a missing key and for any failure in the try, so callers cannot tell
	 * the two apart.
	 */
	public String a(String namespace, String key) {
		String tag = b;
		byte prefixLength = ENCODED_STRINGS[75];
		String prefix = decode(prefixLength, prefixLength, prefixLength | 0x14);
		byte separatorLength = ENCODED_STRINGS[33];
		String separator = decode(189, separatorLength, separatorLength | 0x26);
		byte suffixLength = ENCODED_STRINGS[11];
		com.amazon.device.iap.internal.util.e.a(tag,
				prefix + key + separator + namespace + decode(189, suffixLength, suffixLength | 0x2e));
		String value = null;
		try {
			com.amazon.device.iap.internal.util.d.a(namespace, decode(181, -ENCODED_STRINGS[16], -ENCODED_STRINGS[82]));
			com.amazon.device.iap.internal.util.d.a(key, decode(138, ENCODED_STRINGS[43], ENCODED_STRINGS[81]));
			Context context = com.amazon.device.iap.internal.d.d().b();
			com.amazon.device.iap.internal.util.d.a(context, decode(seed & 0xec, -ENCODED_STRINGS[30], 52));
			// getString with a null default yields null when the key was never written in this
			// namespace's file.
			value = context.getSharedPreferences(c + namespace, 0).getString(key, null);
		} catch (Throwable t) {
			com.amazon.device.iap.internal.util.e.a(b, decode(219, ENCODED_STRINGS[212], seed - 4) + key
					+ decode(189, ENCODED_STRINGS[11], ENCODED_STRINGS[31]) + t.getMessage());
		}
		// The closing log runs even after a failure, reporting the key and namespace.
		String doneTag = b;
		String donePrefix = decode(176, 38, seed + 3);
		byte doneSeparatorLength = ENCODED_STRINGS[33];
		String doneSeparator = decode(189, doneSeparatorLength, doneSeparatorLength | 0x26);
		byte doneSuffixLength = ENCODED_STRINGS[11];
		com.amazon.device.iap.internal.util.e.a(doneTag, donePrefix + key + doneSeparator + namespace
				+ decode(189, doneSuffixLength, doneSuffixLength | 0x2e));
		return value;
	}

	// Rebuilds an obfuscated string from the encoded byte table.
	private static String decode(int position, int length, int first) {
		byte[] encodedData = ENCODED_STRINGS;
		int count = length + 1;
		int written = 0;
		int index = 229 - position;
		int value = first + 47;
		byte[] data = new byte[count];
		int last = count - 1;
		if (encodedData == null) {
			value = last + -index;
			index++;
		}
		while (true) {
			data[written] = (byte) value;
			// written++ == last compares before incrementing, so the loop stops right after
			// filling slot last, which equals length.
			if (written++ == last) {
				return new String(data, 0).intern();
			}
			value += -encodedData[index];
			index++;
		}
	}
}
