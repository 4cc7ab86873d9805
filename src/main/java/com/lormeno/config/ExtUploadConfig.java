/*
 * Keeps one pending text and writes it under "key_extul_config" only when applyConfig runs. reset
 * removes the stored entry, and describe reads the stored value back in brackets. So a new
 * setConfigText is not seen by describe until applyConfig is called.
 */
package com.lormeno.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.util.SharedPrefs;

/**
 * The ext config's "unlock" setting, kept in "cal_setting" as the server sent it.
 */
public class ExtUploadConfig {

    private static ExtUploadConfig instance;
    private final SharedPreferences prefs = new SharedPrefs("cal_setting").getPreferences();
    private String configText = "";

    public static synchronized ExtUploadConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ExtUploadConfig();
        }
        return instance;
    }

    public void setConfigText(String config) {
        // Null becomes "", so applying after a null stores an empty string rather than removing
        // the entry.
        configText = config == null ? "" : config;
    }

    public void applyConfig() {
        prefs.edit().putString("key_extul_config", configText).commit();
    }

    public void reset() {
        prefs.edit().remove("key_extul_config").commit();
    }

    public String describe() {
        return "[" + prefs.getString("key_extul_config", "") + "]";
    }
}
