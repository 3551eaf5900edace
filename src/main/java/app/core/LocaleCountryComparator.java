/*
 * Sorts locales by country name as shown in the default locale, using case-sensitive
 * String.compareTo rather than a collator.
 */
package app.core;

import java.util.Comparator;
import java.util.Locale;

public final class LocaleCountryComparator implements Comparator<Locale> {
    @Override
    public final int compare(Locale a, Locale b) {
        return compareCountries(a, b);
    }

    public int compareCountries(Locale lhs, Locale rhs) {
        return lhs.getDisplayCountry().compareTo(rhs.getDisplayCountry());
    }
}
