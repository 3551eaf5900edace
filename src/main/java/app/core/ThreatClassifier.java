/*
 * Maps detection names to threat categories, using keyword strings that decodeString builds when
 * the class loads. classifySuspicious looks for a marker in the lowercased name and compares the
 * text after it against a keyword table. Two parallel arrays pair each keyword with a
 * SuspiciousThreatType, and ScanResultCollector relies on a null result to skip non-suspicious
 * detections. classifyThreat checks for substrings case-insensitively in a fixed priority order
 * and falls back to Malware.
 */
package app.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatType;

import java.util.Locale;

public final class ThreatClassifier {
    private static final byte[] encodedStrings = {25, -48, 41, -15, -37, -2, 2, -14, 2, -6, 65, -26, -13, 5, 20,
            -30, -3, 0, 59, -4, -20, 10, 3, -5, 3, -5, -6, -12, 1, -8, -38, -22, 19, -20, 10, 52, 10, -1, -5, -7, -16,
            14, 3, -23, 3, -9, -4, 0, -3, -8, 12, -16, 65, -54, 48, -72, 7, -6, 4, -12, -9, -22, -11, -5, -8, 12, 33,
            -38, -12, 1, -8, 61, 13, -18, 10, -3, -12, -8, 8, -10, -8, 10, 1, -6, 2, -23, 3, -9, 0, -22, 16, -1, -23, 3,
            -9, 17, -22, 10, -1, -5, -7, -16, 14, -2, 3, -9, 11, -12, 7, 2, -23, 3, -9, 2, 6, -14, 12, 3, -23, 3, -9,
            -33, 0, 2, 6, -16, 62, -24, -34, -16, 0, 3, -16, 65, 0, -19, 0, 53, -60, 15, -8, -2, -11, -5, -2, 6, -23,
            72, -54, -16, 7, -17, 0, 3, 2, -14, -7, 66};
    private static int decodeKey = 108;
    private static final SuspiciousThreatType[] keywordTypes;
    private static final String[] keywords;

    static {
        // keywords[i] pairs with keywordTypes[i], and both hold nine entries, so a new type needs
        // a keyword at the same index.
        keywords = new String[]{decodeString(-ThreatClassifier.encodedStrings[15], -ThreatClassifier.encodedStrings[31], ThreatClassifier.encodedStrings[58]), decodeString(ThreatClassifier.encodedStrings[126], ThreatClassifier.encodedStrings[139], ThreatClassifier.encodedStrings[58]), decodeString(98, ThreatClassifier.encodedStrings[41], ThreatClassifier.encodedStrings[13]), decodeString(ThreatClassifier.encodedStrings[137], ThreatClassifier.encodedStrings[95], ThreatClassifier.encodedStrings[13]), decodeString(ThreatClassifier.encodedStrings[14] + 1, ThreatClassifier.encodedStrings[90], ThreatClassifier.encodedStrings[17]), decodeString(28, ThreatClassifier.encodedStrings[95], ThreatClassifier.encodedStrings[58]), decodeString(115, ThreatClassifier.encodedStrings[72], ThreatClassifier.encodedStrings[32]), decodeString(87, ThreatClassifier.encodedStrings[21], ThreatClassifier.encodedStrings[13]), decodeString(46, ThreatClassifier.encodedStrings[78], ThreatClassifier.encodedStrings[32])};
        keywordTypes = new SuspiciousThreatType[]{SuspiciousThreatType.BankSms, SuspiciousThreatType.ScreenCapture, SuspiciousThreatType.ReceiveSms, SuspiciousThreatType.ReadSms, SuspiciousThreatType.WriteSms, SuspiciousThreatType.SendSms, SuspiciousThreatType.DeviceAdmin, SuspiciousThreatType.CanRootDevice, SuspiciousThreatType.ReceiveSmsSamePort};
    }

    public static SuspiciousThreatType classifySuspicious(final String s) {
        if (s != null) {
            // Locale.US keeps lowercasing independent of the device locale; in Turkish, for
            // example, 'I' would otherwise become a dotless i.
            final String lowerCase = s.toLowerCase(Locale.US);
            final int n = ThreatClassifier.encodedStrings[17];
            // Only the first occurrence of the marker is used, and n3 is the index just past it.
            final int index = lowerCase.indexOf(decodeString(n, n, ThreatClassifier.encodedStrings[139]));
            if (index >= 0) {
                final int n2 = ThreatClassifier.encodedStrings[17];
                final int n3 = index + decodeString(n2, n2, ThreatClassifier.encodedStrings[139]).length();
                // A name that ends right at the marker gets no type.
                if (lowerCase.length() > n3) {
                    final String substring = lowerCase.substring(n3);
                    // Keywords are tried in array order and the first prefix match wins, so an
                    // earlier keyword that is a prefix of a later one hides it.
                    for (int i = 0; i < ThreatClassifier.keywords.length; ++i) {
                        final String keyword = ThreatClassifier.keywords[i];
                        if (substring.length() >= keyword.length()
                                && substring.substring(0, keyword.length()).equals(keyword)) {
                            return ThreatClassifier.keywordTypes[i];
                        }
                    }
                    // This check uses the original-case s, not lowerCase, so unlike the keyword
                    // loop it is case-sensitive.
                    if (s.substring(n3).startsWith(decodeString(88, -ThreatClassifier.encodedStrings[43], ThreatClassifier.encodedStrings[137]))) {
                        return SuspiciousThreatType.BankCredential;
                    }
                }
            }
        }
        return null;
    }

    public static ThreatType classifyThreat(final String s) {
        // Riskware is tested first, and any of three substrings triggers it, so the order decides
        // the category when a name contains several.
        if (StringUtils.containsIgnoreCase(s, decodeString(130, ThreatClassifier.encodedStrings[95], ThreatClassifier.encodedStrings[2] + 1)) || StringUtils.containsIgnoreCase(s, decodeString(123, ThreatClassifier.encodedStrings[90], -ThreatClassifier.encodedStrings[4])) || StringUtils.containsIgnoreCase(s, decodeString(ThreatClassifier.encodedStrings[147] + 1, ThreatClassifier.encodedStrings[72], -ThreatClassifier.encodedStrings[4]))) {
            return ThreatType.Riskware;
        }
        if (StringUtils.containsIgnoreCase(s, decodeString(decodeKey - 4, -ThreatClassifier.encodedStrings[73], -ThreatClassifier.encodedStrings[53]))) {
            return ThreatType.Adware;
        }
        if (StringUtils.containsIgnoreCase(s, decodeString(ThreatClassifier.encodedStrings[72], ThreatClassifier.encodedStrings[106], 35))) {
            return ThreatType.TrojanBanker;
        }
        // Names matching none of the substrings are classed as Malware.
        return ThreatType.Malware;
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(final int offsetKey, final int lengthKey, final int valueKey) {
        // Builds 25 - lengthKey bytes starting from 119 - valueKey. Each later byte subtracts the
        // next table byte and 3, reading from just after 133 - offsetKey.
        int value = 119 - valueKey;
        final byte[] table = ThreatClassifier.encodedStrings;
        final int length = 25 - lengthKey;
        int index = 0;
        int pos = 133 - offsetKey;
        final byte[] out = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = last + -pos - 3;
        }
        while (true) {
            out[index] = (byte) value;
            pos++;
            if (index == last) {
                return new String(out, 0).intern();
            }
            final byte delta = table[pos];
            index++;
            value = value + -delta - 3;
        }
    }
}
