package com.evvania.antivirus;

/**
 * Whether a scan is running.
 */
public enum AntivirusStateType {
    Running,
    Finished
}
