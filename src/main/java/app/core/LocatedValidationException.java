/*
 * Validation failure exception that passes an error code, a message, the ValidationEventLocator
 * and a nested cause straight to XmlBindingException.
 */
package app.core;

import jakarta.xml.bind.ValidationEventLocator;

public class LocatedValidationException
        extends XmlBindingException
        implements ValidationFailure {

    public LocatedValidationException(
            int errorCode,
            String message,
            ValidationEventLocator locator,
            Throwable nested) {
        super(errorCode, message, locator, nested);
    }
}
