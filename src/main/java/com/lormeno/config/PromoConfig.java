/*
 * Holds five module settings, an on/off flag, a country string, a user type, a delay in hours and
 * a rate, loaded from the same cal_setting preferences as ExtNotiConfig under separate keys. The
 * single instance reads them on construction. setPromoteConfig parses a five-field comma string
 * passed in directly and updates fields and preferences together, or restores the fields from
 * preferences when parsing fails.
 */
package com.lormeno.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lormeno.SSdkManager;
import com.lormeno.util.SharedPrefs;
import com.lormeno.util.Logger;

public class PromoConfig {
    private static final String tag = PromoConfig.class.getSimpleName();
    private static PromoConfig instance;
    private Context context;
    private boolean isOpen = false;//推广模块的开关
    private String country = "";//国家
    private int userType = 0;
    public int delayHours = 24;
    private int rate = 5;

    private SharedPreferences prefs;

    private PromoConfig(Context context) {
        if (context == null)
            context = SSdkManager.getInstance().getContext();
        this.context = context.getApplicationContext();
        prefs = new SharedPrefs("cal_setting").getPreferences();
        loadConfig();
    }

    /**
     * Built on first call with no lock, unlike ExtNotiConfig; the first context passed is the one
     * kept.
     */
    public static PromoConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PromoConfig(context);
        }
        return instance;
    }

    /**
     * Unset keys give closed, empty country, user type 0, 24 hours and rate 5.
     */
    private void loadConfig() {
        isOpen = prefs.getBoolean("key_promoete_is_open", false);
        country = prefs.getString("key_promoete_country", "");
        userType = prefs.getInt("key_promoete_usertype", 0);
        delayHours = prefs.getInt("key_promoete_delay_hour", 24);
        rate = prefs.getInt("key_promoete_rate", 5);

    }

    //配置格式: isOpen,country,userType,delayHours,rate
    public void setPromoteConfig(String config) {
        Logger.log(tag, "setConfig  =" + config);
        // Null or empty input leaves fields and preferences untouched.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        String[] arrStrings;
        try {
            arrStrings = config.split(",");

            if (arrStrings.length != 5) {
                if (Logger.isDebug()) {
                    Logger.log(tag, "setConfig() config is error =" + config);
                }
                return;
            }
            isOpen = arrStrings[0].equals("1") ? true : false;
            // Country is taken verbatim, so "1,,0,24,5" stores an empty country and " US" keeps
            // its leading space.
            country = arrStrings[1];
            // A non-numeric value throws into the catch, which writes nothing and restores the
            // saved isOpen and country.
            userType = Integer.parseInt(arrStrings[2]);
            delayHours = Integer.parseInt(arrStrings[3]);
            rate = Integer.parseInt(arrStrings[4]);

            // Reached only after all three integers parse; each key gets its own commit.
            prefs.edit().putBoolean("key_promoete_is_open", isOpen).commit();
            prefs.edit().putString("key_promoete_country", country).commit();
            prefs.edit().putInt("key_promoete_usertype", userType).commit();
            prefs.edit().putInt("key_promoete_delay_hour", delayHours).commit();
            prefs.edit().putInt("key_promoete_rate", rate).commit();

            // For "1,DE,2,48,10" this logs isOpen =true mcountry=DE mUserType=2 mDelayHours=48
            // mRate=10.
            if (Logger.isDebug()) {
                Logger.log(tag,"setConfig() isOpen =" + isOpen + " mcountry=" + country
                        + " mUserType=" + userType + " mDelayHours=" + delayHours + " mRate=" + rate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadConfig();
        }
    }
}
