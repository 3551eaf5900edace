package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A list rule: event type 1 calls, 2 SMS; filter type 1 black list, 2 white list; the number mask
 * and, for SMS, the text mask.
 */
@PublicAPI
public interface CallFilterItem {
    String getBodyTextMask();

    int getEventType();

    int getFilterType();

    String getPhoneNumberMask();
}
