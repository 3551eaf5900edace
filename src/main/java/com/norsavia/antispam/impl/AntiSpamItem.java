package com.norsavia.antispam.impl;

import java.io.Serializable;

import app.core.IntHasher;

/**
 * Entry of the anti-spam black or white list.
 */
public class AntiSpamItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * BLACK_ITEM and WHITE_ITEM equal the list numbers 1 and 2 that AntiSpamStorage takes as its
     * list argument.
     */
    public static final int BLACK_ITEM = 0x01;

    public static final int WHITE_ITEM = 0x02;

    /**
     * List the item belongs to: {@link #BLACK_ITEM} or {@link #WHITE_ITEM}
     */
    public int mItemType;

    /**
     * Event types the item applies to ({@link #VOICE}, {@link #SMS})
     */
    public int mCellEventTypes;
    
    /**
     * Which masks are set ({@link #PHONE_NUMBER_MASK}, {@link #TEXT_MASK})
     */
    public int mCellValidFields;

    public String mPhoneNumberMask;
    
    public String mTextMask;

    public static final int PHONE_NUMBER_MASK = 0x01;
    
    public static final int TEXT_MASK = 0x02;
    
    /**
     * VOICE and SMS are bits and may be combined: event types 3 (VOICE | SMS) overlap event types
     * 2, since 3 & 2 = 2.
     */
    public static final int VOICE = 0x01;
    
    public static final int SMS = 0x02;
        
    public final static int MAX_TEXT_LENGTH = 140;
    
    public AntiSpamItem() {
    }
        
    /**
     * @param itemType item type
     */
    public AntiSpamItem(int itemType) {
        mItemType = itemType;
    }
    
    /**
     * Copy constructor
     * @param item item to copy
     */
    public AntiSpamItem(AntiSpamItem item) {
        mItemType = item.mItemType;
        mCellEventTypes = item.mCellEventTypes;
        mCellValidFields = item.mCellValidFields;
        mPhoneNumberMask = item.mPhoneNumberMask;
        mTextMask = item.mTextMask;
    }

    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // mItemType is never compared, so a black and a white entry with the same masks are equal,
        // and the storage's duplicate search catches an entry already on the other list.
        if(obj == null || false ==(obj instanceof AntiSpamItem)) {
            return false;
        }
        AntiSpamItem item = (AntiSpamItem)obj;
        if(item == this) {
            return true;
        }
        // Items must share at least one event type
        if(0 == ((mCellEventTypes) & (item.mCellEventTypes))) {
            return false;
        }
        if(mCellValidFields !=  item.mCellValidFields) {
            return false;
        }
        // Collect the set masks that match
        int result = 0;
        // Every mask flagged in mCellValidFields must be non-null on this item; an unflagged mask
        // is not read here.
        if((0 != (mCellValidFields & PHONE_NUMBER_MASK)) && 
                (mPhoneNumberMask.equals(item.mPhoneNumberMask))) 
        {
            result |= PHONE_NUMBER_MASK;
        }
        // Text masks are compared ignoring case
        if((0 != (mCellValidFields & TEXT_MASK)) && 
                (mTextMask.equalsIgnoreCase(item.mTextMask))) 
        {
            result |= TEXT_MASK;
        }
        // Equal only if every set mask matches
        return (result == mCellValidFields);
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the masks flagged in mCellValidFields are hashed, as equals reads only those; the
        // text mask adds its length, since equals ignores its case.
        int result = 23;
        result = IntHasher.combine(result, mCellValidFields);
        if(0 != (mCellValidFields & PHONE_NUMBER_MASK)) {
            result = IntHasher.combine(result, mPhoneNumberMask.hashCode());
        }
        if(0 != (mCellValidFields & TEXT_MASK)) {
            result = IntHasher.combine(result, mTextMask.length());
        }
        return result;
    }

}
