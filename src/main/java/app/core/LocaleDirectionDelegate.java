package app.core;

import android.text.TextUtils;

import java.util.Locale;

/** The text direction the platform gives a locale: 0 left to right, 1 right to left. */
final class LocaleDirectionDelegate {
    private LocaleDirectionDelegate() {
    }

    static int getTextDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
