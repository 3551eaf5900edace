/*
 * Static helpers that parse strings into numbers and booleans, fill string maps without
 * overwriting, hash strings for percentage sampling, check manifest components through
 * PackageManager, and turn a query string into a Contact. Several string constants are not written
 * as literals. decode rebuilds them at each call from the STRING_DATA table, so the prefixes,
 * separators, parameter keys and boolean words used by lacksPrefix, localeToTag, booleanToString,
 * parseParams and parseBoolean all depend on that table. computeHash and isOverPercent work
 * together: the hash modulo 10000 is compared with the percentage scaled by 100.
 */
package app.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Set of helper routines.
 */
public class CommonUtils {
    /**
     * Read by decode, and many entries are also passed as numeric arguments to decode, so changing
     * any byte can change several rebuilt strings.
     */
    private static final byte[] STRING_DATA = {78, 10, -62, -118, 4, 10, 17, -17, 7, -3, 6, 18, 1, -9, 3, 7, 57, 4, 10, 17, -7, 8, 4, 10, 17, -18, 18, -10, 8, 23, -11, 4, 17, 28, -8, 4, 10, 17, -1, 5, -9, 0, 18, -5, 5, -4, 4, -6, 6, 8, 4, 10, 17, -1, -9, 4, -3, 18, -6, -3, 7, -6, 6, 8, 2, -30, 82, -83, 24, -8, 6, 8, 71, -64, 5, -9, 0, 18, -5, 5, -4, 81, -65, 6, -16, 22, 68, -67, -6, -3, 10, 13, 8, -8, -4, 17, -10, 8, 8, 5, 0, 19, 1, -6, 6, 8, 4, 10, 17, -11, 11, 4, -2, -9, 11};
    /**
     * Used only as an argument to decode (seed - 2, seed >>> 2); nothing in this class assigns it.
     */
    private static int seed = 104;
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Returns true if the string is empty or does not start with the expected prefix.
     */
    public static boolean lacksPrefix(final String url) {
        // Null or empty input counts as lacking the prefix.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return !url.startsWith(decode(STRING_DATA[29], 93, STRING_DATA[6]));
    }

    /**
     * Returns requested digest.
     */
    public static MessageDigest getMessageDigest(String algo) {
        // Makes up to two getInstance attempts and returns null instead of throwing when both
        // fail, so callers must check for null.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest md = MessageDigest.getInstance(algo);
                if (md != null) {
                    return md;
                }
            } catch (NoSuchAlgorithmException e) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Puts a non-null value if the current value for the key is empty.
     */
    public static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        // Writes when the current value is null or empty, even if the key is present. A null value
        // is never stored.
        if (value != null && TextUtils.isEmpty(map.get(key))) {
            map.put(key, value);
        }
    }

    /**
     * Converts a string to double.
     */
    public static double parseDoubleOr(String value, double defaultValue) {
        // Null and unparseable input both give the default, for example "1.5" gives 1.5 and "abc"
        // gives defaultValue.
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Converts a string to long, or 0 if it can't be parsed.
     */
    public static long parseLongOrZero(String value) {
        // Long.parseLong rejects decimals and out-of-range values, so "1.0" and
        // "99999999999999999999" both give 0.
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Decodes a string from the data table. */
    private static String decode(int lengthSeed, int indexSeed, int valueSeed) {
        // Builds 28 - lengthSeed bytes. The first byte is 121 - valueSeed, and each later byte
        // adds 3 minus the next table entry, reading from index 106 - indexSeed onward. Arguments
        // must keep that read inside STRING_DATA and lengthSeed below 28, or an array exception is
        // thrown.
        int i = 121 - valueSeed, j = 0;
        byte[] bytes = STRING_DATA;
        byte[] buf = new byte[28 - lengthSeed];
        int max = buf.length - 1;
        if (bytes == null) {
            i += -(105 - indexSeed) + 3;
        }
        int k = 105 - indexSeed;
        while(true) {
            buf[j] = (byte)i;
            int prev = j;
            ++k;
            ++j;
            // Breaks right after filling the last slot, so exactly buf.length bytes are written
            // and no table entry is read past them.
            if (prev == max) break;
            i += -bytes[k] + 3;
        }
        // This String constructor maps each byte to a char with high byte 0, independent of the
        // default charset. intern makes repeated calls return the same instance.
        return new String(buf, 0).intern();
    }

    /**
     * Builds a lowercase language and country string.
     */
    public static String localeToTag(Locale locale) {
        // A null locale or empty language gives null. The country is added only when present,
        // after a rebuilt separator, and both parts are lowercased, for example a locale with
        // language "EN" and no country gives "en".
        if (locale == null) {
            return null;
        }
        final String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        final StringBuilder result = new StringBuilder();
        result.append(language.toLowerCase());
        if (!TextUtils.isEmpty(locale.getCountry())) {
            result.append(decode(STRING_DATA[33] - 1, 93, 76)).append(locale.getCountry().toLowerCase());
        }
        return result.toString();
    }

    /**
     * Converts boolean to string.
     */
    public static String booleanToString(boolean value) {
        return (value ? decode(STRING_DATA[33] - 1, 93, 72) : decode(STRING_DATA[33] - 1, 93, 73));
    }

    /**
     * Converts url params to {@link Contact} object.
     * @param url url with params
     * @return contact object
     */
    public static Contact parseParams(HitCallbacks status, String url) {
        // status must be non-null even when url is empty and no error can be logged.
        Preconditions.checkNotNull(status);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final List<NameValuePair> values;
        try {
            // url is appended to a rebuilt prefix so that it parses as a full URI. The second
            // rebuilt argument is the charset name used to decode the parameters.
            values = URLEncodedUtils.parse(new URI(decode(STRING_DATA[33] - 1, 89, STRING_DATA[16] + 1) + url), decode(STRING_DATA[29], 75, 36));
        } catch (URISyntaxException e) {
            status.logError(decode(STRING_DATA[41], STRING_DATA[41] | 0x29, (STRING_DATA[41] | 0x29) + 2), e);
            return null;
        }
        // With duplicate parameter names the later value wins. Absent names leave the matching
        // Contact field null.
        Map<String, String> paramMap = new HashMap<>(values.size());
        for (NameValuePair pair : values) {
            paramMap.put(pair.getName(), pair.getValue());
        }
        final Contact contact = new Contact();
        contact.setState(paramMap.get(decode(STRING_DATA[6], STRING_DATA[16] - 1, STRING_DATA[4])));
        contact.setCompany(paramMap.get(decode(STRING_DATA[11], STRING_DATA[41], STRING_DATA[4])));
        contact.setName(paramMap.get(decode(-STRING_DATA[84], STRING_DATA[72], STRING_DATA[4])));
        contact.setEmail(paramMap.get(decode(STRING_DATA[11], seed - 2, STRING_DATA[4])));
        int offset = STRING_DATA[101] + 1;
        contact.setAddress(paramMap.get(decode(offset, offset | 0x40, STRING_DATA[4])));
        contact.setCity(paramMap.get(decode(STRING_DATA[85], 89, STRING_DATA[4])));
        contact.setStreet(paramMap.get(decode(STRING_DATA[68], STRING_DATA[1], STRING_DATA[68])));
        contact.setPhone(paramMap.get(decode(STRING_DATA[29], STRING_DATA[29] << 1, STRING_DATA[11])));
        contact.setPostalCode(paramMap.get(decode(STRING_DATA[29], 60, STRING_DATA[85] - 1)));
        contact.setCountry(paramMap.get(decode(STRING_DATA[29], STRING_DATA[4], STRING_DATA[68])));
        return contact;
    }

    /**
     * Puts a key-value pair to a map if the key does not exist.
     */
    public static void putIfMissing(Map<String, String> map, String key, String value) {
        // Unlike putIfNotEmpty, a key already present, even with a null or empty value, is never
        // replaced.
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * Copies a value from one map to another if the key does not exist.
     */
    public static void copyKey(Map<String, String> target, String key, Map<String, String> source) {
        // A key absent from source yields null, so nothing is copied.
        putIfMissing(target, key, source.get(key));
    }

    /**
     * Puts boolean to a map if the key does not exist.
     */
    public static void putBoolIfMissing(Map<String, String> map, String k, boolean v) {
        if (!map.containsKey(k)) {
            // Stores the same rebuilt words that booleanToString returns.
            map.put(k, v ? decode(STRING_DATA[33] - 1, 93, 72) : decode(STRING_DATA[33] - 1, 93, 73));
        }
    }

    /**
     * Checks whether the hash of a value reaches the given percentage.
     */
    public static boolean isOverPercent(double percentage, String value) {
        // Percentages of 0 or less and of 100 or more always return false. Example: 25 sets the
        // threshold to 2500, so remainders 2500 to 9999 return true.
        if (percentage <= 0 || percentage >= 100) {
            return false;
        }
        return (computeHash(value) % 10000) >= percentage * 100;
    }

    /**
     * Checks if the Service is enabled and declared.
     */
    public static boolean isServiceEnabled(Context context, Class<? extends Service> serviceClass) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // getServiceInfo throws NameNotFoundException for an undeclared service, which ends in
            // false below.
            final ServiceInfo service = packageManager.getServiceInfo(new ComponentName(context,
                    serviceClass), PackageManager.GET_SERVICES);
            if (service != null && service.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // case not enabled or undefined
        }
        return false;
    }

    /**
     * Checks if the BroadcastReceiver is enabled and declared, and exported if required.
     */
    public static boolean isReceiverExported(Context context, Class<? extends BroadcastReceiver> receiver,
                                              boolean requireExport) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ActivityInfo receiverInfo =
                    packageManager.getReceiverInfo(new ComponentName(context, receiver), PackageManager.GET_RECEIVERS);
            if (receiverInfo != null && receiverInfo.enabled) {
                // An enabled receiver passes when export is not required; otherwise its exported
                // flag decides.
                return !requireExport || receiverInfo.exported;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // case not enabled or undefined
        }
        return false;
    }

    /**
     * Parses boolean with default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value != null) {
            // Three words are accepted as true and three as false, all case-insensitively. The
            // third word in each set is the same rebuilt word booleanToString produces, so its
            // output parses back. Null or any other text gives defaultValue.
            if (value.equalsIgnoreCase(decode(STRING_DATA[68], STRING_DATA[8], STRING_DATA[39])) || value.equalsIgnoreCase(decode(STRING_DATA[68] + 1, STRING_DATA[0] - 1, STRING_DATA[41])) ||
                    value.equalsIgnoreCase(decode(STRING_DATA[33] - 1, 93, 72))) {
                return true;
            } else if (value.equalsIgnoreCase(decode(STRING_DATA[29], STRING_DATA[91] + 1, STRING_DATA[101])) || value.equalsIgnoreCase(decode(seed >>> 2, 42, STRING_DATA[110]))
                    || value.equalsIgnoreCase(decode(STRING_DATA[33] - 1, 93, 73))) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * Calculates a hash value of a string.
     */
    public static int computeHash(String key) {
        // Null or empty keys hash to 1.
        int hash = 0;
        if (!TextUtils.isEmpty(key)) {
            // Walks from the last character to the first.
            for (int i = key.length() - 1; i >= 0; i--) {
                final char c = key.charAt(i);
                // The previous hash is kept to 28 bits after shifting, so code stays below 2^31
                // and the result is never negative. Example: a single 'a' (97) gives 97 + (97 <<
                // 14) = 1589345.
                int code = ((hash << 6) & 0xFFFFFFF) + c + (c << 14);
                final int g = code & 0xFE00000;
                // >> binds tighter than ^, so bits 21 to 27, when any is set, are folded back into
                // the low bits. For 1589345 no such bit is set, so the hash stays 1589345.
                hash = g != 0 ? code ^ g >> 21 : code;
            }
        } else {
            hash = 1;
        }
        return hash;
    }
}
