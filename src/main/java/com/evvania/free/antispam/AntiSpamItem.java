/*
 * Describes one black- or white-list rule that matches by phone number, by message text or both,
 * for voice calls and/or SMS. Bit flags say which event kinds and which fields the rule uses, and
 * only the flagged fields take part in equals and hashCode, which decide when two rules are
 * duplicates.
 */
package com.evvania.free.antispam;

import java.io.Serializable;

import app.core.IntHasher;

public class AntiSpamItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int WHITE_ITEM = 0x00000002;
	public static final int BLACK_ITEM = 0x00000001;

    public static final int PHONE_NUMBER_MASK = 0x00000001;
    public static final int TEXT_MASK = 0x00000002;
    
    public static final int VOICE = 1;
    public static final int SMS = 2;

    public static final int MAX_TEXT_LENGTH = 140;
    
    public int mItemType;
	
    public int mCellEventTypes;
    public int mCellValidFields;
    public String mPhoneNumberMask;
    public String mTextMask;
    
    public AntiSpamItem(){}
    
    public AntiSpamItem(int itemType){
    	mItemType = itemType;
    }
    
    public AntiSpamItem(AntiSpamItem item){
		mItemType = item.mItemType;
		mCellEventTypes = item.mCellEventTypes;
		mCellValidFields = item.mCellValidFields;
		mPhoneNumberMask = item.mPhoneNumberMask;
		mTextMask = item.mTextMask;
	}

	@Override
    public boolean equals(Object aThat) {
        if (aThat == null || !(aThat instanceof AntiSpamItem)) {
            return false;
        }

        final AntiSpamItem that = (AntiSpamItem)aThat;

        if (that == this) {
            return true;
        }
        
        // Rules clash when their event kinds overlap: VOICE|SMS (3) against SMS (2) gives 2, so
        // comparison goes on, while VOICE (1) against SMS (2) gives 0 and they differ.
        if ((mCellEventTypes & that.mCellEventTypes) == 0) {
			return false;
		}

		if (mCellValidFields != that.mCellValidFields) {
			return false;
		}
		
		int ret = 0;

		if ((mCellValidFields & PHONE_NUMBER_MASK) != 0) {
			if (mPhoneNumberMask.equals(that.mPhoneNumberMask)) {
				ret |= PHONE_NUMBER_MASK;
			}
		}

	    if ((mCellValidFields & TEXT_MASK) != 0) {
				if (mTextMask.equalsIgnoreCase(that.mTextMask)) {
					ret |= TEXT_MASK;
				}
		}

	    // Every flagged field must match; with both flags set (3), a matching number but different
	    // text leaves ret at 1, so the result is false.
	    return ret == mCellValidFields;
    }

    @Override
    public int hashCode() {
        final int seed = 23;
        int result = seed;
        result = IntHasher.combine(result, this.mCellValidFields);
        // Event types stay out of the hash because equals only needs them to overlap, not to be
        // equal.
        if ((mCellValidFields & PHONE_NUMBER_MASK) != 0 && mPhoneNumberMask != null) {
            result = IntHasher.combine(result, this.mPhoneNumberMask.hashCode());
        }
        if ((mCellValidFields & TEXT_MASK) != 0 && mTextMask != null) {
            result = IntHasher.combine(result, caseInsensitiveHash(this.mTextMask));
        }
        return result;
    }

    /**
     * Folds each code point to upper and then lower case, as equalsIgnoreCase does, so "Spam" and
     * "SPAM" hash alike and stay consistent with the text test in equals.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }
}
