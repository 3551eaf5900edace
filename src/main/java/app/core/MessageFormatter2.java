/*
 * Declares one callback that turns an exception string and its throwable into a message.
 */
package app.core;

public interface MessageFormatter2 {
    String formatMessage(String exceptionStr, Throwable throwable);
}
