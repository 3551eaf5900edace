package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A call or SMS as the custom filter sees it: the number (null for a private one) and, for an SMS,
 * its text.
 */
@PublicAPI
public interface CallFilterEvent {
    String getBody();

    String getNumber();

    boolean isPrivate();
}
