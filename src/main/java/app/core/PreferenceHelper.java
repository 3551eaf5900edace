package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvania.kmsshared.KMSApplication;

/**
 * Keeps the push registration token and the delay before the next registration try.
 */
public final class PreferenceHelper {
    private static final String FILE = "push_registration";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_BACKOFF = "backoff";
    /** The first retry waits 30 s; each retry doubles it. */
    private static final long FIRST_BACKOFF_MS = 30000L;

    private PreferenceHelper() {
    }

    private static SharedPreferences prefs() {
        return KMSApplication.appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored token, "" when none is stored. */
    public static String getString() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static void setString(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static long getLong() {
        return prefs().getLong(KEY_BACKOFF, FIRST_BACKOFF_MS);
    }

    public static void setLong(long backoff) {
        prefs().edit().putLong(KEY_BACKOFF, backoff).apply();
    }
}
