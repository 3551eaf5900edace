package com.evvania.ipm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvania.kmsshared.KMSApplication;

/**
 * The user dismissed the notification of a news message: the message is marked, so that it is no
 * longer opened by itself. The notification's delete intent carries the message's id, the only
 * number among its extras.
 */
public class IpmMessageCancelledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Long id = messageId(intent);
        if (id != null) {
            KMSApplication.getInstance().getScheduleStore().notifyChanged(id);
        }
    }

    static Long messageId(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Long) {
                    return (Long) value;
                }
            }
        }
        return null;
    }
}
