package com.google.android.gms.iid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Stand-in for the instance-ID library's lookup of the package that serves push registrations.
 */
public class zzc {
    static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";

    /** The package of the first service that takes registration requests, or null if none does. */
    public static String zzaE(Context context) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(ACTION_REGISTER), 0);
        return services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }
}
