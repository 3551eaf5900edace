package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

import app.core.CallFilterItemImpl;

@PublicAPI
public class CallFilterItemFactoryImpl implements CallFilterItemFactory {

    // Item kind 1 is a voice call filter, 2 is an SMS filter
    @Override
    public CallFilterItem createPhoneFilterItem(String phoneNumber) {
        // A phone item carries no text, so the text slot is null.
        return new CallFilterItemImpl(1, null, phoneNumber);
    }

    @Override
    public CallFilterItem createSmsFilterItem(String phoneNumber, String text) {
        // The constructor takes text before the number, the reverse of this method's parameters.
        return new CallFilterItemImpl(2, text, phoneNumber);
    }
}
