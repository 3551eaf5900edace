package com.norsavia.securesms;

/**
 * The host's decision on each SMS from a number on the secure SMS list.
 */
public interface SecureSmsCallback {
    SecureSmsHandleResult onSecureSms(SmsInfo sms);
}
