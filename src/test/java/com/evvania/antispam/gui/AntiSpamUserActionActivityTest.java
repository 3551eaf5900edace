package com.evvania.antispam.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvania.antispam.AntiSpamItem;
import com.evvania.antispam.AntiSpamStorage;
import com.evvania.hero.R;
import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.CallFilterTestAccess;
import app.core.SettingsRegistry;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamUserActionActivityTest {
    /** The phone's SMS store: one inbox row once the message has landed; deletions are kept. */
    public static class SmsStore extends ContentProvider {
        Object[] row;
        final List<Uri> deleted = new ArrayList<Uri>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor inbox = new MatrixCursor(new String[] {"_id", "thread_id", "address", "body", "date"});
            if (row != null) {
                inbox.addRow(row);
            }
            return inbox;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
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

    private SmsStore sms;

    /** An SMS from a number on no list arrives and then shows up in the inbox: the user is asked. */
    private Intent askAfterSmsFrom(String number) {
        Application app = CallFilterTestAccess.freshApp();
        sms = Robolectric.setupContentProvider(SmsStore.class, "sms");
        SettingsRegistry.getTertiarySettings().setValue(2, 3);
        KMSApplication.getInstance().initialize();
        CallFilterTestAccess.deliverSms(number, "lunch today?");

        sms.row = new Object[] {7L, 3L, number, "lunch today?", System.currentTimeMillis()};
        app.getContentResolver().notifyChange(Telephony.Sms.Inbox.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiSpamUserActionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private AntiSpamUserActionActivity choose(Intent intent, int action) {
        AntiSpamUserActionActivity activity = Robolectric.buildActivity(AntiSpamUserActionActivity.class, intent).setup().get();
        ViewGroup buttons = activity.findViewById(R.id.user_action_buttons);
        ((Button) buttons.getChildAt(action)).performClick();
        return activity;
    }

    @Test
    public void alwaysBlockPutsTheNumberOnTheBlackListAndRemovesTheMessage() {
        Intent intent = askAfterSmsFrom("+15550333");
        AntiSpamUserActionActivity activity = Robolectric.buildActivity(AntiSpamUserActionActivity.class, intent).setup().get();
        assertEquals("+15550333", ((TextView) activity.findViewById(R.id.antispam_phone_number)).getText().toString());
        assertEquals("lunch today?", ((TextView) activity.findViewById(R.id.sms_anti_phishing_message)).getText().toString());

        activity = choose(intent, 2);
        AntiSpamItem rule = AntiSpamStorage.instance().getItem(1, 0);
        assertEquals("+15550333", rule.mPhoneNumberMask);
        assertEquals(AntiSpamItem.SMS, rule.mCellEventTypes);
        assertTrue(activity.isFinishing());
        Uri thread = Uri.withAppendedPath(Telephony.Sms.Conversations.CONTENT_URI, "3");
        assertEquals(thread, sms.deleted.get(0));
    }

    @Test
    public void alwaysAllowPutsTheNumberOnTheWhiteList() {
        choose(askAfterSmsFrom("+15550444"), 1);
        assertEquals("+15550444", AntiSpamStorage.instance().getItem(2, 0).mPhoneNumberMask);
        assertEquals(0, AntiSpamStorage.instance().getCount(1));
    }
}
