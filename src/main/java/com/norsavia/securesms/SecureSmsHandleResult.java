package com.norsavia.securesms;

/**
 * What the host's callback decides for an SMS from a number on the secure SMS list.
 */
public enum SecureSmsHandleResult {
    Pass,
    Block
}
