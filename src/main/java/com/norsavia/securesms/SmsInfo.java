package com.norsavia.securesms;

import app.core.PhoneUtil;

/**
 * One SMS handed to the secure SMS callback: a new one as it arrives (with its PDU) or one already
 * in the inbox. Two are the same message when sender and text agree.
 */
public class SmsInfo {
    private final long timestamp;
    private final String address;
    private final String body;
    private final boolean isNew;
    private final byte[] pdu;

    public SmsInfo(long timestamp, String address, String body, boolean isNew) {
        this(timestamp, address, body, isNew, null);
    }

    public SmsInfo(long timestamp, String address, String body, boolean isNew, byte[] pdu) {
        this.timestamp = timestamp;
        this.address = address;
        this.body = body;
        this.isNew = isNew;
        this.pdu = pdu;
    }

    /** The sender's number with only '+' and digits kept. */
    public String getSmsPhoneNumber() {
        return PhoneUtil.normalizeNumber(address);
    }

    public String getSmsBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SmsInfo)) {
            return false;
        }
        SmsInfo other = (SmsInfo) o;
        return same(address, other.address) && same(body, other.body);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (address == null ? 0 : address.hashCode()) + (body == null ? 0 : body.hashCode());
    }
}
