package com.dorrarex.components.ipm;

import com.dorrarex.components.ipm.xml.ButtonActionType;

/**
 * What the button of a licence message does; the number is what the message store keeps.
 */
public enum IpmButtonActionType {
    None(0),
    OpenApplicationPage(1),
    OpenCustomUri(2),
    OpenProductStore(3);

    private final int intValue;

    IpmButtonActionType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public static IpmButtonActionType getValueByInt(int value) {
        for (IpmButtonActionType type : values()) {
            if (type.intValue == value) {
                return type;
            }
        }
        return None;
    }

    public static IpmButtonActionType getValueByXmlEnum(ButtonActionType type) {
        if (type == null) {
            return None;
        }
        switch (type) {
            case OPEN_APPLICATION_PAGE:
                return OpenApplicationPage;
            case OPEN_CUSTOM_URI:
                return OpenCustomUri;
            case OPEN_PRODUCT_STORE:
                return OpenProductStore;
            default:
                return None;
        }
    }
}
