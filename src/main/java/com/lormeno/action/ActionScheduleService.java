package com.lormeno.action;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.lormeno.user.UserVerifier;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the upload of the recorded actions, and keeps an organic user's action counts daily.
 */
public class ActionScheduleService {

    public static final String UPLOAD_JOB_TAG = "job_demo_tag";

    /**
     * An organic (not verified) user's counts start over each day; a verified user's keep adding up.
     */
    public static void resetOrganicCount(Context context) {
        ActionTimesHelper helper = ActionTimesHelper.getInstance();
        if (!UserVerifier.getInstance().isVerifiedUser() && helper.getStartDay() != ActionTimesHelper.today()) {
            helper.restart();
        }
    }

    /**
     * Schedules the periodic upload job once; a scheduled one is kept.
     */
    public static void scheduleUpload(Context context) {
        JobManager manager = JobManager.create(context);
        if (manager.getAllJobRequestsForTag(UPLOAD_JOB_TAG).isEmpty()) {
            new JobRequest.Builder(UPLOAD_JOB_TAG)
                    .setPeriodic(TimeUnit.HOURS.toMillis(6))
                    .build()
                    .schedule();
        }
    }
}
