package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The scheduler that the app's start makes books an event with the system's JobScheduler, and the
 * job, fired through the app's JobService, runs the event's work.
 */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {
    @Test
    public void theRateUsPromptIsBookedAndRaisedWhenItsJobFires() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(PermissionUtils.generalPermissions);
        assertTrue(KMSApplication.alarmScheduler instanceof JobSchedulerScheduler);

        // The prompt is due in a second and a half, within the scheduler's slack.
        TrialSettings settings = SettingsRegistry.getTrialSettings();
        settings.setValue(0, System.currentTimeMillis() + 1500);
        settings.setValue(1, false);
        settings.saveAll();
        KMSApplication.alarmScheduler.schedule(5);
        // The scheduler is the process's, made at the first start with that application.
        JobScheduler system = KMSApplication.alarmScheduler.context.getSystemService(JobScheduler.class);
        JobInfo job = system.getPendingJob(5);
        assertNotNull("the prompt is booked with the system", job);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.getMinLatencyMillis() <= 1500);
        assertFalse(TrialSettings.isTrialActive());

        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        // The app's code only hands the system's parameters back when the job is done.
        assertTrue("the work goes on in the background", service.onStartJob(null));
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the job reports itself finished", shadowOf(service).getIsJobFinished());
        assertTrue("the prompt is raised", TrialSettings.isTrialActive());
    }
}
