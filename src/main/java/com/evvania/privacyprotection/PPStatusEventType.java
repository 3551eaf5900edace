package com.evvania.privacyprotection;

/**
 * Whether privacy protection still waits for its hidden contacts to be chosen.
 */
public enum PPStatusEventType {
    Configure,
    DontConfigure
}
