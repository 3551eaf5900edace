package com.evvania.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.BeepAlarm;

/**
 * Stops the "find my phone" beep when its notification is tapped.
 */
public class CancelBeepReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BeepAlarm.getInstance().stop();
    }
}
