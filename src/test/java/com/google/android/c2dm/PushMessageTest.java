package com.google.android.c2dm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PermissionUtils;

/**
 * Push job: a message delivered to the app's listener service before the app is up starts the
 * app first, and only with the start-up permissions granted; without them it is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void messageStartsTheAppOnlyWithItsPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(KMSApplication.getInstance().isInitialized());

        deliver();
        assertFalse("dropped without the start-up permissions", KMSApplication.getInstance().isInitialized());

        shadowOf(app).grantPermissions(PermissionUtils.generalPermissions);
        deliver();
        assertTrue(KMSApplication.getInstance().isInitialized());
    }

    /** A push message as the push client hands it to the declared service; returns once handled. */
    private static void deliver() throws InterruptedException {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender");
        Service service = Robolectric.buildService(GcmMessageListenerService.class, message).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
        assertTrue("the message was handled", shadowOf(service).isStoppedBySelf());
    }
}
