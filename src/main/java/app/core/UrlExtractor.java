package app.core;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlExtractor {
	
	private Pattern pattern;
	
	/**
	 * The pattern is compiled once per instance in the constructor, so a bad pattern fails at
	 * construction rather than during extraction.
	 */
	public UrlExtractor() {
		byte seed = encodedBytes[15];
		String regex = decode(seed, seed, seed).intern();
		pattern = Pattern.compile(regex);
	}

	public Set<String> extractUrls(String text) {
		Set<String> urls = new HashSet<String>();
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			// Empty matches are dropped. Duplicate URLs collapse into one entry, and the set keeps
			// no text order.
			if (m.start() != m.end()) {
				urls.add(m.group());
			}
		}
		return urls;
	}
	

	private static final byte[] encodedBytes = { 42, 110, -49, -50, 3, 54, -43, 50, 30, -23, -47, 52, -43, -2, 5, 0,
			62, 15, 1, 18, -10, 6, -8, 24, -11, -6, 18, 11, -18, 11, 10, 9, -12, -1, 6, 19, -23, 10, 20, 5, -16, 8, -5,
			12, 16, -12, 5, -10, 10, 22, -11, -10, 15, -5, 26, -24, 7, 16, 0, 16, -15, 8, -10, 20, 12, -12, 11, 1, -11,
			19, -5, 18, -5, 1, -14, 24, -14, 10, 19, -30, 9, -49, 80, -54, -17, 48, 6, 33, -70, -3, 10, 77, -81, 3, 2,
			10, 48, -6, -38, 2, 25, 32, 9 };
	private static      int  key        = 217;

	// Decodes a string from the obfuscated byte table.
	private static String decode(int start, int offset, int length) {
		// The output always has length * 2 + 100 bytes.
		final int size = length * 2 + 100;
		final byte[] input = encodedBytes;
		int result = 40 - start * 2;
		int index = 0;
		int pos = 3 - offset * 4;

		final byte[] data = new byte[size];
		if (input == null)
			result = pos + size - 3;
		while (true) {
			data[index++] = (byte) result;
			pos++;
			if (index == size) break;
			result = result + input[pos] - 3;
		}
		return new String(data, 0);
	}

}
