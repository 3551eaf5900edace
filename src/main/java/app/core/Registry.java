/*
 * Holds LicenseListener items added and removed by callers and exposes a LicenseSnapshot through
 * getItem.
 */
package app.core;

public interface Registry {
    void addItem(LicenseListener item);
    void removeItem(LicenseListener item);
    LicenseSnapshot getItem();
}
