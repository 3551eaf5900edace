package app.core;

import java.util.Locale;

/** The BCP 47 tag of a locale. */
final class LocaleCompat {
    private LocaleCompat() {
    }

    static String toLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }
}
