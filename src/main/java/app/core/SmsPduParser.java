/*
 * Gathers one SMS from raw PDUs: the bodies of all parsed parts are joined in array order, and the
 * sender comes from the first part that yields one. Fields are never reset, so a second parsePdus
 * call appends to the earlier result.
 */
package app.core;

import android.telephony.SmsMessage;

public class SmsPduParser {
    protected boolean complete;
    protected String originatingAddress;
    protected String smsBody;

    public SmsPduParser() {
        this.complete = false;
    }

    public void parsePdus(Object[] objArr) {
        if (objArr != null && objArr.length > 0) {
            for (Object pdu : objArr) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) ((byte[]) pdu));
                if (message != null) {
                    // Starting from an empty string keeps += from putting the text null in front
                    // of the first part.
                    if (this.smsBody == null) {
                        this.smsBody = "";
                    }
                    try {
                        this.smsBody += message.getMessageBody();
                    } catch (Exception e) {
                    }
                    if (this.originatingAddress == null) {
                        try {
                            this.originatingAddress = message.getOriginatingAddress();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Recomputed even for a null or empty array; it is true only when both a sender and a body
        // were found.
        this.complete = (this.originatingAddress == null || this.smsBody == null) ? false : true;
    }

    public boolean isComplete() {
        return this.complete;
    }

    public String getBody() {
        return this.smsBody;
    }

    public String getOriginatingAddress() {
        return this.originatingAddress;
    }
}
