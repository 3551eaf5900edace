package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlEnum;

/** The states of the application a schedule can include or exclude. */
@XmlEnum
public enum ApplicationStatus {
    NO_LICENSE,
    LICENSE_EXPIRED,
    TRIAL_EXPIRED,
    LICENSE_BLOCKED,
    LICENSE_LIMITED,
    LICENSE_IS_TRIAL,
    SUBSCRIPTION_IN_GRACE_PERIOD,
    SUBSCRIPTION_SUSPENDED,
    PRODUCT_FUNCTIONALITY_DISABLED,
    PRODUCT_NOT_PROTECTED,
    BASES_OUT_OF_DATE,
    THREATS_SUSPICIOUS_UNTREATED,
    THREATS_RISKWARE_UNTREATED;

    public String value() {
        return name();
    }
}
