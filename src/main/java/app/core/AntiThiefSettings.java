/*
 * Contract for reading and changing anti-theft settings. It covers switches for location, photo,
 * alarm, wipe and block, protection and device-admin state, a status text and flag, and access to
 * the controller. AntiThiefSettingsImpl implements it over the quaternary settings store.
 */
package app.core;

public interface AntiThiefSettings extends app.core.BaseSettings {
    void setWipeEnabled(boolean z);

    boolean isWipeEnabled();

    AntiTheftController getStore();

    boolean hasPendingState();

    void setAtCommandsEnabled(boolean z);

    boolean isAtCommandsEnabled();

    void notifyStatusesChanged();

    void setPhotoEnabled(boolean z);

    boolean isPhotoEnabled();

    boolean isDeviceAdminEnabled();

    boolean isActiveStatus();

    String getStatusText();

    void setProtectionEnabled(boolean z);

    boolean isProtectionEnabled();

    boolean isLocationRequested();

    boolean isUnlockBlocked();

    boolean isBlockEnabled();

    void resetAlarmState();

    void setLocationEnabled(boolean z);

    boolean isLocationEnabled();

    boolean isLocationSupported();

    void setAlarmEnabled(boolean z);

    boolean isAlarmEnabled();
}
