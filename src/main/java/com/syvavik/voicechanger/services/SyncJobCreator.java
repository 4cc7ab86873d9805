/*
 * Supplies SyncJob instances to the Evernote android-job library. The nested receiver registers a
 * new creator with the JobManager when the library asks for creators, and create then maps each
 * scheduled job's tag to a fresh job.
 */
package com.syvavik.voicechanger.services;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class SyncJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        Job job;
        switch (tag) {
            case "job_demo_tag":
                job = new SyncJob();
                break;
            // Any other tag yields null, so this creator supplies no job for it.
            default:
                job = null;
                break;
        }
        return job;
    }

    public static final class AddReceiver extends JobCreator.AddJobCreatorReceiver {

        @Override
        protected void addJobCreator(Context context, JobManager managerCreator) {
            managerCreator.addJobCreator(new SyncJobCreator());
        }
    }
}
