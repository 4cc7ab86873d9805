package com.lormeno.config;

import android.content.SharedPreferences;

import com.lormeno.user.UserVerifier;
import com.lormeno.util.SharedPrefs;

/**
 * A remote setting that comes in two variants, one for organic users and one for verified (paid)
 * users. apply keeps the variant for the current user in "cal_setting" under the setting's key.
 */
abstract class UserTypeConfig {

    protected final SharedPreferences prefs = new SharedPrefs("cal_setting").getPreferences();
    private final String key;
    private String organicConfig = "";
    private String buyConfig = "";

    UserTypeConfig(String key) {
        this.key = key;
    }

    void setOrganic(String config) {
        organicConfig = config == null ? "" : config;
    }

    void setBuy(String config) {
        buyConfig = config == null ? "" : config;
    }

    String apply() {
        String config = UserVerifier.getInstance().isVerifiedUser() ? buyConfig : organicConfig;
        prefs.edit().putString(key, config).commit();
        return config;
    }

    String getStored() {
        return prefs.getString(key, "");
    }
}
