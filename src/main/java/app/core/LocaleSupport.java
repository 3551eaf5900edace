/*
 * Works out a text-direction flag for a Locale, 1 or 0. The static block picks the implementation
 * once by SDK level, and every call to getTextDirection goes through it. The base implementation
 * returns 0 for null or ROOT_LOCALE. Otherwise it compares the locale's language tag, ignoring
 * case, with two strings built from a byte table at class load. If there is no tag, it checks the
 * directionality of the display name's first character. On SDK 17 and later,
 * LocaleDirectionDelegate answers instead.
 */
package app.core;

import android.os.Build;

import java.util.Locale;

public class LocaleSupport {
    /**
     * Treated like null by the base implementation, which returns 0 for it without building a tag.
     */
    public static final Locale ROOT_LOCALE = new Locale("", "");

    /**
     * Signed deltas read by decodeString; element 9 also seeds both decode calls in the static
     * block.
     */
    private static final byte[] encodedOffsets = {82, -121, 38, 29, 33, -33, -15, 13, -19, 0};
    private static int mask = 0xf2;
    private static String rtlNameFirst;
    private static String rtlNameSecond;

    /**
     * Assigned only in the static block, so it is set before any call to getTextDirection can run.
     */
    private static BaseLocaleSupport support;

    public static int getTextDirection(final Locale locale) {
        return support.getTextDirection(locale);
    }

    // Builds a string from running sums over the encoded table.
    private static String decodeString(final int offsetSeed, final int lengthSeed, final int valueSeed) {
        // Two bytes per lengthSeed plus four: lengthSeed 3 gives a 10-byte result.
        final int length = lengthSeed * 2 + 4;
        // The offset is incremented before each read, so the first delta comes from
        // table[offsetSeed + 5] and the last from table[offsetSeed + length + 3]; both must lie
        // inside the table.
        int offset = offsetSeed + 4;
        int index = 0;
        int value = valueSeed * 7 + 65;
        final byte[] table = encodedOffsets;
        final byte[] out = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = offset + value + 16;
        }

        while (true) {
            ++offset;
            // The cast keeps only the low 8 bits, so a running sum above 255 wraps.
            out[index] = (byte) value;
            if (index == last) {
                // The hibyte-0 String constructor maps each byte to the char (b & 0xff).
                return new String(out, 0);
            }

            ++index;
            // Each step adds the table byte plus 16, so the deltas are stored 16 lower than the
            // actual step.
            value = value + table[offset] + 16;
        }
    }

    static {
        // Chosen once at class load, so getTextDirection does no SDK check on each call.
        if (Build.VERSION.SDK_INT >= 17) {
            support = new Api17LocaleSupport();
        } else {
            support = new BaseLocaleSupport();
        }

        int seed = encodedOffsets[9];
        int offsetSeed = seed - 1;
        int lengthSeed = encodedOffsets[9];
        rtlNameFirst = decodeString(offsetSeed, lengthSeed, lengthSeed).intern();
        seed = encodedOffsets[9];
        rtlNameSecond = decodeString(mask & 15, seed, seed + 1).intern();
    }

    static class Api17LocaleSupport extends BaseLocaleSupport {
        private Api17LocaleSupport() {
        }

        @Override
        public int getTextDirection(final Locale locale) {
            return LocaleDirectionDelegate.getTextDirection(locale);
        }
    }

    static class BaseLocaleSupport {
        private BaseLocaleSupport() {
        }

        public int getTextDirection(final Locale locale) {
            if (locale == null) {
                return 0;
            } else if (locale.equals(ROOT_LOCALE)) {
                return 0;
            } else {
                // A tag equal to either decoded string, ignoring case, gives 1; any other non-null
                // tag gives 0.
                final String tag = LocaleCompat.toLanguageTag(locale);
                if (tag == null) {
                    return isRtlDisplayName(locale);
                } else if (tag.equalsIgnoreCase(rtlNameFirst)) {
                    return 1;
                } else {
                    return tag.equalsIgnoreCase(rtlNameSecond) ? 1 : 0;
                }
            }
        }

        private static int isRtlDisplayName(final Locale locale) {
            final String displayName = locale.getDisplayName(locale);
            // Codes 1 and 2 are Character.DIRECTIONALITY_RIGHT_TO_LEFT and
            // DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC. Only the first character is checked, and an
            // empty display name makes charAt throw.
            switch (Character.getDirectionality(displayName.charAt(0))) {
                case 1:
                case 2:
                    return 1;
                default:
                    return 0;
            }
        }
    }
}
