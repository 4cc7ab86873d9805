/*
 * Wraps one SharedPreferences file, opened through the SSdkManager context in multi-process mode,
 * and offers typed put and get helpers that commit every write synchronously.
 */
package com.lormeno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lormeno.SSdkManager;

import java.util.HashMap;
import java.util.Map;

// Wraps one SharedPreferences file; getInstance caches one wrapper per file name.
public class SharedPrefs {

    /**
     * Keyed by file name and guarded by the synchronized getInstance. The public constructor skips
     * this map, and the other classes here call it directly, so they get uncached wrappers.
     */
    private static Map<String, SharedPrefs> instances = new HashMap<>();

    private SharedPreferences preferences;

    public static synchronized SharedPrefs getInstance(String fileName) {
        SharedPrefs prefs = instances.get(fileName);
        if (prefs == null) {
            prefs = new SharedPrefs(fileName);
            instances.put(fileName, prefs);
        }
        return prefs;
    }

    /**
     * Needs SSdkManager to hold a context already. MODE_MULTI_PROCESS makes the framework reload
     * the file on this call when another process has changed it.
     */
    public SharedPrefs(String fileName) {

        preferences = SSdkManager.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS );
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * A null value is stored as "", so reading back a key written here never yields null.
     */
    public void putString(String key, String value) {
        if(value == null){
            preferences.edit().putString(key, "").commit();
        }else {
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * Only the first extra argument is used as the default; with none, a missing key returns "".
     */
    public String getString(String key, String... defaultString) {
        if (defaultString != null && defaultString.length > 0) {
            return preferences.getString(key, defaultString[0]);
        } else {
            return preferences.getString(key, "");
        }
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int default_value) {
        if (preferences != null) {
            return preferences.getInt(key, default_value);
        } else {
            return default_value;
        }
    }

    public synchronized void putBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Only the first extra argument is used as the default; with none, a missing key returns
     * false.
     */
    public Boolean getBoolean(String key, Boolean... defaultValue) {
        if (defaultValue.length > 0) {
            return preferences.getBoolean(key, defaultValue[0]);
        } else {
            return preferences.getBoolean(key, false);
        }
    }

    /**
     * An exception thrown during the commit is logged, not passed on.
     */
    public  void putLong(String key, long value) {
        try {
            preferences.edit().putLong(key, value).commit();
        } catch (Exception e) {
            Log.e("tell coder", e.getMessage());
        }
    }

    /**
     * Without a default, a missing key returns -1.
     */
    public long getLong(String key, Long... defaultValue) {
        if (defaultValue.length > 0) {
            return preferences.getLong(key, defaultValue[0]);
        } else {
            return preferences.getLong(key, -1);
        }

    }


}
