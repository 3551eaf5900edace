/*
 * Reports an index that cannot be read or verified, carrying either a message or the underlying
 * cause.
 */
package com.dorrarex.components.updater;

public class IndexParserException extends Exception {
    public IndexParserException(String message) {
        super(message);
    }
    public IndexParserException(Throwable e) {
        super(e);
    }
}
