package com.dorrarex.kts.antitheft.remoting;

/**
 * The remote commands; the name of each is the command's name in the portal protocol and in SMS
 * replies.
 */
public enum AntiThiefCommandType {
    BlockDevice,
    SoftReset,
    HardReset,
    GetDeviceLocation,
    Alarm,
    GetPhotoFromDevice
}
