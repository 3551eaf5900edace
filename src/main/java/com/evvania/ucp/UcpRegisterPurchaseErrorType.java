package com.evvania.ucp;

import app.core.UcpPurchaseErrorResult;

/**
 * The result of registering a purchase with the portal, stored by its value.
 */
public enum UcpRegisterPurchaseErrorType {
    NoError(0),
    OrderAlreadyRegisteredError(1);

    private final int value;

    UcpRegisterPurchaseErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type stored under the value; an unknown value reads as NoError.
     */
    public static UcpRegisterPurchaseErrorType findByValue(int value) {
        for (UcpRegisterPurchaseErrorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NoError;
    }

    public UcpPurchaseErrorResult newEvent() {
        return new UcpPurchaseErrorResult(this, null);
    }
}
