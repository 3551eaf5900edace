/*
 * Callback that receives a message together with an integer error code.
 */
package app.core;

public interface ReportCallback {
    void report(String message, int error);
}
