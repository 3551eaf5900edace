package com.evvania.antispam;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evvania.kmsshared.KMSApplication;

import java.util.Enumeration;

import app.core.AppContext;
import app.core.ListMatcher;

/**
 * Call blocking through the contacts: while the mode blocks the black list, a contact whose number
 * is on it for calls goes straight to voicemail, and rings again once its number has left it.
 */
public class ContactsBlocker {

    /** A black-list rule that blocks calls by number. */
    public static boolean isBlockingItem(AntiSpamItem item) {
        return item.mItemType == AntiSpamItem.BLACK_ITEM && (item.mCellEventTypes & AntiSpamItem.VOICE) != 0
                && (item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0;
    }

    /**
     * After a black-list rule was added or removed, the contacts with its number follow the list;
     * with no rule (the whole list was deleted) every contact rings again.
     */
    public static void block(Context context, AntiSpamItem item) {
        if (item == null) {
            unblockAll();
        } else if (isBlockingItem(item)) {
            sync(context, item.mPhoneNumberMask);
        }
    }

    /** Call blocking follows the mode: on, the black list's numbers go to voicemail; off, none do. */
    public static void setBlockingEnabled(Context context, boolean enabled) {
        if (!enabled) {
            unblockAll();
            return;
        }
        Enumeration<AntiSpamItem> items = AntiSpamStorage.instance().getIterator(AntiSpamItem.BLACK_ITEM);
        while (items.hasMoreElements()) {
            block(context, items.nextElement());
        }
    }

    /** Before the app goes, the contacts ring again; then the system is asked to uninstall it. */
    public static void startUninstall(Activity activity) {
        unblockAll();
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * After a rule was edited or removed, the contacts with its old number, and unless it was
     * removed with its new one, follow the list. False where the contacts cannot be written.
     */
    public static boolean updateContacts(Context context, AntiSpamItem item, String oldNumber, boolean removed) {
        try {
            if (oldNumber != null) {
                sync(context, oldNumber);
            }
            if (!removed && (item.mCellValidFields & AntiSpamItem.PHONE_NUMBER_MASK) != 0) {
                sync(context, item.mPhoneNumberMask);
            }
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** When call blocking stops, every contact the blocker sent to voicemail rings again. */
    public static void unblockAll() {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.SEND_TO_VOICEMAIL, 0);
        KMSApplication.appContext.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts.SEND_TO_VOICEMAIL + "=?", new String[] {"1"});
    }

    private static void sync(Context context, String number) {
        ListMatcher blackList = new ListMatcher(1);
        if (number == null || number.length() == 0 || blackList.containsWildcard(number)) {
            return;
        }
        boolean blocked = (AppContext.getViewModelFactory().getMode() & 1) != 0 && blackList.isBlacklisted(number);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.SEND_TO_VOICEMAIL, blocked ? 1 : 0);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[] {ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                resolver.update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=?",
                        new String[] {cursor.getString(0)});
            }
        } finally {
            cursor.close();
        }
    }
}
