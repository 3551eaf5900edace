/*
 * Declares one no-argument method, notifyChanged, for implementers to receive change notices.
 */
package app.core;

public interface Callback {
    void notifyChanged();
}
