package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.SmsSentTaskV2;

/**
 * Receives the result of an SMS the app sent (the PendingIntent given with the message).
 */
public class SmsSentReceiverV2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new SmsSentTaskV2(this, intent).start();
    }
}
