package com.evvania.selfprotection;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppContext;

import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.evvania.AndroidEventType;

/**
 * The app's device administrator: it lets the anti-theft commands lock and wipe the device and
 * keeps the app from being removed while it is on. Each change of the admin state is announced
 * (the device-admin-inactive issue follows it) and the anti-theft command statuses are sent anew.
 */
public class DeviceAdmin extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        AppContext.getEventBus().publish(AndroidEventType.DeviceAdminEnabled.newEvent());
        AppContext.getEventBus().publish(AntiThiefBusEventType.AtCommandStatusesChanged.newEvent());
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        AppContext.getEventBus().publish(AndroidEventType.DeviceAdminDisabled.newEvent());
        AppContext.getEventBus().publish(AntiThiefBusEventType.AtCommandStatusesChanged.newEvent());
    }
}
