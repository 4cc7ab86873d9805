/*
 * Holds the unlock ad setting as a singleton. The remote value fills the organic variant and the
 * local value fills the verified-user variant. updateConfig stores whichever variant fits the
 * current user.
 */
package com.lormeno.config;

import android.content.Context;

/**
 * The unlock ad setting ("ul_organic" and "ul_buy").
 */
public class AdShowConfig extends UserTypeConfig {

    private static AdShowConfig instance;

    private AdShowConfig() {
        super("key_ul_config");
    }

    public static synchronized AdShowConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdShowConfig();
        }
        return instance;
    }

    public void setRemoteConfig(String config) {
        setOrganic(config);
    }

    public void setLocalConfig(String config) {
        setBuy(config);
    }

    public void updateConfig() {
        apply();
    }
}
