package com.norsavia.securesms;

import app.core.PhoneUtil;

import java.io.Serializable;

/**
 * A number on the secure SMS list; numbers match once separators are dropped.
 */
public class SecureSmsFilterItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String phoneNumber;

    public SecureSmsFilterItem(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SecureSmsFilterItem
                && PhoneUtil.normalizeNumber(phoneNumber).equals(PhoneUtil.normalizeNumber(((SecureSmsFilterItem) o).phoneNumber));
    }

    @Override
    public int hashCode() {
        return PhoneUtil.normalizeNumber(phoneNumber).hashCode();
    }
}
