/*
 * Defines character predicates and a set of ready-made matchers built by combining single
 * characters, ranges, sets and unions. of and range create leaf matchers, and anyOf picks a
 * matcher type based on the input length. or chains matchers into one UnionPredicate that returns
 * true on the first member that matches. Several constants take strings from decodeString over the
 * matchers table. Static fields initialize in textual order, so the table and seed must stay
 * declared above the constants that use them.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CharMatcher {
    private static final short[] matchers = {50, -74, 38, -59, -4424, -4488, -4702, -4408, -4408, -4408, -4408, -4408,
            -4408, -4408, -4408, -4514, -4408, -4360, -4568, -4360, -6152, -4328, -4590, -4418, -4664, -4376, -4424,
            -4296, 25976, -4968, -4328, -4616, -25976, -4530, -4281, -4281, -4330, -8233, -4588, -4281, -4369, -4281,
            -4281, -4281, -4281, -4299, -4381, -9907, -6752, -4281, -4334, -8281, -4281, -4281, -4281, -4281, -4299,
            -4381, -9907, -6752, -4281, -4334, -8281, 7848, -10278, -6361};
    private static int seed = 174;
    /**
     * Matches any character of the decoded string, or U+2000 through U+200A.
     */
    public static final CharMatcher WHITESPACE = anyOf(decodeString(48, 0, 11)).or(range((char) 8192, (char) 8202));
    /**
     * matchers[2] - 1 is 37 and the count is 8, so decodeString builds 12 characters, reading the
     * table from position 41.
     */
    public static final CharMatcher WHITESPACE_NO_BREAK = anyOf(decodeString(matchers[2] - 1, 0, 8)).or(range((char) 8192, (char) 8198)).or(range((char) 8200, (char) 8202));
    public static final CharMatcher ASCII = range((char) 0, (char) 127);
    public static final CharMatcher DIGIT;

    static {
        // Adds a ten-character range starting at each decoded character.
        CharMatcher digits = range('0', '9');
        // decodeString(0, 1623, 26) yields 30 characters, so DIGIT ends up as the '0'-'9' range
        // plus 30 more ten-wide ranges. Each or copies the union's list, so the final union holds
        // 31 matchers.
        for (char first : decodeString(0, 1623, 26).toCharArray()) {
            digits = digits.or(range(first, (char) (first + 9)));
        }
        DIGIT = digits;
    }

    public static final CharMatcher SPACE_SEPARATORS = range((char) 9, (char) 13).or(range('\u001c', ' ')).or(of((char) 5760)).or(of((char) 6158)).or(range((char) 8192, (char) 8198)).or(range((char) 8200, (char) 8203)).or(range((char) 8232, (char) 8233)).or(of((char) 8287)).or(of((char) 12288));
    public static final CharMatcher ASCII_DIGIT = new DigitPredicate();
    public static final CharMatcher ALPHA = new AlphaPredicate();
    public static final CharMatcher ALPHANUMERIC = new AlphanumericMatcher();
    public static final CharMatcher HEX_DIGIT = new UpperCaseMatcher();
    public static final CharMatcher NON_ASCII = new NonAsciiPredicate();
    public static final CharMatcher CONTROL = range((char) 0, (char) 31).or(range((char) 127, (char) 159));
    /**
     * With seed at 174, seed & 112 is 32 and seed & 3 is 2, so the first anyOf string has 6
     * characters and is read from table position 36.
     */
    public static final CharMatcher INVISIBLE = range((char) 0, (char) 32).or(range((char) 127, (char) 160)).or(of((char) 173)).or(range((char) 1536, (char) 1539)).or(anyOf(decodeString(seed & 112, 1748, seed & 3))).or(range((char) 8192, (char) 8207)).or(range((char) 8232, (char) 8239)).or(range((char) 8287, (char) 8292)).or(range((char) 8298, (char) 8303)).or(of((char) 12288)).or(range((char) 55296, (char) 63743)).or(anyOf(decodeString(29, 65270, 0)));
    public static final CharMatcher RIGHT_TO_LEFT = range((char) 0, (char) 1273).or(of((char) 1470)).or(range((char) 1488, (char) 1514)).or(of((char) 1523)).or(of((char) 1524)).or(range((char) 1536, (char) 1791)).or(range((char) 1872, (char) 1919)).or(range((char) 3584, (char) 3711)).or(range((char) 7680, (char) 8367)).or(range((char) 8448, (char) 8506)).or(range((char) 64336, (char) 65023)).or(range((char) 65136, (char) 65279)).or(range((char) 65377, (char) 65500));
    public static final CharMatcher HALFWIDTH = new HalfwidthPredicate();
    public static final CharMatcher NONE = new NonePredicate();

    // Decodes an obfuscated string from the table.
    private static String decodeString(int start, int initial, int count) {
        // Builds count + 4 chars. The first is initial + 9, and each next one subtracts ss[pos]
        // and 4280 from the previous, with pos starting at start + 4. The result is interned.
        int out = 0;
        short[] ss = matchers;
        int value = initial + 9;
        int length = count + 4;
        int pos = start + 4;
        char[] cs = new char[length];
        int last = length - 1;
        if (ss == null) {
            value = (value + (-pos)) - 4280;
            pos++;
        }
        while (true) {
            cs[out] = (char) value;
            if (out == last) {
                return new String(cs).intern();
            }
            out++;
            value = (value + (-ss[pos])) - 4280;
            pos++;
        }
    }

    public static CharMatcher of(char match) {
        return new SingleCharMatcher(match);
    }

    public static CharMatcher range(char start, char end) {
        // A range with end before start fails checkArgument. Equal bounds give a one-character
        // range.
        Preconditions.checkArgument(end >= start);
        return new CharRangeMatcher(start, end);
    }

    public abstract boolean matches(char c);

    /**
     * Length 0 gives NONE, length 1 gives a single-char matcher and length 2 gives a pair. Longer
     * inputs are copied and sorted before SetPredicate is built, and duplicate characters are
     * kept.
     */
    public static CharMatcher anyOf(CharSequence sequence) {
        switch (sequence.length()) {
            case 0:
                return NONE;
            case 1:
                return of(sequence.charAt(0));
            case 2:
                char first = sequence.charAt(0);
                char second = sequence.charAt(1);
                return new PairPredicate(first, second);
            default:
                char[] chars = sequence.toString().toCharArray();
                Arrays.sort(chars);
                return new SetPredicate(chars);
        }
    }

    /**
     * Checks from the last character backward and stops at the first failure. An empty sequence
     * returns true.
     */
    public boolean matchesAllOf(CharSequence sequence) {
        for (int i = sequence.length() - 1; i >= 0; i--) {
            if (!matches(sequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public CharMatcher or(CharMatcher other) {
        // A null argument is rejected by checkNotNull before both matchers are wrapped in a
        // fixed-size two-element list.
        return new UnionPredicate(Arrays.asList(this, Preconditions.checkNotNull(other)));
    }

    /**
     * Matches when any member matches, testing members in list order, so putting cheap or common
     * matchers first shortens the search.
     */
    static class UnionPredicate extends CharMatcher {
        List<CharMatcher> matchers;

        UnionPredicate(List<CharMatcher> matchers) {
            this.matchers = matchers;
        }

        @Override
        public boolean matches(char c) {
            for (CharMatcher matcher : this.matchers) {
                if (matcher.matches(c)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public CharMatcher or(CharMatcher other) {
            // Copies the list before adding, so the receiver and anything sharing it stay
            // unchanged, and a long chain stays one flat list instead of nesting unions.
            List list = new ArrayList<>(this.matchers);
            list.add(Preconditions.checkNotNull(other));
            return new UnionPredicate(list);
        }
    }
}
