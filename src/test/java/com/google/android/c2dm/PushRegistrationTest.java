package com.google.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.PreferenceHelper;

/**
 * Push job: a token refresh delivered to the app's instance-ID listener starts the registration
 * service; without Play services on the device no token is stored, so it books its own retry and
 * doubles the delay.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Test
    public void tokenRefreshRegistersAgainAndRetriesWithoutPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        // The services the app's start launched are not this job's.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Robolectric.buildService(GcmIdListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());

        GcmRegistrationIntentService service = Robolectric.buildService(GcmRegistrationIntentService.class, started).create().get();
        service.onHandleIntent(started);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
        assertNotNull("a retry is booked", retry);
        assertEquals(GcmRegistrationIntentService.class.getName(),
                shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("", PreferenceHelper.getString());
        assertEquals(60000L, PreferenceHelper.getLong());
    }
}
