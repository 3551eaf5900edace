/*
 * Runnable run by JobSchedulerService when a job fires. It initializes the application if that is
 * allowed and not yet done, runs the due events of the application-wide scheduler and then reports
 * the job finished. jobFinished sits in a finally block, so the job is released even when
 * runDueEvents throws; false asks for no reschedule. If the global scheduler is not a
 * JobSchedulerScheduler, only a warning is logged and its events still run.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.job.JobParameters;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;

public class JobFinishTask implements Runnable {
    final JobParameters params;
    final JobSchedulerService service;
    private static final byte[] encodedStrings = {119, -62, -58, 3, -36, 14, 67, -81, 14, 3, -1, -3, -12, 18, 2, 69,
            -86, 16, 0, -2, 8, 70, -41, -36, 14, 16, -15, -4, 4, 2, -16, 10, 8, -12, 83, -72, -9, 84, -77, 0, -4, 85,
            -84, 3, 15, 2, -1, -5};
    private static int seed = 102;

    public JobFinishTask(JobSchedulerService jobSchedulerService, JobParameters jobParameters) {
        this.service = jobSchedulerService;
        this.params = jobParameters;
    }

    @Override
    @TargetApi(21)
    public void run() {
        // Initialization happens before KMSApplication.alarmScheduler is read below.
        if (Utils.canInitialize() && !KMSApplication.getInstance().isInitialized()) {
            KMSApplication.getInstance().initialize();
        }
        if (!(KMSApplication.alarmScheduler instanceof JobSchedulerScheduler)) {
            int first = -encodedStrings[22];
            int second = -encodedStrings[10];
            String decodeString = decodeString(first, second, second).intern();
            byte b2 = encodedStrings[10];
            byte b3 = encodedStrings[18];
            KMSLog.warning(decodeString, decodeString(b2, b3, b3).intern());
        }
        try {
            KMSApplication.alarmScheduler.runDueEvents();
        } finally {
            this.service.jobFinished(this.params, false);
        }
    }

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int seed2, int start, int endOffset) {
        // Builds 43 - endOffset * 40 bytes. The first is start + 74, and each next adds 1 -
        // source[index], reading the table from seed2 + 5 onward.
        int value = start + 74;
        int x = 0;
        byte[] source = encodedStrings;
        int length = 43 - endOffset * 40;
        int index = seed2 + 4;
        byte[] decodedBytes = new byte[length];
        if (source == null) {
            value = value + -index + 1;
        }
        while (true) {
            index++;
            decodedBytes[x++] = (byte) value;
            if (x == length) {
                return new String(decodedBytes, 0);
            }
            value = value + -source[index] + 1;
        }
    }
}
