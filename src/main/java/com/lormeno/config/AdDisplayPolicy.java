package com.lormeno.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lormeno.SSdkManager;
import com.lormeno.user.UserVerifier;
import com.lormeno.util.CacheStore;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;

import java.util.Date;

import org.json.JSONObject;

public class AdDisplayPolicy {

    private static volatile AdDisplayPolicy instance = null;
    private Context context;
    private static Object lock = new Object();
    private static final String TAG = AdDisplayPolicy.class.getSimpleName();

    private static String remoteConfig = "";
    private static String extraConfig = "";
    private boolean enabled = false;
    private int dayFrequency = 3;
    private int timeGap = 30;
    private int rate = 5;
    public int delayHours = 168;


    //////////////////////////////////////////////
    private String appGroup = "";
    private SharedPreferences prefs;
    //////////////////////////////////////////////


    //////////////////////////////////////////////
    private AdDisplayPolicy(Context context) {
        if (context == null) {
            context = SSdkManager.getInstance().getContext();
        }
        this.context = context.getApplicationContext();
        this.prefs = new SharedPrefs("cal_setting").getPreferences();
        loadSettings();
    }
    //////////////////////////////////////////////

    public static AdDisplayPolicy getInstance(Context context) {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdDisplayPolicy(context);
                }
            }
        }
        return instance;
    }

    //////////////////////////////////////////////
    private void loadSettings() {
        enabled = prefs.getBoolean("key_byte_is_open", false);
        rate = prefs.getInt("key_byte_rate", 5);
        dayFrequency = prefs.getInt("key_byte_day_frenquency", 3);
        timeGap = prefs.getInt("key_byte_time_gap", 30);
        this.delayHours = prefs.getInt("key_byte_delay_hour", 168);
        appGroup = prefs.getString("key_byte_lapg", "");
    }

    //////////////////////////////////////////////

    /**
     * set the config
     */
    public void refreshConfig() {
        String configTmp = "";
        //verified users take the extra config
        if (UserVerifier.getInstance().isVerifiedUser()) {
            configTmp = getExtraConfig();
        } else {
            configTmp = getRemoteConfig();
        }

        Logger.log(TAG, "setConfig  =" + configTmp);

        if (!TextUtils.isEmpty(configTmp)) {
            try {
                String[] config = configTmp.split(",");
                if (config.length != 5) {
                    if (Logger.isDebug()) {
                        Logger.log(TAG, "setConfig() config is error =" + configTmp);
                    }
                    return;
                }
                enabled = config[0].equals("1") ? true : false;
                dayFrequency = Integer.parseInt(config[1]);
                delayHours = Integer.parseInt(config[2]);
                timeGap = Integer.parseInt(config[3]);
                rate = Integer.parseInt(config[4]);

                //save the value
                prefs.edit().putBoolean("key_byte_is_open", enabled).commit();
                prefs.edit().putInt("key_byte_rate", rate).commit();
                prefs.edit().putInt("key_byte_delay_hour", delayHours).commit();
                prefs.edit().putInt("key_byte_day_frenquency", dayFrequency).commit();
                prefs.edit().putInt("key_byte_time_gap", timeGap).commit();
                if (Logger.isDebug()) {
                    Logger.log(TAG, "setConfig() isOpen =" + enabled + " mDelayHours=" + delayHours + " mTimeGapMins=" + timeGap + " mRate=" + rate + " mDayFrequency=" + dayFrequency);
                }
                return;

            } catch (Exception e) {

                e.printStackTrace();
                // back to the saved values, as nothing of a half-parsed config was saved
                loadSettings();
            }
        }
    }

    public static String getRemoteConfig() {
        return remoteConfig;
    }

    public static void setRemoteConfig(String remoteConfig) {
        AdDisplayPolicy.remoteConfig = remoteConfig;
    }

    public static String getExtraConfig() {
        return extraConfig;
    }

    public static void setExtraConfig(String extraConfig) {
        AdDisplayPolicy.extraConfig = extraConfig;
    }

    public String toConfigString() {
        int isOpen = enabled ? 1 : 0;
        return "[" + isOpen + "," + dayFrequency + "," + delayHours + "," + timeGap + "," + rate + "]";
    }

    public boolean shouldShowAd() {

        boolean shouldShow = true;

        Logger.log("sam", "[appchangefull] current config-----------------------------------");
        Logger.log("sam", "[appchangefull] remote config : " + toConfigString());
        Logger.log("sam", "[appchangefull] enable : " + enabled);
        Logger.log("sam", "[appchangefull] mDelayHours : " + delayHours);
        Logger.log("sam", "[appchangefull] mTimeGapMins : " + timeGap);
        Logger.log("sam", "[appchangefull] mRate : " + rate);
        Logger.log("sam", "[appchangefull] mDayFrequency : " + dayFrequency);
        Logger.log("sam", "[appchangefull] current config-----------------------------------end");

        if (!enabled) {
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] enable : " + enabled);
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }

        if (SSdkManager.getInstance().isEmulator()) {
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] isEmulator : " + SSdkManager.getInstance().isEmulator());
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }

        if(!AdIpManager.getInstance(context).shouldShowAd()){
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] user identification review : " + !AdIpManager.getInstance(context).shouldShowAd());
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }

        //1. current hour is between 1:00 and 7:59
        Date date = new Date();
        if (date.getHours() >= 1 && date.getHours() <= 7) {
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] current time : " + date.toString());
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }
        //2. less than delayHours since install
        if (delayHours != 0 && ProfileStore.getInstance().getWebCurrentTime() - SSdkManager.getInstance().getInstallTime() < (delayHours * DateUtils.HOUR_IN_MILLIS)) {
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] install time : " + new Date(SSdkManager.getInstance().getInstallTime()).toString());
            Logger.log("sam", "[appchangefull] current web time : " + new Date(ProfileStore.getInstance().getWebCurrentTime()).toString());
            Logger.log("sam", "[appchangefull] mDelayHours : " + delayHours);
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }

        //3. time gap and frequency
        long current = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        String str = CacheStore.read(context);
        JSONObject json;
        if (str == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(str);
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        // 3.1 current day <Frenquency
        long currentDay = prefs.getLong("key_byte_current", 0);
        int timeShowed = prefs.getInt("key_byte_show_day_frenquency", 0);
        long lastShowTime = prefs.getLong("key_byte_last_showtime", -1L);
        try {
            currentDay = json.optLong("key_byte_current", 0);
            if (currentDay < current) {
                prefs.edit().putLong("key_byte_current", current).apply();
                prefs.edit().putLong("key_byte_current", current).commit();
                prefs.edit().putInt("key_byte_show_day_frenquency", 0).apply();
                prefs.edit().putInt("key_byte_show_day_frenquency", 0).commit();
                json.put("key_byte_current", current);
                json.put("key_byte_show_day_frenquency", 0);
            }
            timeShowed = json.optInt("key_byte_show_day_frenquency", 0);
            lastShowTime = json.optLong("key_byte_last_showtime", -1L);
        } catch (Exception e) {
        }
        Logger.log("sam", "[appchangefull] timeShowed : " + timeShowed);
        Logger.log("sam", "[appchangefull] mDayFrequency : " + dayFrequency);
        if (timeShowed >= dayFrequency) {
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] mDayFrequency : " + dayFrequency);
            Logger.log("sam", "[appchangefull] timeShowed : " + timeShowed);
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }

        //3.2 time gap is too short, and need to pause showing
        if (System.currentTimeMillis() - lastShowTime < (timeGap * DateUtils.MINUTE_IN_MILLIS)) {
            shouldShow = false;
            Logger.log("sam", "[appchangefull] current config-----------------------------------");
            Logger.log("sam", "[appchangefull] mTimeGapMins : " + timeGap);
            Logger.log("sam", "[appchangefull] last time Showed : " + new Date(lastShowTime).toString());
            Logger.log("sam", "[appchangefull] not show ads");
            Logger.log("sam", "[appchangefull] current config-----------------------------------end");
            return shouldShow;
        }
        Logger.log("sam", "[appchangefull] current config-----------------------------------");
        Logger.log("sam", "[appchangefull] can show ads");
        Logger.log("sam", "[appchangefull] current config-----------------------------------end");
        return shouldShow;
    }

    public long getLastShowTime() {
        String str = CacheStore.read(context);
        JSONObject json;
        if (str == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(str);
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        long lastShowTime = prefs.getLong("key_byte_last_showtime", -1L);
        try {
            lastShowTime = json.optLong("key_byte_last_showtime", -1L);
        } catch (Exception e) {
        }

        return lastShowTime;
    }

    public boolean isTimeGapPassed() {

        boolean shouldShow = true;
        long current = System.currentTimeMillis();

        String str = CacheStore.read(context);
        //1.parse to Json
        JSONObject json;
        if (str == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(str);
            } catch (Exception e) {
                json = new JSONObject();
            }
        }

        //2. last show time
        long lastShowTime = prefs.getLong("key_byte_last_showtime", -1L);
        try {
            lastShowTime = json.optLong("key_byte_last_showtime", -1L);
        } catch (Exception e) {
        }

        //2.2 time gap is too short, and need to pause showing
        if (current - lastShowTime < (timeGap * DateUtils.MINUTE_IN_MILLIS)) {
            shouldShow = false;
            return shouldShow;
        }
        return shouldShow;
    }

    public void recordShow() {
        long current = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;

        String str = CacheStore.read(context);

        JSONObject json;
        if (str == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(str);
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        long currentDay = 0;
        int timeShowed = 0;
        try {
            currentDay = json.optLong("key_byte_current", 0);
            if (currentDay < current) {
                prefs.edit().putLong("key_byte_current", current).apply();
                prefs.edit().putLong("key_byte_current", current).commit();
                prefs.edit().putInt("key_byte_show_day_frenquency", 0).apply();
                prefs.edit().putInt("key_byte_show_day_frenquency", 0).commit();
                json.put("key_byte_current", current);
                json.put("key_byte_show_day_frenquency", 0);
            }
            timeShowed = json.optInt("key_byte_show_day_frenquency", 0);

            json.put("key_byte_show_day_frenquency", timeShowed + 1);
            json.put("key_byte_last_showtime", System.currentTimeMillis());

            prefs.edit().putInt("key_byte_show_day_frenquency", timeShowed + 1).commit();
            prefs.edit().putLong("key_byte_last_showtime", System.currentTimeMillis()).commit();
            CacheStore.write(json.toString(), context);

        } catch (Exception e) {
        }
    }

    public String getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
        prefs.edit().putString("key_byte_lapg", this.appGroup).commit();
    }
}
