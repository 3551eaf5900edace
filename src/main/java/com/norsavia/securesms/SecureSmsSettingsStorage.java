package com.norsavia.securesms;

import android.content.Context;

import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.SettingsHolder2;

/**
 * The secure SMS list, kept in the host's storage like the anti-spam lists (AntiSpamStorage).
 */
public final class SecureSmsSettingsStorage extends GeneralSettingsStorage {
    private static final long serialVersionUID = 1L;

    private List<SecureSmsFilterItem> mItems;
    private transient ServiceStateStorage m_persistentStorage;

    private SecureSmsSettingsStorage(final Context context, ServiceStateStorage persistentStorage) {
        super(context, persistentStorage);
    }

    public static SecureSmsSettingsStorage newInstance(final Context context, ServiceStateStorage persistentStorage) {
        return new SettingsHolder2<SecureSmsSettingsStorage>(persistentStorage).getOrCreate(context, SecureSmsSettingsStorage.class);
    }

    @Override
    public void init(Context context, ServiceStateStorage persistentStorage) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        m_persistentStorage = persistentStorage;
    }

    public synchronized boolean checkItemExists(SecureSmsFilterItem item) {
        return mItems.contains(item);
    }

    /** False for a number already on the list. */
    public synchronized boolean add(SecureSmsFilterItem item) {
        return !mItems.contains(item) && mItems.add(item);
    }

    public synchronized boolean delete(SecureSmsFilterItem item) {
        return mItems.remove(item);
    }

    public synchronized void deleteAll() {
        mItems.clear();
    }

    public synchronized int getCount() {
        return mItems.size();
    }

    public synchronized SecureSmsFilterItem getItem(int index) {
        return mItems.get(index);
    }

    public synchronized Iterator<SecureSmsFilterItem> getIterator() {
        return mItems.iterator();
    }

    /** add, delete and deleteAll change memory only; this writes the list. */
    public synchronized void save() {
        try {
            new SettingsHolder2<SecureSmsSettingsStorage>(m_persistentStorage).setSettings(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
