package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An error as its callers report it: the exception with its stack trace and causes, as text.
 */
public final class ErrorFormatter {
    private ErrorFormatter() {
    }

    public static String format(Throwable error) {
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
