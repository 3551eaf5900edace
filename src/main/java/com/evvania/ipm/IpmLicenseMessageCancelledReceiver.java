package com.evvania.ipm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.kmsshared.KMSApplication;

/**
 * The user dismissed the notification of a licence message: the message is marked as not to be
 * notified again (it stays on its screen).
 */
public class IpmLicenseMessageCancelledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Long id = IpmMessageCancelledReceiver.messageId(intent);
        if (id != null) {
            KMSApplication.getInstance().getScheduleStore().clearFrom(id);
            GA.難經本義(GA.LNCSActions.LNCSclosed);
        }
    }
}
