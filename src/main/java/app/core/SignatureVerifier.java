/*
 * Checks whether an installed package's signing certificate appears in a known set of signatures,
 * through a single shared instance. Both public checks funnel into matches, which requires exactly
 * one signature, wraps its bytes in ByteBlobBase.SignatureBytes and tests membership in either the
 * entry set or the cached set. When PlayServicesAvailability reports a signed or debug build, only
 * the entry set is consulted. Otherwise the cached set decides, and a warning is logged when only
 * the entry set would have matched.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

public class SignatureVerifier {
    private static final byte[] encoded = {115, -75, -115, 114, 21, -3, 6, -14, 18, 0, -4, -14, -70, 77, 0, 4,
            -85, 85, -22, 10, -4, -6, -55, -15, -1, 37, 40, 5, -8, -11, -43, -27, -23, 39, -1, -9, 4, -8, -19, 21, -3,
            6, -14, 18, 0, -4, -14, -16, 14, 12, -10, -4, 2, -5, 12, 16, 1, 7, -11, 5, -3, -70, 71, -8, 17, -84, 76, 1,
            2, -14, -70, 83, -13, -8, 12, -79, 78, -2, -10, -70, 82, -11, -3, 6, -14, 18, 0, -4, -14, -56, 16, 1, 7,
            -11, 5, -3, -70, 76, -13, 12, -14, 5, -3, 12, -83, 66, -3, 12, -72, 76, -85, 69, 2, 4, -11, -69, 79, -16, 1,
            7, -11, 5, -3, -70, 16, 13, 0, -72, 61, -7, 19, -7, -84, 64, 16, -14, 8, -72, 76, -85, 64, 1, -1, 1, 10, 3,
            -16, -2, -69, 78, -2, -79, 83, -13, 0, 9, -84, 65, 18, -13, 2, -9, -55, -13, 67, 0, 0, -6, 19, -10, 7, -12,
            4, -8, -72, 83, -6, -80, 69, -6, 10, 6, -15};
    private static int seed = 0;
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only access.
     */
    private static final SignatureVerifier INSTANCE = new SignatureVerifier();

    private SignatureVerifier() {}

    // Decodes an obfuscated string from the table above.
    private static String decode(int valueSeed, int offsetSeed, int lengthSeed) {
        // Length is 40 - lengthSeed, so lengthSeed 0 gives 40 characters. Reads start at 163 -
        // offsetSeed and move forward. The first character is valueSeed + 44, and each later one
        // adds the next table byte plus 1.
        int pos = 163 - offsetSeed;
        byte[] table = encoded;
        int length = 40 - lengthSeed;
        int value = valueSeed + 44;
        int index = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = pos + value + 1;
            pos++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0).intern();
            }
            value = value + table[pos] + 1;
            pos++;
        }
    }

    public static SignatureVerifier getInstance() {
        return INSTANCE;
    }

    private boolean matches(PackageInfo info, boolean strict) {
        // A package with zero or several signatures is rejected with a warning before any set
        // lookup.
        if (info.signatures.length != 1) {
            String tag = decode(-encoded[31], seed | 0x82, encoded[64]);
            int value = seed | 0x24;
            Log.w(tag, decode(value, value | 0x48, encoded[15]));
            return false;
        }
        ByteBlobBase.StringCodec signature = new ByteBlobBase.SignatureBytes(info.signatures[0].toByteArray());
        // strict selects getEntrySet(), otherwise getCachedSet(). The lookup depends on
        // SignatureBytes equality with the set's entries.
        if ((strict ? ByteBlobBase.getEntrySet() : ByteBlobBase.getCachedSet()).contains(signature)) {
            return true;
        }
        // Level 2 is Log.VERBOSE, so the unmatched signature is Base64-encoded with flags 0
        // (DEFAULT) and logged only when verbose logging is enabled for the tag.
        if (Log.isLoggable(decode(-encoded[31], seed | 0x82, encoded[64]), 2)) {
            Log.v(decode(-encoded[31], seed | 0x82, encoded[64]),
                    decode(encoded[33], seed | 0x9f, encoded[19])
                    + Base64.encodeToString(signature.data(), 0));
        }
        return false;
    }

    /**
     * Returns the first candidate, in argument order, that equals the package's sole signature. It
     * returns null when none match, when no candidates are given, or when there is not exactly one
     * signature.
     */
    ByteBlobBase.StringCodec findMatch(PackageInfo info, ByteBlobBase.StringCodec... candidates) {
        if (info.signatures.length != 1) {
            String tag = decode(-encoded[31], seed | 0x82, encoded[64]);
            int value = seed | 0x24;
            Log.w(tag, decode(value, value | 0x48, encoded[15]));
            return null;
        }
        ByteBlobBase.StringCodec signature = new ByteBlobBase.SignatureBytes(info.signatures[0].toByteArray());
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].equals(signature)) {
                return candidates[i];
            }
        }
        if (Log.isLoggable(decode(-encoded[31], seed | 0x82, encoded[64]), 2)) {
            Log.v(decode(-encoded[31], seed | 0x82, encoded[64]),
                    decode(encoded[33], seed | 0x9f, encoded[19])
                    + Base64.encodeToString(signature.data(), 0));
        }
        return null;
    }

    public boolean isTrusted(PackageManager manager, PackageInfo info) {
        if (info == null) {
            return false;
        }
        if (PlayServicesAvailability.isSignedOrDebugBuild(manager)) {
            return matches(info, true);
        }
        // The second, strict check only adds a warning and never changes the result. For example,
        // a signature held only in the entry set still returns false here.
        boolean trusted = matches(info, false);
        if (!trusted && matches(info, true)) {
            Log.w(decode(-encoded[31], seed | 0x82, encoded[64]),
                    decode(encoded[26], encoded[33], seed));
        }
        return trusted;
    }

    public boolean isTrusted(PackageManager manager, String packageName) {
        PackageInfo packageInfo;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills info.signatures for matches.
            packageInfo = manager.getPackageInfo(packageName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            // Level 3 is Log.DEBUG. The missing package name is logged only at that level, and the
            // result is false either way.
            if (Log.isLoggable(decode(-encoded[31], seed | 0x82, encoded[64]), 3)) {
                String tag = decode(-encoded[31], seed | 0x82, encoded[64]);
                String prefix = decode(seed | 0x24, seed | 0x49, encoded[27]);
                int value = seed;
                Log.d(tag, prefix + packageName + decode(value, value, encoded[130]));
            }
            return false;
        }
        return isTrusted(manager, packageInfo);
    }
}
