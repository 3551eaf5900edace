package com.evvania.kmsshared.alarmscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.SettingsRegistry;
import app.core.TrialSettings;

@RunWith(RobolectricTestRunner.class)
public class RateUsPeriodicEventTest {
    private static final long FIFTEEN_DAYS = 15L * 24 * 60 * 60 * 1000;

    @Test
    public void theRateUsPromptIsRaisedEveryFifteenDaysAndNotBefore() {
        TrialSettings settings = SettingsRegistry.getTrialSettings();
        long later = System.currentTimeMillis() + FIFTEEN_DAYS / 3;
        settings.setValue(0, later);
        settings.setValue(1, false);
        settings.setValue(5, 0);
        settings.saveAll();

        assertEquals(later, new RateUsPeriodicEvent().getNextUTCDate().getTime());
        assertFalse(TrialSettings.isTrialActive());

        settings.setValue(0, System.currentTimeMillis() - 1000);
        long before = System.currentTimeMillis();
        RateUsPeriodicEvent due = new RateUsPeriodicEvent();
        long next = due.getNextUTCDate().getTime();
        assertTrue(next >= before + FIFTEEN_DAYS && next <= System.currentTimeMillis() + FIFTEEN_DAYS);
        assertEquals(next, ((Long) settings.getValue(0)).longValue());
        assertTrue(TrialSettings.isTrialActive());
        assertEquals(1, TrialSettings.getRetryCount());

        settings.setValue(1, false);
        due.onStartEvent();
        assertTrue(TrialSettings.isTrialActive());
        assertEquals(next, due.getNextUTCDate().getTime());
    }
}
