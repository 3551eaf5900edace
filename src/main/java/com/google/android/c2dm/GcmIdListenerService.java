/*
 * When the Instance ID token is refreshed, this starts GcmRegistrationIntentService, which fetches
 * the token again and reports it if it changed.
 */
package com.google.android.c2dm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Identifier Token Listener
 */
public class GcmIdListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        startService(new Intent(this, GcmRegistrationIntentService.class));
    }
}
