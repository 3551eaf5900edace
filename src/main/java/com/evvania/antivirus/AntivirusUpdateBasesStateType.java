package com.evvania.antivirus;

/**
 * Whether a database update is running.
 */
public enum AntivirusUpdateBasesStateType {
    Running,
    Stopped
}
