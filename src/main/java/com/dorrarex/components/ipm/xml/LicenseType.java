package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlEnum;

/** The licence types a schedule can include or exclude; the request names the device's by value(). */
@XmlEnum
public enum LicenseType {
    NONE,
    COMMERCIAL,
    BETA,
    TRIAL,
    SUBSCRIPTION,
    SUBSCRIPTION_LIMIT;

    public String value() {
        return name();
    }
}
