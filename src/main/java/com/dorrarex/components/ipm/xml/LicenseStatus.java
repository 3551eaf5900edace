package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlEnum;

/** The licence states a schedule can include or exclude. */
@XmlEnum
public enum LicenseStatus {
    VALID,
    GRACE_PERIOD,
    EXPIRED,
    BLOCKED,
    PAUSED,
    NO_LICENSE;

    public String value() {
        return name();
    }
}
