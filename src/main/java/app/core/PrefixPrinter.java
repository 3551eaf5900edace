/*
 * Printer decorator that joins a fixed prefix directly onto each line, with no separator, before
 * passing the line to the wrapped printer.
 */
package app.core;

import android.util.Printer;

public final class PrefixPrinter implements Printer {
    private final Printer delegate;
    private final String prefix;

    private PrefixPrinter(Printer delegate, String prefix) {
        this.delegate = delegate;
        this.prefix = prefix;
    }

    public static Printer wrap(Printer delegate, String prefix) {
        // With a null or empty prefix the delegate itself is returned, so no wrapper is created.
        if (prefix == null || prefix.equals("")) {
            return delegate;
        }
        return new PrefixPrinter(delegate, prefix);
    }


    @Override
    public void println(String message) {
        this.delegate.println(this.prefix + message);
    }
}
