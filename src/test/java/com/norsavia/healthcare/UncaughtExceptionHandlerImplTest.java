package com.norsavia.healthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.dorrarex.standin.cloud.CloudServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Crashes: an uncaught exception is recorded before the previous handler gets it, and the next
 * health report carries it once.
 */
@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionHandlerImplTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        cloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void aCrashIsRecordedPassedOnAndReportedOnce() throws Exception {
        List<Throwable> passed = new ArrayList<>();
        UncaughtExceptionHandlerImpl handler = new UncaughtExceptionHandlerImpl();
        handler.previousHandler = (thread, throwable) -> passed.add(throwable);
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, passed.size());

        new HealthcareReportManager().sendReport();
        new HealthcareReportManager().sendReport();
        // Among the reports (with any that an earlier test's crash left waiting for a server), one
        // carries the crash.
        JSONArray reports = cloud.statistics("healthcare");
        int carrying = 0;
        for (int i = 0; i < reports.length(); i++) {
            if (reports.getJSONObject(i).optString("crashes").contains("java.lang.IllegalStateException: boom")) {
                carrying++;
            }
        }
        assertEquals(1, carrying);
        assertFalse(reports.getJSONObject(reports.length() - 1).optString("crashes").contains("boom"));
    }
}
