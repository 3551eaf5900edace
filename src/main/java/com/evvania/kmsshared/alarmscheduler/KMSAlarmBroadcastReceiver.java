/*
 * Alarm receiver that, if permissions are granted, holds a wake lock and does the alarm work in a
 * new thread.
 */
package com.evvania.kmsshared.alarmscheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

import app.core.AlarmReceiverTask;
import app.core.DeviceIdentity;
import app.core.PermissionUtils;

public class KMSAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PermissionUtils.hasPermissions(KMSApplication.application, PermissionUtils.generalPermissions)) {
            return;
        }

        // The wake lock is taken before the thread starts, so the device stays awake after
        // onReceive returns.
        PowerManager.WakeLock acquireWakeLock = DeviceIdentity.acquireWakeLock(context, KMSAlarmBroadcastReceiver.class.getName());

        new Thread(new AlarmReceiverTask(this, acquireWakeLock)).start();
    }
}
