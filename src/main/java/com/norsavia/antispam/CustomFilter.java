package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The host application's part of the call filter: it is told of each event a list rule decided
 * (the rule, or null for the non-numeric and contacts checks), and decides the events no rule
 * did: 1 lets one through, 2 blocks it.
 */
@PublicAPI
public interface CustomFilter {
    void onBlackList(String rule, CallFilterEvent event, CallFilterEventOrigin origin);

    void onWhiteList(String rule, CallFilterEvent event, CallFilterEventOrigin origin);

    void onEventBlocked(CallFilterEvent event, CallFilterEventOrigin origin);

    /**
     * @param incoming true while the call rings or the SMS arrives, false once it is in the log
     */
    int onBothLists(CallFilterEvent event, boolean incoming, CallFilterEventOrigin origin);
}
