package com.evvania.kmsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppContext;
import app.core.ScreenStateTask;

/**
 * Remembers whether the screen is on, and lets privacy protection follow it; KMSDaemon registers it.
 */
public class ScreenStateChangedReceiver extends BroadcastReceiver {
    private static volatile boolean screenOn = true;

    public static boolean getScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
        }
        // Privacy protection follows the screen: hidden again when it goes off, as its settings say.
        AppContext.getMainHandler().post(new ScreenStateTask(this, context));
    }
}
