/*
 * Turns Play Services error codes into localized button labels, dialog titles and message texts
 * read from Resources. Each method switches on the same code values, but they differ: getTitle
 * returns null for several codes where getMessage still returns text. getTitle also writes Log.e
 * entries for many codes. The tag and message for these are rebuilt on each call by decodeMessage
 * from a single byte table. Every method needs a Context only to reach its Resources, and the
 * methods share no mutable state.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.R;

public final class PlayServicesErrorMessages {
    /**
     * Signed deltas walked by decodeMessage as running sums; single elements read by getTitle also
     * serve as seeds.
     */
    private static final byte[] encodedMessages = {119, -62, -58, 3, 25, -9, 19, -8, -11, -2, 17, -15, -1, -68, 69, 13,
            0, -3, 3, -82, 67, 12, -11, 1, -69, 45, -78, 73, 5, 8, -21, 11, -3, -5, -68, 65, 2, 0, 12, 6, -7, 6, -84,
            87, -22, 18, -83, 83, -3, -11, -2, 6, -3, 3, -4, -1, -68, 87, -15, -3, 9, -78, 67, 12, -1, 0, -9, -2, 17,
            -11, 5, -7, -57, -14, 48, 28, -7, -4, 18, -14, -69, 80, 2, -3, 7, -13, -5, 1, -69, 65, -65, 86, -21, 11, -3,
            -5, -68, 65, 2, 0, 12, 6, -7, 6, -70, 37, 6, -15, 13, -4, -13, 11, -76, 69, 13, 0, -3, 3, -82, 79, -12, 0,
            18, -3, 0, -13, -1, -54, -14, 48, 28, -7, -4, 18, -14, -69, 83, -14, 0, -69, 76, 3, -8, 12, -83, 70, 9, 3,
            -82, 68, 1, 15, -19, 8, 3, -7, -1, -68, 73, 5, -8, 9, 3, -5, -12, 19, -11, 6, -1, 40, 0, -8, 5, -7, -69, 48,
            28, -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 73, 10, -83, 73, 5, 8, -21, 11, -3, -5, -54, -14, 35,
            30, 13, 0, 1, 5, -84, 82, -13, -2, 12, 7, -17, 13, -68, 33, 17, -17, 7, 3, 1, -11, 13, -82, 69, 13, 0, -3,
            3, -82, 79, -12, 0, 18, -3, 0, -13, -1, -54, -14, 48, 28, -7, -4, 18, -14, -69, 83, -14, 0, -69, 76, 3, -8,
            12, -83, 70, 9, 3, -82, 68, 1, 15, -19, 8, 3, -7, -1, -68, 73, 5, -8, 9, 3, -5, -12, 19, -11, 6, -1, 40, 0,
            -8, 5, -7, -36, 47, -7, -40, 53, -21, 8, 3, -11, 1, 7, 3, -3, 11, 5, 31, -9, -69, 79, -9, -70, 84, -12, -3,
            -69, 33, 15, -7, -41, 67, 12, -2, 3, -1, -1, -9, 9, 6, -1, -83, 89, -10, 6, -85, 65, 19, 0, -15, 8, 3, 4,
            -15, -1, -68, 84, -5, -79, 67, 12, -1, 0, -9, -2, 17, -84, 84, -5, -79, 73, 10, -83, 78, 1, 5, -84, 65, 21,
            -21, 8, 3, -11, 1, 10, -7, -55, 20, -3, -69, 65, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -78, 73, 10, -83,
            78, 1, 5, -84, 76, -3, -6, 2, 9, 5, -14, -1, -68, 84, -5, -79, 84, -12, -3, -69, 85, -2, -14, 13, -68, 20,
            -3, -69, 83, -3, -11, -2, 6, -3, 3, -4, -1, -68, 65, 2, 0, 12, 6, -7, 6, -84, 67, 12, 6, -9, -8, -68, 78, 1,
            5, -84, 66, 3, -69, 83, -10, -2, 7, -9, -1, -68, 73, 5, -64, 23, 15, 3, -8, 3, -7, -75, 69, 13, 0, -3, 3,
            -82, 79, -12, 0, 18, -3, 0, -13, -1, -54, -14, 48, 28, -7, -4, 18, -14, -69, 82, -13, 15, -2, 7, -89, 82,
            -13, 12, 4, -16, 14, 1, -84, 76, -11, 19, -15, 13, -68};
    /**
     * Read only in getTitle case 10, where dialogKindCount | 208 gives offset seed 211 while the
     * value stays 3.
     */
    private static int dialogKindCount = 0x3;

    public static String getButtonText(final Context context, final int errorCode) {
        final Resources resources = context.getResources();
        // Codes 2 and 42 share the update label; any code not listed, such as 0, falls to
        // android.R.string.ok.
        switch (errorCode) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_button);
            case 2:
            case 42:
                return resources.getString(R.string.common_google_play_services_update_button);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_button);
            default:
                return resources.getString(android.R.string.ok);
        }
    }

    // Builds a string from running sums over the encoded table.
    private static String decodeMessage(final int offsetSeed, final int valueSeed, final int lengthSeed) {
        // The offset is incremented before each read, so the first delta comes from
        // table[offsetSeed + 5] and length - 1 deltas are read in all.
        int offset = offsetSeed + 4;
        // The first output byte is 85 - valueSeed; a negative seed raises it.
        int value = 85 - valueSeed;
        // For example lengthSeed 60, used for every log tag, gives 21 bytes; a lengthSeed above 81
        // makes the array size negative and throws.
        final int length = 81 - lengthSeed;
        int index = 0;
        final byte[] table = encodedMessages;
        final byte[] out = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = offset + last;
        }

        while (true) {
            ++offset;
            out[index] = (byte) value;
            if (index == last) {
                // Interning makes repeated calls with the same seeds return one shared String
                // instance.
                return new String(out, 0).intern();
            }

            ++index;
            // Unlike decodeString, no constant is added; each table byte is the exact step to the
            // next character.
            value += table[offset];
        }
    }

    public static final String getTitle(final Context context, final int errorCode) {
        final Resources resources = context.getResources();
        // Null is returned for codes 4, 6, 8, 10, 11, 16 and any unlisted code. Codes 5, 7, 8, 9,
        // 10, 11, 16, 17 and the default branch also log an error. The tag is always
        // decodeMessage(276, encodedMessages[187], 60), so every entry shares one tag.
        switch (errorCode) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_title);
            case 2:
                return resources.getString(R.string.common_google_play_services_update_title);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_title);
            case 4:
                // Code 4 returns null without logging, as does code 6 below.
                return null;
            case 5: {
                String tag = decodeMessage(276, encodedMessages[187], 60);
                int seed = encodedMessages[371];
                Log.e(tag, decodeMessage(seed, seed, encodedMessages[16]));
                return resources.getString(R.string.common_google_play_services_invalid_account_title);
            }
            case 6:
                return null;
            case 7:
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(453, encodedMessages[84], encodedMessages[202]));
                return resources.getString(R.string.common_google_play_services_network_error_title);
            case 8:
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(100, encodedMessages[21], -encodedMessages[498]));
                return null;
            case 9:
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(164, encodedMessages[187], encodedMessages[216]));
                return resources.getString(R.string.common_google_play_services_unsupported_title);
            case 10:
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(dialogKindCount | 208, encodedMessages[10], encodedMessages[151]));
                return null;
            case 11:
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(366, encodedMessages[23], encodedMessages[105]));
                return null;
            case 12:
            case 13:
            case 14:
            case 15:
            // Codes 12 to 15 and any code not listed land here. Java picks the label by value, so
            // default standing mid-switch does not stop cases 16, 17, 18 and 42 from matching.
            // Code 42 returns a title but logs nothing.
            default: {
                String tag = decodeMessage(276, encodedMessages[187], 60);
                int offsetSeed = encodedMessages[12];
                int seed = encodedMessages[16];
                // The error code is appended to the decoded text; the length seed is the table
                // byte OR 59, so it is at least 59 and the message has at most 22 characters
                // before the code.
                Log.e(tag, decodeMessage(offsetSeed, seed, seed | 59) + errorCode);
                return null;
            }
            case 16:
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(296, encodedMessages[39], encodedMessages[190]));
                return null;
            case 17:
                // The table byte is negated to form the length seed, so a negative stored byte
                // gives a positive seed.
                Log.e(decodeMessage(276, encodedMessages[187], 60), decodeMessage(409, encodedMessages[23], -encodedMessages[286]));
                return resources.getString(R.string.common_google_play_services_sign_in_failed_title);
            case 18:
                return resources.getString(R.string.common_google_play_services_updating_title);
            case 42:
                return resources.getString(R.string.common_android_wear_update_title);
        }
    }

    public static String getMessage(final Context context, final int errorCode, final String appName) {
        Resources resources = context.getResources();
        // Most texts take appName as a format argument. Codes 5, 7 and 17 use fixed text. Codes 4,
        // 6, 8, 10 to 15, and any other code not listed get the unknown-issue text, where getTitle
        // would give null.
        switch (errorCode) {
            case 1:
                // Only code 1 differs by device, picking the tablet or phone install text from
                // what TabletDetector.isTablet reports for these Resources.
                if (TabletDetector.isTablet(resources)) {
                    return resources.getString(R.string.common_google_play_services_install_text_tablet, appName);
                }

                return resources.getString(R.string.common_google_play_services_install_text_phone, appName);
            case 2:
                return resources.getString(R.string.common_google_play_services_update_text, appName);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_text, appName);
            case 5:
                return resources.getString(R.string.common_google_play_services_invalid_account_text);
            case 7:
                return resources.getString(R.string.common_google_play_services_network_error_text);
            case 9:
                return resources.getString(R.string.common_google_play_services_unsupported_text, appName);
            case 16:
                return resources.getString(R.string.common_google_play_services_api_unavailable_text, appName);
            case 17:
                return resources.getString(R.string.common_google_play_services_sign_in_failed_text);
            case 18:
                return resources.getString(R.string.common_google_play_services_updating_text, appName);
            case 42:
                return resources.getString(R.string.common_android_wear_update_text, appName);
            default:
                return resources.getString(R.string.common_google_play_services_unknown_issue);
        }
    }
}
