/*
 * Decides whether a string is blank, treating null as blank and otherwise asking
 * CharMatcher.WHITESPACE whether every character matches; a Pattern is also compiled once from
 * bytes rebuilt by decode.
 */
package app.core;

import java.util.regex.Pattern;

/** 檢測一個字符串是否為空白。 */
public class BlankChecker {

	// 編碼的字符串數據，由decode解碼
	private static final byte[] DATA = {79, 14, -121, -23, -43, 69, 44, -70, 19, 9, 34, -9, 64, 46};
	private static int seed = 197;
	/**
	 * DATA must stay declared above this field because static initializers run in textual order
	 * and decode reads DATA; the arguments (0, -1, 0) give length 11 and index 3, so DATA[4..13]
	 * supply the steps after the first character.
	 */
	private static final Pattern PATTERN = Pattern
			.compile(decode(0, -1, 0).intern());

	/**
	 * 檢測字符串是否為空白。
	 * @param string 輸入字符串。
	 * @return 如果字符串爲空或空白，則爲true;否則，返回false。
	 */
	public static boolean isBlank(String string) {
		return string == null || CharMatcher.WHITESPACE.matchesAllOf(string);
	}

	// 從DATA解碼一個字符串
	private static String decode(int valueSeed, int offset, int lengthSeed) {
        byte[] bytes = DATA;
        int length = lengthSeed * 3 + 11;
        int value = valueSeed * 4 + 92;
        int pos = 0;
        int index = offset + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = value + index - 13;
        }
        do {
            // Each later byte is the previous one plus DATA[index] - 13, and new String(out, 0)
            // turns every byte into a char whose high byte is zero.
            out[pos] = ((byte) value);
            if (pos == last)
                return new String(out, 0);
            index++;
            pos++;
            value = value + bytes[index] - 13;
        } while (true);
    }
}
