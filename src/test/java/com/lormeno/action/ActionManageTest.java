/*
 * Checks two things through the action database and counters. Repeating an operation must update
 * its single row. An organic user's per-operation count must restart once the stored start day is
 * older than today.
 */
package com.lormeno.action;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lormeno.SSdkManager;
import com.syvavik.voicechanger.AppTest;
import com.talrabex.bean.ActionBean;
import com.talrabex.db.ActionDbHelper;

import org.junit.Test;

import java.util.List;

public class ActionManageTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();

    @Test
    public void oneOperationTwiceLeavesOneRowWithTheNewerValues() {
        ActionManage.getInstance().insertOrUpdate(context, "guiderate_gp", ActionManage.OperationCode.guiderate_gp, null, true);
        // The second call for the same operation must update the first row and not add one, so
        // three calls leave two rows.
        ActionManage.getInstance().insertOrUpdate(context, "guiderate_gp", ActionManage.OperationCode.guiderate_gp, null, false, 3);
        ActionManage.getInstance().insertOrUpdate(context, "oncreate", ActionManage.OperationCode.oncreate, "ok", true);

        List<ActionBean> rows = ActionDbHelper.getInstance(context).queryAll();
        assertEquals(2, rows.size());
        assertEquals("guiderate_gp", rows.get(0).operation);
        assertEquals(3, rows.get(0).functionId);
        assertEquals(0, rows.get(0).dateType);
        assertEquals("2", rows.get(0).operationResult);
        assertEquals("ok", rows.get(1).operationResult);
    }

    @Test
    public void anOrganicUsersCountsStartOverOnANewDay() {
        // Starts the counters from init, so the counts below depend only on this test.
        ActionTimesHelper.init();
        ActionManage.getInstance().insertOrUpdate(context, "oncreate", ActionManage.OperationCode.oncreate, null, true);
        ActionScheduleService.resetOrganicCount(context);
        // One insert plus this add gives 2, so a reset on the same day keeps the earlier count.
        assertEquals(2, ActionTimesHelper.getInstance().add("oncreate"));

        ActionTimesHelper.getInstance().restart();
        // commit writes the start day, moved back one day, before the next reset reads it, so that
        // reset sees a new day.
        context.getSharedPreferences("action_times", 0).edit().putLong("start_day", ActionTimesHelper.today() - 1).commit();
        ActionScheduleService.resetOrganicCount(context);
        // After the new-day reset the count starts over, so this add returns 1.
        assertEquals(1, ActionTimesHelper.getInstance().add("oncreate"));
    }
}
