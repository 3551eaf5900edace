/*
 * Pairs a threat category with a virus name. The public single-argument constructor leaves the
 * name empty, while the ThreatInfo constructor requires a non-empty name and throws
 * IllegalArgumentException otherwise.
 */
package app.core;

import android.text.TextUtils;

import com.norsavia.antivirus.ThreatInfo;

public class ThreatDetection {
	public final int category;
	final String virusName;

	private static final byte[] encodedStrings = new byte[]{103, 117, 11, -56, -54, 1, -1, 14, 62, -71, 0, -22, 16, 62, -73,
			-12, -6, 79, -10, -29, -56, 46, -52, 14, -12, -9, -2, 30, -22, -17, -5, 6, -11, 74, 4, -70, -1, -16, 68,
			-80, 81, -69, -6, 66, -72, -15, -7, 17, -14, -10, 80, -81, -10, 6, -3};
	private static int seed = 125;

	// Decodes a string from the encoded table
	static private String decodeString(int valueKey, int offsetKey, int lengthKey) {
		int value = valueKey * 4 + 69;
		int length = lengthKey * 3 + 52;
		int pos = 0;
		byte[] data = encodedStrings;
		int index = 3 - offsetKey * 3;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = value + -last - 3;
		}
		while (true) {
			index++;
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			byte delta = data[index];
			pos++;
			value = value + -delta - 3;
		}
	}

	public ThreatDetection(int category) {
		this.category = category;
		this.virusName = "";
	}

	public ThreatDetection(int category, ThreatInfo threat) {
		this(category, threat.getVirusName());
	}

	private ThreatDetection(int category, String virusName) {
		// TextUtils.isEmpty treats both null and "" as empty, so either is rejected.
		if (TextUtils.isEmpty(virusName))
			throw new IllegalArgumentException(decodeString(encodedStrings[10],encodedStrings[10],encodedStrings[10]).intern());
		
		this.category = category;
		this.virusName = virusName;
	}
}
