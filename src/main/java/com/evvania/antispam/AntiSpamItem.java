/*
 * Holds one black-list or white-list rule: which events it covers, which of its two masks are in
 * force, and the masks themselves. Two rules are equal when their event types overlap, the same
 * masks are in force, and the values match. Phone masks are compared after normalization and text
 * masks ignoring case. hashCode hashes only the parts that equals reads, and the copy constructors
 * copy every field.
 */
package com.evvania.antispam;

import app.core.PhoneUtil;

import java.io.Serializable;

import app.core.IntHasher;

public class AntiSpamItem
implements Serializable {
    public static final int BLACK_ITEM = 1;
    public static final int MAX_TEXT_LENGTH = 140;
    public static final int PHONE_NUMBER_MASK = 1;
    public static final int SMS = 2;
    public static final int TEXT_MASK = 2;
    public static final int VOICE = 1;
    public static final int WHITE_ITEM = 2;
    private static final long serialVersionUID = 1;
    /**
     * Bit set of VOICE (1) and SMS (2).
     */
    public int mCellEventTypes;
    /**
     * Bit set of PHONE_NUMBER_MASK (1) and TEXT_MASK (2); only the flagged masks take part in
     * equals and hashCode.
     */
    public int mCellValidFields;
    public int mItemType;
    public String mPhoneNumberMask;
    public String mTextMask;

    public AntiSpamItem() {
    }

    public AntiSpamItem(int itemType) {
        this.mItemType = itemType;
    }

    public AntiSpamItem(AntiSpamItem antiSpamItem) {
        this.mItemType = antiSpamItem.mItemType;
        this.mCellEventTypes = antiSpamItem.mCellEventTypes;
        this.mCellValidFields = antiSpamItem.mCellValidFields;
        this.mPhoneNumberMask = antiSpamItem.mPhoneNumberMask;
        this.mTextMask = antiSpamItem.mTextMask;
    }

    public AntiSpamItem(com.evvania.free.antispam.AntiSpamItem antiSpamItem) {
        this.mItemType = antiSpamItem.mItemType;
        this.mCellEventTypes = antiSpamItem.mCellEventTypes;
        this.mCellValidFields = antiSpamItem.mCellValidFields;
        this.mPhoneNumberMask = antiSpamItem.mPhoneNumberMask;
        this.mTextMask = antiSpamItem.mTextMask;
    }

    /**
     * Two null masks count as equal; a single null counts as unequal.
     */
    private boolean checkPhoneNumbersEquality(String phoneNumberMask) {
        if (this.mPhoneNumberMask == null && phoneNumberMask == null) {
            return true;
        }
        if (this.mPhoneNumberMask != null && phoneNumberMask != null) {
            return PhoneUtil.normalizeNumber(this.mPhoneNumberMask).equals(PhoneUtil.normalizeNumber(phoneNumberMask));
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof AntiSpamItem)) {
            return false;
        }
        AntiSpamItem antiSpamItem = (AntiSpamItem)other;
        if (antiSpamItem == this) {
            return true;
        }
        // Equality needs overlap, not identity: a VOICE rule (1) equals a VOICE|SMS rule (3)
        // because 1 & 3 = 1, but not an SMS rule, because 1 & 2 = 0.
        if ((this.mCellEventTypes & antiSpamItem.mCellEventTypes) == 0) {
            return false;
        }
        if (this.mCellValidFields != antiSpamItem.mCellValidFields) {
            return false;
        }
        // Collects the masks that matched and requires that set to equal the flagged set; with
        // fields 3, equal phones but different text give 1, not 3, so the result is false.
        int matched = 0;
        if ((this.mCellValidFields & 1) != 0 && this.checkPhoneNumbersEquality(antiSpamItem.mPhoneNumberMask)) {
            matched = 0 | 1;
        }
        int result = matched;
        if ((this.mCellValidFields & 2) != 0) {
            result = matched;
            // A flagged text mask must be non-null here, or a NullPointerException is thrown.
            if (this.mTextMask.equalsIgnoreCase(antiSpamItem.mTextMask)) {
                result = matched | 2;
            }
        }
        return result == this.mCellValidFields;
    }

    @Override
    public int hashCode() {
        // Only the masks flagged in mCellValidFields are hashed, as equals reads only those; the
        // text mask adds its length, since equals ignores its case.
        int hash = IntHasher.combine(23, this.mCellValidFields);
        if ((this.mCellValidFields & 1) != 0 && this.mPhoneNumberMask != null) {
            hash = IntHasher.combine(hash, PhoneUtil.normalizeNumber(this.mPhoneNumberMask).hashCode());
        }
        if ((this.mCellValidFields & 2) != 0) {
            hash = IntHasher.combine(hash, this.mTextMask.length());
        }
        return hash;
    }
}
