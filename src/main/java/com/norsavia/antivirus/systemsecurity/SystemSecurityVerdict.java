package com.norsavia.antivirus.systemsecurity;

/**
 * Whether the device settings leave it open to attack.
 */
public enum SystemSecurityVerdict {
    Safe,
    UnSafe
}
