package com.google.android.gms.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.core.HostContext;

@RunWith(RobolectricTestRunner.class)
public class CampaignTrackingTest {

    private static void drainWorker(HostContext context) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        context.getDispatcher().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** What the app store does after an install: the referrer broadcast, then the service it starts. */
    private static ServiceController<CampaignTrackingService> storeSendsReferrer(Application app, String referrer, int startId) {
        // The services the app's start launched are not this job's.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CampaignTrackingService.class.getName(), started.getComponent().getClassName());
        ServiceController<CampaignTrackingService> service = Robolectric.buildService(CampaignTrackingService.class, started).create();
        service.startCommand(0, startId);
        return service;
    }

    @Test
    public void theInstallCampaignIsKeptOnceAndTheServiceStopsAfterIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String campaign = "utm_source=store&utm_medium=banner&utm_campaign=spring";

        ServiceController<CampaignTrackingService> first = storeSendsReferrer(app, campaign, 1);
        HostContext analytics = HostContext.getInstance(app);
        drainWorker(analytics);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        drainWorker(analytics);
        assertEquals(campaign, storedCampaign(analytics));

        // A second, different campaign does not replace the first one.
        storeSendsReferrer(app, "utm_source=other", 2);
        drainWorker(analytics);
        assertEquals(campaign, storedCampaign(analytics));
    }

    @Test
    public void aReferrerThatIsNoQueryIsNotKept() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        storeSendsReferrer(app, "%zz not a query", 1);
        HostContext analytics = HostContext.getInstance(app);
        drainWorker(analytics);
        assertNull(storedCampaign(analytics));
    }

    @Test
    public void aCampaignLongerThanAHitCanHoldIsCutToThatLength() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HostContext analytics = HostContext.getInstance(app);
        int limit = analytics.getConfig().getMaxLength();
        StringBuilder campaign = new StringBuilder("utm_source=");
        while (campaign.length() < limit + 100) {
            campaign.append('a');
        }
        storeSendsReferrer(app, campaign.toString(), 1);
        drainWorker(analytics);
        assertEquals(campaign.substring(0, limit), storedCampaign(analytics));
    }

    private static String storedCampaign(HostContext analytics) throws InterruptedException {
        final String[] value = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        analytics.getDispatcher().execute(() -> {
            value[0] = analytics.getTracker().getStoredString();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return value[0];
    }
}
