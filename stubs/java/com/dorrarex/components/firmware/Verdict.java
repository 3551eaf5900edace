package com.dorrarex.components.firmware;

/**
 * Stand-in (see FirmwareVerification): reputation of a firmware build.
 */
public enum Verdict {
    Good,
    Bad,
    Unknown
}
