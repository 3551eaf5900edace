package com.dorrarex.kts.antitheft;

/**
 * The anti-theft commands the user can switch on and off in the settings.
 */
public enum KisAtCommandType {
    BlockDevice,
    Wipe,
    GetDeviceLocation,
    GetPhotoFromDevice,
    Alarm
}
