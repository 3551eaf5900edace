package com.dorrarex.components.ipm.xml;

import jakarta.xml.bind.annotation.XmlEnum;

/** What the button of a licence notification does. */
@XmlEnum
public enum ButtonActionType {
    NONE,
    OPEN_APPLICATION_PAGE,
    OPEN_CUSTOM_URI,
    OPEN_PRODUCT_STORE;

    public String value() {
        return name();
    }
}
