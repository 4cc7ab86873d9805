package com.lormeno.action;

import android.text.format.DateUtils;

import com.lormeno.util.SharedPrefs;

/**
 * Counts how many times each operation has happened since the count period began.
 */
public class ActionTimesHelper {

    private static final String FILE = "action_times";
    private static final String KEY_START_DAY = "start_day";
    private static ActionTimesHelper instance;

    public static synchronized ActionTimesHelper getInstance() {
        if (instance == null) {
            instance = new ActionTimesHelper();
        }
        return instance;
    }

    /**
     * Begins the first count period on the first start.
     */
    public static void init() {
        SharedPrefs prefs = SharedPrefs.getInstance(FILE);
        if (prefs.getLong(KEY_START_DAY) == -1) {
            prefs.putLong(KEY_START_DAY, today());
        }
    }

    public synchronized int add(String operation) {
        SharedPrefs prefs = SharedPrefs.getInstance(FILE);
        int times = prefs.getInt(operation, 0) + 1;
        prefs.putInt(operation, times);
        return times;
    }

    /**
     * Starts a new count period from today.
     */
    synchronized void restart() {
        SharedPrefs.getInstance(FILE).getPreferences().edit().clear().putLong(KEY_START_DAY, today()).commit();
    }

    long getStartDay() {
        return SharedPrefs.getInstance(FILE).getLong(KEY_START_DAY);
    }

    static long today() {
        return System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
    }
}
