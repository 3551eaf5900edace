package app.core;

import static org.junit.Assert.assertEquals;

import com.google.android.apps.analytics.easytracking.GA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics job: the app's start registers its screen tracker, so each screen's start and stop
 * goes to analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    @Test
    public void aScreensStartAndStopAreReportedToAnalytics() {
        ActivityController<StopBeepActivity> screen = Robolectric.buildActivity(StopBeepActivity.class).setup();
        String shown = screen.get().toString();
        assertEquals("the start", 1, reportsOf(shown));

        screen.stop();
        assertEquals("the start and the stop", 2, reportsOf(shown));
    }

    private static long reportsOf(String screen) {
        return ShadowLog.getLogsForTag(GA.難經本義).stream().filter(log -> log.msg.contains(screen)).count();
    }
}
