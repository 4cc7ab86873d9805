package com.lormeno.action;

import android.content.ContentValues;
import android.content.Context;

import com.talrabex.db.ActionDbHelper;

/**
 * Records what the user did in the action table, one row per operation: a repeated operation
 * updates its row. The rows wait there until the upload job hands them on.
 */
public class ActionManage {

    public enum OperationCode {
        oncreate, guiderate_gp, guiderate_content
    }

    private static ActionManage instance;

    public static synchronized ActionManage getInstance() {
        if (instance == null) {
            instance = new ActionManage();
        }
        return instance;
    }

    public void insertOrUpdate(Context context, String operation, OperationCode code, String result, boolean daily) {
        insertOrUpdate(context, operation, code, result, daily, 0);
    }

    /**
     * Without a result, the row's result is how many times the operation has happened in the
     * current count period. daily marks a row whose count is kept per day.
     */
    public void insertOrUpdate(Context context, String operation, OperationCode code, String result, boolean daily,
            int functionId) {
        if (result == null) {
            result = String.valueOf(ActionTimesHelper.getInstance().add(operation));
        }
        ContentValues values = new ContentValues();
        values.put("mfunction_id", functionId);
        values.put("mdate_type", daily ? "1" : "0");
        values.put("moperation", operation);
        values.put("moperation_code", code.toString());
        values.put("moperation_result", result);
        values.put("mis_upload", 0);
        ActionDbHelper helper = ActionDbHelper.getInstance(context);
        synchronized (helper) {
            try {
                if (helper.getDatabase().update("action_db", values, "moperation = ?", new String[]{operation}) == 0) {
                    helper.getDatabase().insert("action_db", null, values);
                }
            } finally {
                helper.closeDatabase();
            }
        }
    }
}
