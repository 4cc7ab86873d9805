package com.syvavik.voicechanger.services;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.talrabex.StatReporter;
import com.talrabex.bean.ActionBean;
import com.talrabex.db.ActionDbHelper;

import java.util.List;

/**
 * The upload job: hands the recorded actions on to the stats and empties the action table.
 */
public class SyncJob extends Job {

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        ActionDbHelper helper = ActionDbHelper.getInstance(getContext());
        List<ActionBean> actions = helper.queryAll();
        if (!actions.isEmpty()) {
            StatReporter.reportActions(getContext(), actions);
            helper.clearAll();
        }
        return Result.SUCCESS;
    }
}
