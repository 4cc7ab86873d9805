package com.lormeno.config;

import com.lormeno.util.SharedPrefs;

/**
 * The user's profile values in "profile_setting": the country from ip-api, the time of the last
 * config request (-1 before the first one) and the time the app first ran.
 */
public class ProfileStore {

    private static ProfileStore instance;
    private final SharedPrefs prefs = SharedPrefs.getInstance("profile_setting");

    public static synchronized ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore();
        }
        return instance;
    }

    public String getCountryCode() {
        return prefs.getString("country_code", "");
    }

    public void setCountryCode(String countryCode) {
        prefs.putString("country_code", countryCode);
    }

    public long getConfigRequestTime() {
        return prefs.getLong("config_request_time", -1L);
    }

    public void setConfigRequestTime(long time) {
        prefs.putLong("config_request_time", time);
    }

    /**
     * Stored on the first call, so it is the time the app first ran.
     */
    public long getAppInitTime() {
        long time = prefs.getLong("app_init_time", -1L);
        if (time == -1L) {
            time = System.currentTimeMillis();
            prefs.putLong("app_init_time", time);
        }
        return time;
    }

    /**
     * No time server is known, so this is the device clock.
     */
    public long getWebCurrentTime() {
        return System.currentTimeMillis();
    }
}
