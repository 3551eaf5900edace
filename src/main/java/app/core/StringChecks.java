package app.core;

import android.text.TextUtils;

/**
 * Emptiness tests for texts.
 */
public final class StringChecks {
    private StringChecks() {
    }

    /** True for null, an empty text, or one of white space only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** True for null or an empty text. */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
