/*
 * Runs two of the app's background paths under Robolectric. The scheduled upload job is executed
 * by hand through the job library's common runner, as the platform job service would, and must
 * turn stored actions into event records. The install-referrer broadcast must keep or clear the
 * verified-user flag depending on whether it carries a referrer extra.
 */
package com.syvavik.voicechanger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.lormeno.SSdkManager;
import com.lormeno.action.ActionManage;
import com.lormeno.action.ActionScheduleService;
import com.lormeno.user.UserVerifier;
import com.syvavik.voicechanger.AppTest;
import com.talrabex.StatReporter;
import com.talrabex.db.ActionDbHelper;
import com.talrabex.db.StatRecordDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();

    @Test
    public void theScheduledUploadJobMovesActionsIntoStats() {
        ActionManage.getInstance().insertOrUpdate(context, "oncreate", ActionManage.OperationCode.oncreate, null, true);
        // The extra argument 5 is part of the record data checked at the end.
        ActionManage.getInstance().insertOrUpdate(context, "guiderate_content", ActionManage.OperationCode.guiderate_content, null, true, 5);
        ActionScheduleService.scheduleUpload(context);
        // Scheduling twice must still leave one request under the tag.
        ActionScheduleService.scheduleUpload(context);
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("job_demo_tag").size());
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("job_demo_tag").iterator().next();

        // run it as the platform's job service does
        JobProxy.Common common = new JobProxy.Common(
                Robolectric.buildService(PlatformJobService.class).create().get(), new JobCat("test"), request.getJobId());
        // Fetching the pending request and marking it starting are the steps taken before the job
        // runs; executeJobRequest then runs it on the calling thread.
        JobRequest pending = common.getPendingRequest(true, true);
        common.markStarting(pending);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(pending, null));

        // The upload empties the action table and writes one event record per action, two here,
        // the second holding the guiderate_content action with its extra value.
        assertTrue(ActionDbHelper.getInstance(context).queryAll().isEmpty());
        assertEquals(2, StatRecordDao.getInstance(context).queryByProtocol(StatReporter.PROTOCOL_EVENT).size());
        assertTrue(StatRecordDao.getInstance(context).queryByProtocol(StatReporter.PROTOCOL_EVENT).get(1)
                .dataInfo.contains("||5||1||guiderate_content||1||"));
    }

    @Test
    public void aReferrerBroadcastWithoutReferrerUnverifiesTheUser() {
        UserVerifier.getInstance().setVerifyUser(true);
        // A broadcast with a referrer extra keeps the user verified and stores the referrer in
        // preferences.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x"));
        // Runs the main looper so the broadcast is delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserVerifier.getInstance().isVerifiedUser());
        assertEquals("utm_source=x", context.getSharedPreferences("adjust_preferences", 0).getString("install_referrer", null));

        // The same broadcast without the extra clears the verified flag.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserVerifier.getInstance().isVerifiedUser());
    }
}
