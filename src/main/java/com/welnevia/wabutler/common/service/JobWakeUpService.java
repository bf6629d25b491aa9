/*
 * A job service whose start command schedules a periodic job, with id 1, that targets this same
 * class. Each time the job runs, it checks the running-service list and starts PrintGPService on
 * phones below API 26 when that service is not running. The job returns false, so no work
 * continues after onStartJob returns.
 */
package com.welnevia.wabutler.common.service;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

import com.welnevia.wabutler.common.util.StringUtils;

import java.util.List;

public class JobWakeUpService extends JobService {

    /**
     * Scheduling again with the same id replaces the earlier job instead of adding a second one.
     */
    private int JobWakeUpId = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobInfo.Builder builder = new JobInfo.Builder(JobWakeUpId, new ComponentName(this, JobWakeUpService.class));
        builder.setPeriodic(2000);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());

        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!serviceAlive(PrintGPService.class.getName()) && StringUtils.isPhone(this) && android.os.Build.VERSION.SDK_INT < 26) {
            Intent service = new Intent(this, PrintGPService.class);
            startService(service);
        }

        // Returning false tells the scheduler the work finished synchronously, so the job is
        // released at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to retry the job when it is stopped early.
        return false;
    }

    private boolean serviceAlive(String serviceName) {
        // At most 100 running services are returned. A service beyond that limit is reported as
        // not running, and matching is by fully qualified class name.
        List runningServices = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(100);
        if (runningServices.size() <= 0)
            return false;
        for (int i = 0; i < runningServices.size(); i++) {
            if (((ActivityManager.RunningServiceInfo) runningServices.get(i)).service.getClassName().toString().equals(serviceName))
                return true;
        }
        return false;
    }

}
