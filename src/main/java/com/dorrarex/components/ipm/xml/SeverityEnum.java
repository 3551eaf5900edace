package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlEnum;

/** How urgent a content file says its message is. */
@XmlEnum
public enum SeverityEnum {
    INFORMATION,
    WARNING,
    CRITICAL;

    public String value() {
        return name();
    }
}
