package app.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings({"RefusedBequest", "PointlessBitwiseExpression"})
public final class PhoneUtil {

    private static final byte[] stringBytes = {43, -35, -23, -53, -13, 1, 62, -52, -14, 9, -15, 2, 5, 4, 53, -64, -1, -7, -80, -4, 81, -3, -18, 10, -14, 12, -12, -6, -77, 2, -3, 5, 68, 1, -16, 42, -12, -18, -8, 6, -12, 7, -8, 0, -12, 7, -8, 0, 8, -14, 9, -15, 2, 5, 4, 53, -71, 14, -8, 6, -12, 7, -8, 0, -12, 74, -39, -18, -8, 6, -12, 7, -8, 0, -12, 43, -21, -14, 12, -7, 1, -14, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, 1, -14, 10, -3, -8, 30, -29, -11, -1, 13, 0, 32, -31, -12, -1, -8, 36, -34, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0};
    private static int seed = 162;

    // Unparsable or null input counts as 0 and gives false, e.g. "-5" is true, "abc" false.
    public static boolean isNegative(final String s) {
        int value = 0;

        try {
            value = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }

        return value < 0;
    }

    // Only '+' and ASCII digits survive, e.g. "+1 (555) 010" becomes "+1555010"; null stays null.
    public static String normalizeNumber(final String number) {
        if (number == null) {
            return null;
        } else {
            String s = PhoneNumberUtils.extractNetworkPortion(number);
            StringBuffer buf = new StringBuffer();

            for(int i = 0; i < s.length(); ++i) {
                char c = s.charAt(i);
                if (c == '+') {
                    buf.append(c);
                } else if (c >= '0' && c <= '9') {
                    buf.append(c);
                }
            }

            return buf.toString();
        }
    }

    public static void killBackgroundApps(final Context context) {
        ((NotificationManager)context.getSystemService(decodeString(-stringBytes[100], 78, -stringBytes[100]))).cancel(6);
        final int OS_API = Build.VERSION.SDK_INT;
        final ActivityManager am = (ActivityManager)context.getSystemService(decodeString(stringBytes[41], 65, 72));
        final String pkgName = decodeString(stringBytes[57], stringBytes[32] - 1, 89);
        // API 8 added killBackgroundProcesses; older releases get restartPackage instead. Keeping
        // the newer call in ProcessKiller2 means it is only resolved when this branch runs.
        if (OS_API >= 8) {
            ProcessKiller2.killBackgroundProcess(am, pkgName);
        } else {
            restartApp(am, pkgName);
        }

    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int length, int start, int offset) {
        // Output length is length + 1; table reads start at index 93 - offset, e.g. offset 89
        // starts at index 4; each next byte is the previous minus the entry minus 1.
        int index = 93 - offset;
        int value = start + 32;
        int size = length + 1;
        byte[] table = stringBytes;
        int pos = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            int previous = index;
            index++;
            value = previous + -value - 1;
        }

        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + -delta - 1;
        }
    }

    // One block per set entry in set iteration order; the separator at the end is added only
    // between blocks, and an empty set gives an empty buffer.
    public static StringBuffer buildList(final String userMessage, final Set<String> blocked) {
        StringBuffer sb = new StringBuffer();

        for(Iterator<String> iter = blocked.iterator(); iter.hasNext(); ) {
            sb.append(userMessage);
            sb.append(decodeString(stringBytes[12], stringBytes[43], stringBytes[43] | 'A'));
            sb.append(decodeString(stringBytes[43], stringBytes[41], 89));
            String num = iter.next();
            if (hasDigits(num)) {
                String key = lastTenDigits(num);
                // Numbers with the same last ten digits, e.g. with and without a country prefix,
                // produce the same reversed text here.
                sb.append(PhoneNumberUtils.getStrippedReversed(key));
                sb.append(decodeString(stringBytes[43], stringBytes[12], 89));
            } else {
                sb.append(num);
            }

            sb.append(decodeString(stringBytes[43], stringBytes[41], 89));
            if (iter.hasNext()) {
                sb.append(decodeString(-stringBytes[21], stringBytes[43], stringBytes[43] | 75));
            }
        }

        return sb;
    }

    public static void restartApp(final ActivityManager am, final String processName) {
        am.restartPackage(processName);
    }

    // Any failure, including no method matching, ends silently in the catch and gives callers no
    // signal.
    public static void stopTelephony(final Context context) {
        ((NotificationManager)context.getSystemService(decodeString(-stringBytes[100], 78, -stringBytes[100]))).cancel(5);

        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(decodeString(stringBytes[13], -stringBytes[18], 48));
            Object iTelephony = null;
            Class telMgrClass = Class.forName(decodeString(stringBytes[104] + 1, 65, stringBytes[0] + 1));
            Method[] methods = telMgrClass.getDeclaredMethods();

            for(int i = 0; i < methods.length; ++i) {
                // When several methods match, the last one in the array wins.
                if (methods[i].toString().contains(decodeString(stringBytes[25], -stringBytes[56], 60))) {
                    methods[i].setAccessible(true);
                    iTelephony = methods[i].invoke(tm);
                }
            }

            Class telClass = iTelephony.getClass();
            Method m = telClass.getDeclaredMethod(decodeString(28, stringBytes[32] - 1, stringBytes[43]));
            m.invoke(iTelephony);
        } catch (Throwable e) {
        }

    }

    // True when stripping separators leaves any dialable character, so "*#" also counts; null
    // gives false.
    public static boolean hasDigits(final String s) {
        String s2 = PhoneNumberUtils.stripSeparators(s);
        return s2 != null && s2.length() > 0;
    }

    // Walks backwards over digits only and stops at ten, e.g. "+1 555 010 0199" gives
    // "5550100199"; shorter numbers keep all their digits.
    public static String lastTenDigits(final String s) {
        if (s == null) {
            return null;
        } else {
            String p = PhoneNumberUtils.extractNetworkPortion(s);
            StringBuffer ret = new StringBuffer();
            char c = 0;

            for(int i = p.length() - 1; i >= 0; --i) {
                c = p.charAt(i);
                if (PhoneNumberUtils.isISODigit(c)) {
                    ret.insert(0, c);
                    if (ret.length() == 10) {
                        break;
                    }
                }
            }

            return ret.toString();
        }
    }
}
