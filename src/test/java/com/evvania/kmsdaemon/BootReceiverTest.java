package com.evvania.kmsdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.core.AppContext;
import app.core.EventHandler;

import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Background start: the boot broadcast starts the daemon service, and the daemon starts the
 * application's initialization off the main thread, which tells the bus when it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    /**
     * The settings of a first start: what an earlier test switched on (the call filter) stays off,
     * and what this start switched on stays out of the next test.
     */
    @Before
    @After
    public void firstStartSettings() {
        AppStartTest.SetUpApplication.forgetTheSettings();
    }

    @Test
    public void bootStartsTheDaemonWhichInitializesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final CountDownLatch announced = new CountDownLatch(1);
        AppContext.getEventBus().subscribe(KMSApplication.ClassicEntry.class, new EventHandler<KMSApplication.ClassicEntry>() {
            @Override
            public void handle(KMSApplication.ClassicEntry event) {
                if (event.getEventType() == KMSApplication.AppEvent.Initialized) {
                    announced.countDown();
                }
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // the app's start, on its own thread, may start the scheduler's service first
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !KMSDaemon.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(KMSDaemon.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(KMSDaemon.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !KMSApplication.getInstance().isInitialized(); i++) {
            Thread.sleep(50);
        }
        assertTrue(KMSApplication.getInstance().isInitialized());
        assertTrue("the bus heard the application initialized", announced.await(5, TimeUnit.SECONDS));
    }
}
