/*
 * Looks up user-facing messages in a ResourceBundle loaded once, for the default locale, during
 * class initialization. When no bundle loaded, keys are returned as they are. formatMessage then
 * fills {n} placeholders from an argument array.
 */
package app.core;

import java.security.AccessController;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    /**
     * A missing key does not throw; it yields a fixed prefix followed by the key.
     */
    public static String getMessage(String s) {
        if (bundle == null) {
            return s;
        }
        try {
            return bundle.getString(s);
        } catch (MissingResourceException e) {
            return decode(encodedBytes[6], encodedBytes[31], encodedBytes[19]).intern() + s;
        }
    }

    public static String getMessage(String key, Object arg1) {
        return getMessage(key, new Object[] { arg1 });
    }

    /**
     * If the key is missing from the bundle, the key itself is used as the pattern.
     */
    public static String getMessage(String key, Object[] args) {
        String msg = key;
        if (bundle != null) {
            try {
                msg = bundle.getString(key);
            } catch (MissingResourceException mre) {
            }
        }
        return formatMessage(msg, args);
    }

    /**
     * Substitutes single-digit placeholders {0} to {9}. For example, pattern "a{0}b" with argument
     * "X" finds '{' at 1, reads digit 0 at 2 and '}' at 3, appends "a", then "X", sets start to 4
     * and appends the remaining "b", giving "aXb".
     */
    public static String formatMessage(final String pattern,
                                       final Object[] arguments) {
        StringBuilder strBuf = new StringBuilder(pattern.length() + arguments.length * 20);

        // String format for each of the arguments
        String[] params = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            // A null argument is rendered as a fixed string rather than through toString.
            if (arguments[i] == null) {
                int seed = encodedBytes[6] - 1;
                params[i] = decode(seed, seed | 0xf, 38).intern();
            } else {
                params[i] = arguments[i].toString();
            }
        }
        int start = 0;
        int index = pattern.indexOf('{', start);
        while (index >= 0) {
            if (index == 0 || pattern.charAt(index - 1) != '\\') {
                // A '{' among the last two characters cannot open a complete placeholder, so the
                // rest is copied verbatim and the loop ends.
                if (index > pattern.length() - 3) {
                    strBuf.append(pattern.substring(start, pattern.length()));
                    start = pattern.length();
                } else {
                    // Character.digit yields -1 for a non-digit. A two-digit form such as {12}
                    // fails the '}' check and is kept as literal text.
                    int argIndex = (byte) Character.digit(pattern.charAt(index + 1), 10);
                    if (argIndex < 0 ||
                            pattern.charAt(index + 2) != '}') {
                        // not is format: digit'}'
                        strBuf.append(pattern.substring(start, index + 1));
                        start = index + 1;
                    } else {
                        strBuf.append(pattern.substring(start, index));
                        // A placeholder number with no matching argument is replaced by fixed text
                        // instead of throwing.
                        if (argIndex >= params.length) {
                            int seed = encodedBytes[6] - 1;
                            byte mask = encodedBytes[55];
                            strBuf.append(decode(seed, mask, mask & 0x5a).intern());
                        } else {
                            strBuf.append(params[argIndex]);
                        }
                        start = index + 3;
                    }
                }
            } else {
                // An escaped "\{" drops the backslash and emits '{'.
                if (index != 1) {
                    strBuf.append(pattern.substring(start, index - 1));
                }
                strBuf.append('{');
                start = index + 1;
            }
            index = pattern.indexOf('{', start);
        }
        if (start < pattern.length()) {
            strBuf.append(pattern.substring(start, pattern.length()));
        }
        return strBuf.toString();
    }

    /*
     * Loads the bundle with the given resource name and locale;
     * returns null if it is missing.
     */
    public static ResourceBundle loadBundle(final Locale locale, final String rpath) {
        try {
            BundleLoader loader =
                    new BundleLoader(rpath,
                            locale,null);
            // A null loader makes BundleLoader fall back to the system class loader.
            return (ResourceBundle) AccessController.doPrivileged(loader);
        } catch (MissingResourceException mre) {
            // A missing bundle gives null, which makes getMessage return keys unchanged.
            return null;
        }
    }

    /**
     * The first byte is valueSeed*17+60. Each next byte subtracts table[index]-1, with index
     * pre-incremented from indexSeed+4. The output is 44-lengthSeed bytes long.
     */
    private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
        int value = valueSeed * 17 + 60;
        int index = indexSeed + 4;
        int length = 44 - lengthSeed;
        byte[] table = encodedBytes;
        int pos = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = index + -value + 1;
        }
        while (true) {
            index++;
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + -table[index] + 1;
        }
    }

    private static final byte[] encodedBytes = new byte[]{
            43, -6, 41, 95, -27, -9, 1, 11, -4, 8, 72, -76, 9, -13, 1, 19, -5, 3,
            44, 27, -49, -6, 10, 1, 47, -2, 12, 58, -50, -14, 16, -1, -4, 4, 56, -57, 8, -16, 6, -1, 2, -10, 76, -50,
            -21, 4, 71, -58, -4, -5, 16, -12, 5, 14, -10, 63, -63, 3, -6, 70, -62, 9, -13, 1, 19, -5, 3, -13, -48, 5,
            -9, 1, 11, -4, 8, 72, -64, -16, 12, -13, 9, 9, -8, -5, 55
    };
    private static int encodedSeed = 18;

    private final static ResourceBundle bundle;

    static {
        ResourceBundle rb = null;
        try {
            rb = loadBundle(
                    Locale.getDefault(),
                    decode(encodedBytes[17], encodedSeed + 2, encodedBytes[6] - 1).intern()
            );
        } catch (Throwable e) {
            // Any failure is printed and the bundle stays null, so message lookups still work
            // using the keys.
            e.printStackTrace();
        }
        bundle = rb;
    }
}
