package com.norsavia.firmware;

/**
 * Reputation of the device firmware.
 */
public enum FirmwareCheckVerdict {
    Trusted,
    Untrusted,
    Unknown
}
