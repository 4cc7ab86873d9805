package com.lormeno.config;

import android.content.Context;
import android.text.TextUtils;

import com.lormeno.util.Logger;

import java.util.Random;

/**
 * The charging lock screen's setting ("cl_organic" and "cl_buy"), in the form
 * "enabled,dayFrequency,delayHours,reopenInterval": whether the lock screen may show, and the
 * chance in tenths that back closes it for a verified user, then two timings in hours. It also
 * counts how often the user turned the lock screen off, and when.
 */
public class LockScreenConfig extends UserTypeConfig {

    private static final String TAG = LockScreenConfig.class.getSimpleName();
    private static LockScreenConfig instance;

    public boolean enabled = false;
    public int dayFrequency = 0;
    public int delayHours = 0;
    public int reopenInterval = 0;

    private LockScreenConfig() {
        super("key_cl_config");
        parse(getStored());
    }

    public static synchronized LockScreenConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenConfig();
        }
        return instance;
    }

    public void setRawConfig(String config) {
        setOrganic(config);
    }

    public void setCachedConfig(String config) {
        setBuy(config);
    }

    public void fetchConfig() {
        parse(apply());
    }

    public String getRemoteConfig() {
        return getStored();
    }

    private void parse(String config) {
        String[] fields = TextUtils.isEmpty(config) ? new String[0] : config.split(",");
        if (fields.length != 4) {
            Logger.log(TAG, "config is off or malformed: " + config);
            enabled = false;
            return;
        }
        try {
            enabled = fields[0].equals("1");
            dayFrequency = Integer.parseInt(fields[1]);
            delayHours = Integer.parseInt(fields[2]);
            reopenInterval = Integer.parseInt(fields[3]);
        } catch (NumberFormatException e) {
            enabled = false;
        }
    }

    public int getCheckCount() {
        return prefs.getInt("key_cl_check_count", 0);
    }

    public void incrementCheckCount() {
        prefs.edit().putInt("key_cl_check_count", getCheckCount() + 1).commit();
    }

    /**
     * Records when the user asked to turn the lock screen off.
     */
    public void unlockRequest() {
        prefs.edit().putLong("key_cl_unlock_time", System.currentTimeMillis()).commit();
    }

    public static int randomOneToTen() {
        return new Random().nextInt(10) + 1;
    }
}
