/*
 * JobScheduler entry point. After the general permissions check it hands each job to a single
 * background thread.
 */
package com.evvania.kmsshared.alarmscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.JobFinishTask;
import app.core.PermissionUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    /**
     * One thread, so jobs run one after another and off the main thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (!PermissionUtils.hasPermissions(KMSApplication.application, PermissionUtils.generalPermissions)) {
            // Returning false tells JobScheduler that no work is pending for this job.
            return false;
        }

        executor.execute(new JobFinishTask(this, jobParameters));

        // True keeps the job active until jobFinished is called for these parameters.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks JobScheduler not to reschedule a job it stopped.
        return false;
    }
}
