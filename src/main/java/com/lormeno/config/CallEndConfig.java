/*
 * Singleton for the call-end screen setting. setRawConfig fills the organic variant and
 * setBuyConfig the verified-user one. fetchConfig writes the variant that matches the current user
 * under "key_ce_config".
 */
package com.lormeno.config;

import android.content.Context;

/**
 * The call-end screen setting ("ce_organic" and "ce_buy").
 */
public class CallEndConfig extends UserTypeConfig {

    private static CallEndConfig instance;

    private CallEndConfig() {
        super("key_ce_config");
    }

    public static synchronized CallEndConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CallEndConfig();
        }
        return instance;
    }

    public void setRawConfig(String config) {
        setOrganic(config);
    }

    public void setBuyConfig(String config) {
        setBuy(config);
    }

    public void fetchConfig() {
        apply();
    }
}
