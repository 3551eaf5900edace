/*
 * Picks a plural category for an integer count by language. Each subclass implements category and
 * returns one category bit, and the static block registers one shared instance per group under
 * strings built by decode. forLocale finds the instance for a Locale's language, category then
 * picks the bit, and resourceIdFor or quantityName turns that bit into an id or a name. The map is
 * filled when the class first initializes, so lookups need no setup call beforehand.
 */
package app.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PluralRules {
    /**
     * Passed as an argument to several decode calls in the static block, so changing it changes
     * the strings those calls build.
     */
    private static int seed = 13;
    /**
     * Filled only through register. Many keys point at the same rules instance.
     */
    private static Map<String, PluralRules> rulesByLanguage = new HashMap<>();
    /**
     * Holds the deltas that decode walks. Start values and offsets in the static block and
     * quantityName are also taken from its entries, so editing or reordering any entry changes
     * every string built from it.
     */
    private static final byte[] encodedTable = {89, 42, -17, 119, -18, 7, 1, -2, -11, 12, 0, -8, 4, 8, 2, -17, -4, -13, -21, 0, -15, 6, -6, -9, -8, -14, -13, 3, 7, 5, -16, -15, -11, -12, -10, -4, -5, -2, 4, -21, -15, 15, -13, 14, -6, 12, -5, -24, 8, 0, -16, 16, -14, -9, -11, -4, 0, 1, 3, -2, 16, 5, -1, -9, -7, 7, 3, 2, 0, -1, -4, -6, -5, -11, 13, 10, 3, -11, 11, -9, -3, -2, -7, -1, -2, 11, -9, -12, 0, 6, 3, 7, 0, -9, -10, 7, 4, -13, 7, -5, -2, 9, 7, 13, 7, 5, 10, 9, 23, 14, -14, 4, 11, 4, 6, 9, 3, 16, 10, 12, 13, 20, -2, -3, 8, 9, 5, 2, 3, 15, 12, 13, -4, 5, -2, 4, 6, -3, -2, 22, -12, 4, -15, -5, -11, -3, 13, -12, -10, 11, 0, -13, -1, -4, -9, 19, -4, 13, 4, -12, 2, 10, -2, -2, 6, 11};

    // Category bits: 1 zero, 2 one, 4 two, 8 few, 16 many, 0 other.
    abstract int category(int i);

    static {
        // Static initializers run in textual order, so this block runs once, after the three
        // fields above are set; above them it would see a null table and a null map. Each register
        // call maps every string in its array to one shared rules object, and HashMap.put keeps
        // the later mapping for a repeated string, so the order of these calls decides any
        // overlap.
        register(new String[]{decode(encodedTable[14], encodedTable[6], 76 | encodedTable[6]), decode(encodedTable[14], encodedTable[6], 138), decode(encodedTable[27], encodedTable[27], 34), decode(encodedTable[27], encodedTable[27], encodedTable[41]), decode(encodedTable[27], encodedTable[12], -encodedTable[4]), decode(encodedTable[27], encodedTable[12], encodedTable[121]), decode(encodedTable[27], encodedTable[12], encodedTable[155]), decode(encodedTable[27], encodedTable[12], encodedTable[139]), decode(encodedTable[27], encodedTable[12], -encodedTable[18]), decode(encodedTable[27], encodedTable[29], encodedTable[27]), decode(encodedTable[27], encodedTable[29], encodedTable[5]), decode(encodedTable[27], encodedTable[21], encodedTable[9]), decode(encodedTable[27], encodedTable[5], encodedTable[13]), decode(encodedTable[27], encodedTable[13], 85 | encodedTable[13]), decode(encodedTable[27], encodedTable[13], 82 | encodedTable[13]), decode(encodedTable[27], seed, 70), decode(encodedTable[27], seed, 72), decode(encodedTable[27], seed, 53), decode(encodedTable[27], seed, seed << 2), decode(encodedTable[27], -encodedTable[4], 100 | -encodedTable[4]), decode(encodedTable[27], encodedTable[10], 51 | encodedTable[10]), decode(encodedTable[27], encodedTable[6], 30 | encodedTable[6]), decode(encodedTable[27], encodedTable[6], 28), decode(encodedTable[27], encodedTable[14], encodedTable[108]), decode(encodedTable[27], encodedTable[12], encodedTable[51]), decode(encodedTable[14], encodedTable[29], 106), decode(encodedTable[27], encodedTable[29], encodedTable[10]), decode(encodedTable[27], encodedTable[21], seed), decode(encodedTable[27], encodedTable[5], encodedTable[101]), decode(encodedTable[27], encodedTable[13], encodedTable[0]), decode(encodedTable[27], encodedTable[75], 65 | encodedTable[75]), decode(encodedTable[27], encodedTable[78], 81), decode(encodedTable[27], encodedTable[9], 51 | encodedTable[9]), decode(encodedTable[27], encodedTable[9], 66), decode(encodedTable[14], seed, 39), decode(encodedTable[27], seed, 71), decode(encodedTable[27], encodedTable[43], 54), decode(encodedTable[27], encodedTable[43], 55), decode(encodedTable[27], encodedTable[41], 56), decode(encodedTable[14], encodedTable[41], 32 | encodedTable[41]), decode(encodedTable[27], encodedTable[41], 134), decode(encodedTable[27], -encodedTable[4], 104 | -encodedTable[4]), decode(encodedTable[27], -encodedTable[4], 124), decode(encodedTable[27], -encodedTable[4], encodedTable[3]), decode(encodedTable[27], encodedTable[155], 117), decode(encodedTable[27], encodedTable[155], 113), decode(encodedTable[27], encodedTable[155], 114), decode(encodedTable[27], encodedTable[121], seed | 96), decode(encodedTable[27], 25, 160), decode(encodedTable[27], encodedTable[9], 64), decode(encodedTable[14], encodedTable[21], 140), decode(encodedTable[14], encodedTable[14], 149), decode(encodedTable[27], -encodedTable[2], 132), decode(encodedTable[27], encodedTable[41], 133)}, new OneOnlyRules());
        register(new String[]{decode(encodedTable[27], encodedTable[14], 36), decode(encodedTable[27], -encodedTable[4], 121)}, new OneFewOtherRules());
        register(new String[]{decode(encodedTable[27], encodedTable[29], encodedTable[14]), decode(encodedTable[27], encodedTable[29], encodedTable[12]), decode(encodedTable[14], encodedTable[75], 145)}, new ZeroOneRules());
        register(new String[]{decode(encodedTable[27], encodedTable[5], 82), decode(encodedTable[27], -encodedTable[2], 130), decode(encodedTable[27], -encodedTable[4], 105 | -encodedTable[4]), decode(encodedTable[27], encodedTable[121], 108), decode(encodedTable[27], encodedTable[6], 32 | encodedTable[6]), decode(encodedTable[27], encodedTable[6], seed << 1), decode(encodedTable[27], -encodedTable[4], 108 | -encodedTable[4])}, new SlavicPluralRules());
        register(new String[]{decode(encodedTable[27], encodedTable[78], 48 | encodedTable[78])}, new PortugueseRules());
        register(new String[]{decode(encodedTable[27], encodedTable[78], 60)}, new RomanianRules());
        register(new String[]{decode(encodedTable[27], encodedTable[41], 57)}, new OneFewRules());
        register(new String[]{decode(encodedTable[27], -encodedTable[2], 131), decode(encodedTable[27], encodedTable[9], 65)}, new OneRangeRules());
        register(new String[]{decode(encodedTable[27], -encodedTable[4], encodedTable[3] + 1)}, new NinthGroupRules());
        register(new String[]{decode(encodedTable[27], encodedTable[10], 46 | encodedTable[10])}, new TenthGroupRules());
        register(new String[]{decode(encodedTable[27], encodedTable[9], 50 | encodedTable[9])}, new OneExceptElevenRules());
        register(new String[]{decode(encodedTable[27], encodedTable[14], 33 | encodedTable[14])}, new TwelfthGroupRules());
        register(new String[]{decode(encodedTable[27], encodedTable[6], 26 | encodedTable[6])}, new ThirteenthGroupRules());
        register(new String[]{decode(encodedTable[14], encodedTable[78], encodedTable[1] - 1)}, new FractionRules());
        register(new String[]{decode(encodedTable[14], -encodedTable[4], encodedTable[29])}, new FifteenthGroupRules());
        register(new String[]{decode(encodedTable[27], encodedTable[9], 67)}, new OrdinalRules());
        register(new String[]{decode(encodedTable[27], encodedTable[21], encodedTable[6]), decode(encodedTable[27], -encodedTable[4], seed | 112), decode(encodedTable[14], -encodedTable[4], 98), decode(encodedTable[14], -encodedTable[4], 100), decode(encodedTable[14], -encodedTable[4], 73 | -encodedTable[4]), decode(encodedTable[14], -encodedTable[4], 69 | -encodedTable[4]), decode(encodedTable[14], -encodedTable[4], 76 | -encodedTable[4])}, new SeventeenthGroupRules());
        register(new String[]{decode(encodedTable[27], encodedTable[10], 49 | encodedTable[10]), decode(encodedTable[27], encodedTable[10], 50 | encodedTable[10]), decode(encodedTable[27], encodedTable[6], 32), decode(encodedTable[14], encodedTable[29], 158), decode(encodedTable[27], encodedTable[155], seed | 98), decode(encodedTable[14], encodedTable[21], 147), decode(encodedTable[27], encodedTable[5], 84), decode(encodedTable[27], encodedTable[78], 58), decode(encodedTable[27], encodedTable[9], 49 | encodedTable[9]), decode(encodedTable[14], seed, 128), decode(encodedTable[27], encodedTable[155], 96 | encodedTable[155]), decode(encodedTable[27], encodedTable[139], 104)}, new EighteenthGroupRules());
        // As the last call, its mappings win over any earlier ones for the same strings.
        register(new String[]{decode(encodedTable[27], encodedTable[10], 43 | encodedTable[10]), decode(encodedTable[27], encodedTable[6], 30), decode(encodedTable[27], encodedTable[29], -encodedTable[2]), decode(encodedTable[27], encodedTable[13], 86), decode(encodedTable[27], encodedTable[5], 83), decode(encodedTable[27], encodedTable[101], 102), decode(encodedTable[14], encodedTable[75], 44), decode(encodedTable[14], encodedTable[75], -encodedTable[47]), decode(encodedTable[27], encodedTable[75], 76), decode(encodedTable[27], encodedTable[9], 69), decode(encodedTable[14], -encodedTable[4], 37), decode(encodedTable[27], -encodedTable[4], 109 | -encodedTable[4]), decode(encodedTable[27], encodedTable[155], 110), decode(encodedTable[27], encodedTable[155], 112), decode(encodedTable[27], -encodedTable[18], 105), decode(encodedTable[27], encodedTable[139], 103), decode(encodedTable[27], -encodedTable[47], 161), decode(encodedTable[27], 25, 151), decode(encodedTable[27], encodedTable[6], 28 | encodedTable[6]), decode(encodedTable[27], encodedTable[27], encodedTable[43]), decode(encodedTable[27], encodedTable[13], 85), decode(encodedTable[27], encodedTable[101], 64 | encodedTable[101]), decode(encodedTable[27], encodedTable[75], 64 | encodedTable[75]), decode(encodedTable[27], encodedTable[75], 69 | encodedTable[75]), decode(encodedTable[27], encodedTable[75], 80), decode(encodedTable[27], encodedTable[9], 68), decode(encodedTable[27], encodedTable[155], 116)}, new OtherOnlyRules());
    }

    /**
     * Maps a category bit to a fixed int, one per category: 8 (few) gives 16777224, and zero
     * through many run from 16777221 to 16777225. Any value not listed, such as 0 or a combined
     * bit like 3, falls to 16777220.
     */
    static final int resourceIdFor(int category) {
        switch (category) {
            case 1:
                return 16777221;
            case 2:
                return 16777222;
            case 4:
                return 16777223;
            case 8:
                return 16777224;
            case 16:
                return 16777225;
            default:
                return 16777220;
        }
    }

    /**
     * Uses the same cases as resourceIdFor, each returning a fixed string built by decode;
     * anything unlisted gets the default entry. Because decode interns its result, repeated calls
     * return the same instance, and a new category needs a case in both switches.
     */
    static final String quantityName(int category) {
        switch (category) {
            case 1:
                return decode(encodedTable[6], encodedTable[6] | 24, 135);
            case 2:
                return decode(encodedTable[14], encodedTable[43], 156);
            case 4:
                return decode(encodedTable[14], encodedTable[155], 96);
            case 8:
                return decode(encodedTable[14], encodedTable[29], encodedTable[75]);
            case 16:
                return decode(encodedTable[6], encodedTable[9], 130 | encodedTable[9]);
            default:
                return decode(encodedTable[10], encodedTable[43], 152);
        }
    }

    // Builds a string of (5 - lengthOffset) chars starting at (start + 97), stepping by the table deltas.
    private static String decode(int lengthOffset, int start, int offset) {
        byte[] table = encodedTable;
        // The first delta read is table[offset + 4]. A string of length L reads L - 1 deltas, up
        // to table[offset + L + 2], which must stay inside the table or the read throws
        // ArrayIndexOutOfBoundsException.
        int index = offset + 4;
        int value = start + 97;
        int pos = 0;
        // lengthOffset must be at most 4, and negative values give longer strings. At 5 the array
        // is empty and out[0] throws; above 5 the size is negative and NegativeArraySizeException
        // is thrown.
        int length = 5 - lengthOffset;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index + 1;
            index++;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so a running value outside -128..127 wraps. The
            // String(byte[], int) constructor with high byte 0 then maps each byte to the char
            // with its unsigned code, 0–255.
            out[pos] = (byte) value;
            if (pos == last) {
                // intern returns the canonical instance, so building the same string twice yields
                // the same object.
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            pos++;
            // Each step subtracts the delta and adds 1: a delta of 1 repeats the previous byte, 0
            // moves up one and 2 moves down one. For lengthOffset 3, start 0 and offset 0, the
            // length is 2, the first byte is 97 and the second is 97 - table[4] + 1.
            value = value + -delta + 1;
            index++;
        }
    }

    /**
     * Maps every string in languages to the same rules instance, replacing any earlier mapping for
     * that string. Being public, it can also add or override entries after the static block has
     * run. A null array throws NullPointerException, and a null element becomes the map's null
     * key.
     */
    public static void register(String[] languages, PluralRules rules) {
        for (String language : languages) {
            rulesByLanguage.put(language, rules);
        }
    }

    /**
     * Looks up by Locale.getLanguage() alone, so country and variant are ignored. An unregistered
     * language returns null, and a null locale throws NullPointerException.
     */
    static final PluralRules forLocale(Locale locale) {
        return rulesByLanguage.get(locale.getLanguage());
    }
}
