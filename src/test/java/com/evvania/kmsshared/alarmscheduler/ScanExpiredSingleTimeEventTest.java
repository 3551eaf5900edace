package com.evvania.kmsshared.alarmscheduler;

import static org.junit.Assert.assertEquals;

import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AntivirusEventResult;
import app.core.AppContext;
import app.core.EventHandler;
import app.core.SettingsRegistry;

/**
 * The last scan grows old after two weeks: only then does the scan expiry event tell the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExpiredSingleTimeEventTest {
    private final List<AntivirusEventType> published = new ArrayList<>();

    private void fireWithLastScanDaysAgo(long days) {
        SettingsRegistry.getPrimarySettings().setSizeBytes(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
        new ScanExpiredSingleTimeEvent().onStartEvent();
        AppStartTest.deliverTheEvents();
    }

    @Test
    public void aScanOlderThanTwoWeeksExpiresAYoungerOneDoesNot() {
        AppContext.getEventBus().subscribe(AntivirusEventResult.class, new EventHandler<AntivirusEventResult>() {
            @Override
            public void handle(AntivirusEventResult event) {
                published.add(event.getEventType());
            }
        });

        fireWithLastScanDaysAgo(13);
        assertEquals(0, published.size());

        fireWithLastScanDaysAgo(15);
        assertEquals(1, published.size());
        assertEquals(AntivirusEventType.ScanExpired, published.get(0));
    }
}
