package com.evvania.ucp;

import app.core.UcpPurchaseErrorResult;

/**
 * Result of registering a store purchase at the portal, by the code the portal client reports.
 */
public enum UcpRegisterPurchaseErrorType {
    NoError(0),
    OrderAlreadyRegisteredError(1),
    GeneralError(2);

    private final int value;

    UcpRegisterPurchaseErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * A code that names no type is a general error.
     */
    public static UcpRegisterPurchaseErrorType findByValue(int value) {
        for (UcpRegisterPurchaseErrorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return GeneralError;
    }

    public UcpPurchaseErrorResult newEvent() {
        return new UcpPurchaseErrorResult(this, null);
    }
}
