package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evvania.KisMainActivity;
import com.evvania.KisMainActivityTest;
import com.evvania.kmsshared.AppStartTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;
import com.evvania.rateus.gui.KMSRateUsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * The app's start books the rate-us prompt (event 5) on its scheduler; once its date has come, the
 * system's job, run through the app's JobService, raises it, and the launcher opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.SetUpApplication.class)
public class JobSchedulerServiceTest {
    @After
    public void forgetTheSettings() throws InterruptedException {
        AppStartTest.SetUpApplication.finish();
    }

    @Test
    public void theRateUsPromptTheStartBookedOpensOnceWhenItsJobHasRun() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(PermissionUtils.generalPermissions);
        // the days pass: the booked date comes
        KMSApplication.alarmScheduler.getStorage().getEvent(5).mNextDate = new Date();

        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        assertTrue(job.onStartJob(null));
        for (int i = 0; i < 200 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(job).getIsJobFinished());

        // the user brings the app back, and again later
        KisMainActivity main = KisMainActivityTest.openMainScreen();
        assertEquals(KMSRateUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        KisMainActivityTest.openMainScreen();
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
