/*
 * Keeps five module settings, an on/off flag and four integers, both in memory and in the
 * cal_setting preferences, behind one lazily built instance. The constructor loads them from
 * preferences. A comma-separated string is stored statically through setLastConfig and parsed
 * later by applyConfig, which updates fields and preferences together; without a prior
 * setLastConfig, applyConfig returns early. reset writes fixed values to both places, and
 * toConfigString renders the current fields for logs.
 */
package com.lormeno.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormeno.SSdkManager;
import com.lormeno.util.SharedPrefs;
import com.lormeno.util.Logger;

/**
 * Uses the same cal_setting preferences as PromoConfig under its own keys. The raw config string
 * is held statically by setLastConfig and applied by applyConfig.
 */
public class ExtNotiConfig {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile ExtNotiConfig instance;
    private Context context;
    private boolean isOpen = false;//模块开关
    private int daysFrequency = 3;
    private int timeGap = 30;
    private int rate = 5;
    public int delayHours = 168;

    private SharedPreferences prefs;

    /**
     * Shared by every caller; applyConfig reads it without clearing it, so each later call
     * reapplies the same string.
     */
    private static String lastConfig = "";
    private static String tempConfig = "";

    private static Object lock = new Object();
    private static final String tag = ExtNotiConfig.class.getSimpleName();

    /**
     * Falls back to the SDK manager's context when given null, and keeps the application context
     * rather than the caller's.
     */
    private ExtNotiConfig(Context context) {
        if (context == null)
            context = SSdkManager.getInstance().getContext();
        this.context = context.getApplicationContext();
        prefs = new SharedPrefs("cal_setting").getPreferences();
        loadConfig();
    }

    public static ExtNotiConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Only the first call's context is used; later calls ignore their argument.
                    instance = new ExtNotiConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * These defaults (closed, rate 5, 3, 30, 168) apply when a key has never been written.
     */
    private void loadConfig() {

        isOpen = prefs.getBoolean("key_extnoti_is_open", false);
        rate = prefs.getInt("key_extnoti_rate", 5);
        daysFrequency = prefs.getInt("key_extnoti_day_frenquency", 3);
        timeGap = prefs.getInt("key_extnoti_time_gap", 30);
        delayHours = prefs.getInt("key_extnoti_delay_hour", 168);

    }

    //重置
    public void reset() {
        // The stored values differ from loadConfig's defaults: daysFrequency becomes 0 and timeGap
        // 60 instead of 3 and 30.
        isOpen = false;
        daysFrequency = 0;
        delayHours = 168;
        timeGap = 60;
        rate = 5;
        prefs.edit().putBoolean("key_extnoti_is_open", isOpen).commit();
        prefs.edit().putInt("key_extnoti_rate", rate).commit();
        prefs.edit().putInt("key_extnoti_delay_hour", delayHours).commit();
        prefs.edit().putInt("key_extnoti_day_frenquency", daysFrequency).commit();
        prefs.edit().putInt("key_extnoti_time_gap", timeGap).commit();

    }

    //配置格式: isOpen,daysFrequency,delayHours,timeGap,rate
    public void applyConfig() {
        String config = getLastConfig();
        Logger.log(tag, "setConfig  =" + config);

        if (TextUtils.isEmpty(config)) {
            return;
        }

        String[] arrStrings;
        try {
            // split drops trailing empty pieces, so "1,3,168,30," yields four parts and is
            // rejected below, while "1,3,,30,5" yields five and then fails in parseInt.
            arrStrings = config.split(",");

            if (arrStrings.length != 5) {
                if (Logger.isDebug()) {
                    Logger.log(tag, "setConfig() config is error =" + config);
                }
                return;
            }
            // Only the exact text "1" opens the module; "true" or " 1" leave it closed.
            isOpen = arrStrings[0].equals("1") ? true : false;
            // If a later field fails to parse, nothing is saved and the fields go back to the
            // saved values.
            daysFrequency = Integer.parseInt(arrStrings[1]);
            delayHours = Integer.parseInt(arrStrings[2]);
            timeGap = Integer.parseInt(arrStrings[3]);
            rate = Integer.parseInt(arrStrings[4]);

            prefs.edit().putBoolean("key_extnoti_is_open", isOpen).commit();
            prefs.edit().putInt("key_extnoti_rate", rate).commit();
            prefs.edit().putInt("key_extnoti_delay_hour", delayHours).commit();
            prefs.edit().putInt("key_extnoti_day_frenquency", daysFrequency).commit();
            prefs.edit().putInt("key_extnoti_time_gap", timeGap).commit();

            // For "1,3,168,30,5" this logs [1,3,168,30,5].
            Logger.log("dev", "ext noti config :" + toConfigString());

        } catch (Exception e) {
            e.printStackTrace();
            // Reloads the fields from preferences so memory matches what was last committed.
            loadConfig();
        }
    }

    public static String getLastConfig() {
        return lastConfig;
    }

    public static void setLastConfig(String config) {
        lastConfig = config;
    }

    public String toConfigString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(isOpen ? 1 : 0)
                .append(",").append(daysFrequency)
                .append(",").append(delayHours)
                .append(",").append(timeGap)
                .append(",").append(rate)
                .append("]");
        return sb.toString();
    }

}
