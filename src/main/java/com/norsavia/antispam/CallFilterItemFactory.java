package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Makes list rules for a phone number, or for an SMS number and text.
 */
@PublicAPI
public interface CallFilterItemFactory {
    CallFilterItem createPhoneFilterItem(String phoneNumber);

    CallFilterItem createSmsFilterItem(String phoneNumber, String text);
}
