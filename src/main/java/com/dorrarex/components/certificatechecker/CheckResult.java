/*
 * Holds an immutable check outcome: a verdict and an extended verdict chosen by enum ordinal, plus
 * a raw extended code. Only toString reads the string table, to label the three values.
 */
package com.dorrarex.components.certificatechecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public final class CheckResult
{
    // Table from which the class's strings are decoded
    private static final byte[] ENCODED;
    private static int seed;
    private final Verdict verdict;
    private final ExtendedVerdict extendedVerdict;
    private final int extendedCode;
    
    /**
     * Ordinals index values(), so n of 1 picks the second Verdict constant, and a negative or
     * too-large n throws ArrayIndexOutOfBoundsException.
     */
    public CheckResult(final int n, final int n2, final int extendedCode) {
        this.verdict = Verdict.values()[n];
        this.extendedVerdict = ExtendedVerdict.values()[n2];
        // Stored as given, with no range check.
        this.extendedCode = extendedCode;
    }
    
    // Decodes a string from the table, starting at the offset given by n3
    private static String decodeString(final int n, final int n2, final int n3) {
        // The output has n2 + 1 bytes: the first is 93 - n, and each later one adds table[index] -
        // 16 to the one before, with index starting at 31 - n3.
        int index = 31 - n3;
        final int length = n2 + 1;
        int value = 93 - n;
        int i = 0;
        final byte[] table = ENCODED;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = value + index - 16;
            ++index;
        }
        while (true) {
            array[i] = (byte)value;
            if (i == last) {
                return new String(array, 0).intern();
            }
            ++i;
            value = value + table[index] - 16;
            ++index;
        }
    }
    
    public int getExtendedCode() {
        return this.extendedCode;
    }
    
    public ExtendedVerdict getExtendedVerdict() {
        return this.extendedVerdict;
    }
    
    public Verdict getVerdict() {
        return this.verdict;
    }
    
    @Override
    public String toString() {
        // 100 is only the starting capacity; the builder grows if the text is longer.
        final StringBuilder sb = new StringBuilder(100);
        final byte b = CheckResult.ENCODED[7];
        final byte b2 = CheckResult.ENCODED[9];
        // Order: label, verdict, separator, label, extended verdict, the same separator call
        // again, label, code, then a closing piece.
        return sb.append(decodeString(b, b2, b2 | 0x11)).append(this.verdict).append(decodeString(49, CheckResult.ENCODED[17], CheckResult.ENCODED[20])).append(decodeString(CheckResult.ENCODED[18] - 1, (CheckResult.ENCODED[18] - 1) & 0x74, (CheckResult.ENCODED[18] - 1) & 0x74)).append(this.extendedVerdict).append(decodeString(49, CheckResult.ENCODED[17], CheckResult.ENCODED[20])).append(decodeString(CheckResult.ENCODED[18] - 1, CheckResult.ENCODED[9] - 1, CheckResult.ENCODED[17] - 1)).append(this.extendedCode).append(decodeString(CheckResult.ENCODED[17] - 1, CheckResult.ENCODED[17] - 1, CheckResult.ENCODED[17] - 1 | 0x1B)).toString();
    }
    
    static {
        ENCODED = new byte[] { 59, -50, -116, -99, 11, 31, 29, 2, 21, 10, 33, -68, 45, -13, 4, 67, 12, 1, 25, 6, 17, 15, 2, 31, 29, 2, 21, 10, 33, -68, 45, 67, 12, -33, 60, 5, 17, -53, 45, -13 };
        seed = 208;
    }
}
