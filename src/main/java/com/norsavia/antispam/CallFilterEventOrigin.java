package com.norsavia.antispam;

/**
 * Where the monitor saw an event: a ringing call, a new call-log row, an SMS broadcast, a new
 * inbox or sent row, or the secure SMS scan of the inbox.
 */
public enum CallFilterEventOrigin {
    CallArrived,
    CallLogChanged,
    SMSBroadcastReceiver,
    InboxSMS,
    SentSMS,
    SecureSMSManager
}
