package com.norsavia.antispam.impl;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.EmptyAntiSpamIterator;
import app.core.SettingsHolder2;

/**
 * Storage of the anti-spam black and white lists and settings.
 */
public final class AntiSpamStorage extends GeneralSettingsStorage {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;

    private List<AntiSpamItem> mBlackItems;
    private List<AntiSpamItem>  mWhiteItems;
    private SdkAntispamSettings mSettings;
    /**
     * Transient fields are not serialized; init sets them again on every load, and save needs
     * m_persistentStorage.
     */
    private transient ServiceStateStorage m_persistentStorage;
    protected transient Context mContext;




    /**
     * Instances are obtained through newInstance.
     */
    @NotObfuscated
    private AntiSpamStorage(final Context context, ServiceStateStorage persistentStorage) {
        super(context, persistentStorage);
    }

    /**
     * @param list list to search
     * @param item item to look for
     * @param skipIndex index of the list entry to ignore, or -1
     * @return true if an equal item is already in the list
     */
    private synchronized boolean checkItemExists(List<AntiSpamItem> list,
                                                 AntiSpamItem item,
                                                 int skipIndex)
    {
        // Matching uses AntiSpamItem.equals, so text masks that differ only in case count as
        // duplicates.
        for(int i = 0; i < list.size(); ++i) {
            AntiSpamItem curItem = list.get(i);
            // skipIndex lets an entry be checked against its own list without matching itself; -1
            // skips nothing.
            if(i == skipIndex) {
                continue;
            }
            if(curItem.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param item item to check
     * @return true if the item is valid
     */
    private boolean checkItemValid(AntiSpamItem item) {
        // A valid item names at least one event type, at least one mask flag and a known list; the
        // masks themselves are not checked for null.
        if((item == null) ||
                (0 == item.mCellEventTypes)||
                (0 == item.mCellValidFields)||
                ((item.mItemType != AntiSpamItem.BLACK_ITEM) &&
                        (item.mItemType != AntiSpamItem.WHITE_ITEM)))
        {
            return false;
        }
        return true;
    }

    
    private static final AntiSpamStorage load(final Context context, ServiceStateStorage appDbManager) {
        SettingsHolder2<AntiSpamStorage> holder = new SettingsHolder2<>(appDbManager);
        return holder.getOrCreate(context, AntiSpamStorage.class);
    }

    public static final AntiSpamStorage newInstance(final Context context, ServiceStateStorage appDbManager) {
        return load(context, appDbManager);
    }

    /**
     * @param item item to look for
     * @return true if an equal item is already in one of the lists
     */
    public boolean checkItemExists(AntiSpamItem item) {
        return checkItemExists(item, -1, -1);
    }

    /**
     * Checks both lists for an equal item, ignoring the entry at index in the given list.
     */
    public boolean checkItemExists(AntiSpamItem item, int list, int index) {
        // index is skipped only in the list named by list, and the other list is searched in full.
        // Any other list value skips nothing.
        switch (list) {
            case 1:
                return checkItemExists(mBlackItems, item, index) || checkItemExists(mWhiteItems, item, -1);
            case 2:
                return checkItemExists(mBlackItems, item, -1) || checkItemExists(mWhiteItems, item, index);
            default:
                return checkItemExists(mBlackItems, item, -1) || checkItemExists(mWhiteItems, item, -1);
        }
    }

    /**
     * Adds an item to its list
     * @param item new item
     * @return 0 on success, -4 if the item is invalid, -2 if it already exists
     */
    public synchronized int create(AntiSpamItem item) {
        // Validity is checked first, so an invalid item reports -4 even when an equal item exists.
        if(false == checkItemValid(item)) {
            return -4;
        }
        // The search covers both lists, so an equal entry on the other list also gives -2.
        if(checkItemExists(item)) {
            return -2;
        }
        // The caller's object is stored as is, not copied; changing it later changes the stored
        // entry.
        if(item.mItemType == AntiSpamItem.BLACK_ITEM) {
            mBlackItems.add(item);
        }  else if (item.mItemType == AntiSpamItem.WHITE_ITEM){
            mWhiteItems.add(item);
        }  else {
            return -4;
        }
        return 0;
    }

    /**
     * Removes an item from a list
     * @param list 1 for the black list, 2 for the white list
     * @param index index of the item in the list
     * @return 0 on success, -4 for an unknown list, -3 if the index is out of range
     */
    public synchronized int delete(int list, int index) {
        List<AntiSpamItem> items;
        switch (list) {
            case 1:
                items = mBlackItems;
                break;
            case 2:
                items = mWhiteItems;
                break;
            default:
                return -4;
        }
        // Removing an entry shifts every later index down by one.
        if (index < 0 || index >= items.size()){
            return -3;
        }else {
            items.remove(index);
        }
        return 0;
    }
    
    /**
     * Removes all items from a list
     * @param list 1 for the black list, 2 for the white list
     * @return 0 on success, -4 for an unknown list
     */
    public synchronized int deleteAll(int list) {
        List<AntiSpamItem> items;
        switch (list) {
            case 1:
                items = mBlackItems;
                break;
            case 2:
                items = mWhiteItems;
                break;
            default:
                return -4;
        }
        items.clear();
        return 0;
    }

    /**
     * @param list 1 for the black list, 2 for the white list
     * @return number of items in the list, 0 for an unknown list
     */
    public synchronized int getCount(int list) {
        // An unknown list gives 0 here instead of an error code.
        switch (list) {
            case 1:
                return mBlackItems.size();
            case 2:
                return mWhiteItems.size();
            default:
                return 0;
        }
    }

    /**
     * @param list 1 for the black list, 2 for the white list
     * @param index index of the item in the list
     * @return copy of the item
     */
    public synchronized AntiSpamItem getItem(int list, int index) {
        List<AntiSpamItem> items;
        switch (list) {
            case 1:
                items = mBlackItems;
                break;
            case 2:
                items = mWhiteItems;
                break;
            default:
                // Unlike delete, bad arguments throw here instead of returning an error code.
                throw new IllegalArgumentException();
        }
        if (index < 0 || index >= items.size()){
            throw new IndexOutOfBoundsException();
        }
        // A copy is returned, so changes to it do not reach the stored list.
        return new AntiSpamItem(items.get(index));
    }

    /**
     * The iterator walks the live list after this lock is released. A create, delete or deleteAll
     * during iteration can make the ArrayList iterator throw ConcurrentModificationException, and
     * its remove changes the stored list.
     */
    public synchronized Iterator<AntiSpamItem> getIterator(int list) {
        switch (list) {
            case 1:
                return mBlackItems.iterator();
            case 2:
                return mWhiteItems.iterator();
            default:
                return new EmptyAntiSpamIterator(this);
        }
    }

    public synchronized int getBlackListCount() {
        return mBlackItems.size();
    }

    public synchronized int getWhiteListCount() {
        return mWhiteItems.size();
    }

    /**
     * Returns the stored settings object itself, not a copy; changes to it are written by the next
     * save.
     */
    public SdkAntispamSettings getSettings() {
        return mSettings;
    }
    
    public int getBlackWhiteFlags() {
        return mSettings.getBlackWhiteFlags();
    }

    public void setBlackWhiteFlags(int flags) {
        mSettings.setBlackWhiteFlags(flags);
    }
    
    @Override
    public void init(Context context, ServiceStateStorage persistentStorage) {
        // Fields already loaded are kept; only missing ones get empty defaults.
        if (mBlackItems == null){
            mBlackItems = new ArrayList<>();
        }
        if (mWhiteItems == null){
            mWhiteItems = new ArrayList<>();
        }
        if(mSettings == null) {
            mSettings = new SdkAntispamSettings();
        }
        // Context and storage are transient, so they are set on every init.
        mContext = context;
        m_persistentStorage = persistentStorage;

    }

    /**
     * create, delete and deleteAll only change memory; this writes the whole object, both lists
     * and settings, through the storage captured by init.
     */
    public synchronized void save() throws IOException {
        SettingsHolder2<AntiSpamStorage> holder = new SettingsHolder2<>(m_persistentStorage);
        holder.setSettings(this);
    }
}
