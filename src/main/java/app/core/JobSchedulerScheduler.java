/*
 * Keeps the earliest pending event as a JobScheduler job that targets JobSchedulerService. The
 * constructor looks up the JobScheduler, builds the ComponentName used for every job and starts
 * JobSchedulerService. scheduleWithSystem turns the event's time into a delay from now and asks
 * for a job that runs no earlier than that delay and no later than missedThresholdMs after it. The
 * job id is the event's job id, so scheduling the same event again replaces its job. start runs
 * any events that are already due.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvania.kmsshared.alarmscheduler.AlarmEvent;
import com.evvania.kmsshared.alarmscheduler.JobSchedulerService;

import java.util.List;

public class JobSchedulerScheduler extends AlarmSchedulerBase {
    private static int seed5 = 49;
    private static final byte[] encodedStrings3 = {25, -87, 101, -87, 5, -13, 17, -16, 5, -3, -1, 17, -9,
            -7, 13, 44, 6, -9, -8, -68, 78, 1, -79, 83, -16, 5, -3, -1, 17, -9, -7, -69, 69, 17, -17, 9, 6, -84};

    private final ComponentName componentName;
    private final JobScheduler jobScheduler;

    @TargetApi(21)
    public JobSchedulerScheduler(Context context, EventSource eventSource) {
        super(context, eventSource);
        this.componentName = new ComponentName(context, JobSchedulerService.class);
        byte b = encodedStrings3[21];
        this.jobScheduler = (JobScheduler) context.getSystemService(decodeString(b, b, b).intern());
        context.startService(new Intent(context, JobSchedulerService.class));
    }

    @Override
    @TargetApi(21)
    public void scheduleWithSystem(AlarmEvent event, List<Integer> list) {
        if (event != null && event.getNextUTCDate() != null) {
            // A past time would give a negative delay, so it is clamped to 0. An event 2 s ago
            // gets a latency of 0 and a deadline of 5000 ms.
            long delay = event.getNextUTCDate().getTime() - System.currentTimeMillis();
            if (delay < 0) {
                delay = 0;
            }
            // JobScheduler.schedule returns 0 (RESULT_FAILURE) when the job is refused. The
            // exception then escapes saveStorage before storeEvents, so the file is not written on
            // that call.
            if (this.jobScheduler.schedule(new JobInfo.Builder(event.getJobId(), this.componentName).setMinimumLatency(delay).setOverrideDeadline(missedThresholdMs + delay).build()) == 0) {
                int i = encodedStrings3[21] - 1;
                throw new IllegalArgumentException(decodeString(i, i, i).intern() + event);
            }
        }
    }

    @Override
    public void start() {
        runDueEvents();
    }

    // Decodes an obfuscated string from encodedStrings3.
    private static String decodeString(int seed3, int seed2, int start) {
        // Builds 24 - start * 12 bytes. The first is seed3 * 39 + 67, and each next adds
        // source[index], reading the table from 15 - seed2 * 11 onward.
        int x = 0;
        int index = 14 - seed2 * 11;
        int value = seed3 * 39 + 67;
        byte[] source = encodedStrings3;
        int length = 24 - start * 12;
        byte[] decodedBytes = new byte[length];
        if (source == null) {
            value += length;
        }
        while (true) {
            index++;
            decodedBytes[x] = (byte) value;
            if (++x == length) {
                return new String(decodedBytes, 0);
            }
            value += source[index];
        }
    }
}
