package com.evvania.antispam;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.CallFilterTestAccess;

@RunWith(RobolectricTestRunner.class)
public class ContactsBlockerTest {
    /** The contacts: every number belongs to contact 5; each write is kept as "voicemail where". */
    public static class Contacts extends ContentProvider {
        final List<String> writes = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.PhoneLookup._ID});
            contacts.addRow(new Object[] {"5"});
            return contacts;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            writes.add(values.getAsInteger(ContactsContract.Contacts.SEND_TO_VOICEMAIL) + " " + args[0]);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    @Test
    public void blackListedCallersGoToVoicemailOnlyWhileTheModeBlocksThem() {
        Application app = CallFilterTestAccess.freshApp();
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AntiSpamItem rule = CallFilterTestAccess.rule(AntiSpamItem.BLACK_ITEM, "+15550111");
        AntiSpamStorage.instance().create(rule);

        ContactsBlocker.block(app, rule);
        AppContext.getViewModelFactory().setMode(1);
        ContactsBlocker.block(app, rule);
        ContactsBlocker.setBlockingEnabled(app, false);
        AntiSpamStorage.instance().delete(AntiSpamItem.BLACK_ITEM, 0);
        AppContext.getViewModelFactory().setMode(3);
        ContactsBlocker.block(app, rule);

        // off: rings; black list mode: voicemail; mode without the black list: every contact rings
        // again; rule removed: rings
        assertEquals("[0 5, 1 5, 0 1, 0 5]", contacts.writes.toString());
    }
}
