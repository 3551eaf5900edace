package app.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

/**
 * At the filter's start, offers each inbox message to the filters once, so that messages that
 * came while the app was not running are filtered too; the filter's own date check leaves those
 * older than its last reset alone.
 */
class SmsScanThread extends Thread {
    private final Context context;

    SmsScanThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, null, null, null);
        } catch (SecurityException e) {
            return;
        }
        if (cursor == null) {
            return;
        }
        try {
            CallSmsGuard guard = AppContext.getSessionInfo();
            while (cursor.moveToNext()) {
                guard.post(CallSmsGuard.inboxSms(cursor));
            }
        } finally {
            cursor.close();
        }
    }
}
