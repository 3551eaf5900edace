package com.evvania.model;

import java.util.Locale;

/**
 * The phone's language, so that the watch shows texts in it.
 */
public class LocaleData extends Data {
    private static final long serialVersionUID = 1L;
    private final String language;
    private final String country;

    public LocaleData(Locale locale) {
        this.language = locale.getLanguage();
        this.country = locale.getCountry();
    }
}
