/*
 * Receives a bound LicenseSource, state checks that take a listener and a level, and license event
 * codes.
 */
package app.core;

public interface LicenseViewListener {
    void bindSource(LicenseSource source);
    boolean checkState(LicenseListener listener, int level);
    void onLicenseEvent(int event);
}
