package app.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers for accessibility state and event text; not instantiable.
 */
public final class AccessibilityUtils {
    private static final String TAG = AccessibilityUtils.class.getSimpleName();
    private static final Pattern urlPattern;

    
    private AccessibilityUtils() {

    }

    
    /**
     * Text parts are joined with no separator; an event with no text gives "".
     */
    public static String getEventText(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence s : event.getText()) {
            sb.append(s);
        }
        return sb.toString();
    }

    
    public static void openAccessibilitySettings(Context context) {
        byte key = encodedTable[10];
        Intent intent = new Intent(decodeString(encodedTable[1], key, key)
                .intern());
        // Needed because the context may not be an Activity; starting an activity from such a
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    
    public static boolean isServiceEnabled(Context context, final String componentName) {
        int accessibilityEnabled = 0;
        try {
            // A missing setting leaves the value at 0 and is treated as disabled.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    decodeString(encodedTable[1], encodedTable[35], encodedTable[6] + 1)
                            .intern());
        } catch (Settings.SettingNotFoundException ignored) { }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        // Only the exact value 1 counts as enabled.
        if (accessibilityEnabled != 1) {
            return false;
        }

        // A colon-separated list of components; whole entries are compared, ignoring case.
        String services = Settings.Secure.getString(
                context.getApplicationContext().getContentResolver(),
                decodeString(55, encodedTable[25], 29).intern());
        if (services == null) {
            return false;
        }

        splitter.setString(services);
        while (splitter.hasNext()) {
            String nextString = splitter.next();
            if (nextString.equalsIgnoreCase(componentName)) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Null input throws NullPointerException. Input is lowercased in the default locale, and
     * strings of three chars or fewer are rejected.
     */
    public static boolean isUrl(String urlString) {
        final String candidate = urlString.toLowerCase(Locale.getDefault());

        if (candidate.length() <= 3) {
            return false;
        }

        // find() accepts a pattern hit anywhere in the string, not only a full match.
        return URLUtil.isNetworkUrl(candidate)
                || urlPattern.matcher(candidate).find();
    }

    private static int flags = 239;
    private static final byte[] encodedTable = {16, 51, 82, -98, -8, -6, 48, -50, 42, 23, 0, -77, -10, 77, -37,
            19, -77, -5, -2, -4, -2, 10, -4, -14, -11, 3, -1, -7, 7, 1, -30, 2, 5, -17, -3, 6, -11, -5, 5, -17, -3, 6,
            -11, -5, -9, -2, -2, -4, -2, 10, -4, -14, -11, 3, -1, -7, 7, 1, -30, 16, -18, 9, 0, -17, -10, -2, 10, 9,
            -14, 10, -7, -10, -9, -58, 65, -18, 11, -4, -15, 1, -11, 8, -73, 15, -2, -4, -2, 10, -4, -14, -11, 3, -1,
            -7, 7, 1, 2, -16, -18, 11, -4, -15, 1, -11, 8};

    static {
        byte key1 = encodedTable[10];
        byte key2 = encodedTable[81];
        // Compiled once at class load.
        urlPattern = Pattern.compile(decodeString(key1, key2, key2 | 0x37)
                .intern());
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int seed, int lengthKey, int offsetKey) {
        int value = seed + 46;
        // The result has 39 - 3 * lengthKey chars, and each step adds the table byte plus four.
        int length = 39 - lengthKey * 3;
        int index = 67 - offsetKey;
        int pos = 0;
        byte[] table = encodedTable;
        byte[] bytes = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + value + 4;
        }
        while (true) {
            bytes[pos++] = (byte) value;
            if (pos == length) {
                return new String(bytes, 0);
            }
            byte delta = table[index];
            index++;
            value = value + delta + 4;
        }
    }
}
