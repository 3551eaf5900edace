package app.core;

import jakarta.xml.bind.ValidationEventLocator;

/**
 * A failure of the XML binding: its error code, its message, where in the document the event that
 * caused it was, and the nested cause.
 */
public class XmlBindingException extends Exception {
    private final int errorCode;
    private final ValidationEventLocator locator;

    public XmlBindingException(int errorCode, String message, ValidationEventLocator locator, Throwable nested) {
        super(message, nested);
        this.errorCode = errorCode;
        this.locator = locator;
    }
}
