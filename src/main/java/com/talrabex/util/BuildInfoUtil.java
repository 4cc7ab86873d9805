/*
 * Gathers device and app facts from secure settings, the Wi-Fi, connectivity and telephony
 * services, Build constants and AppUtils. The id, MAC and SIM getters replace a missing value with
 * "0". The network type is -1 without an active network. The version, model and manufacturer
 * getters pass their values through.
 */
package com.talrabex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lormeno.util.AppUtils;

import java.io.File;

/**
 * The device and build facts written into stat lines. A value that can't be read is "0".
 */
public class BuildInfoUtil {

    public static String getDeviceId(Context context) {
        // A null ANDROID_ID becomes "0", so every device without one reports the same id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "0" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            // Uses the application context for the Wi-Fi service. Any exception, including one
            // from a null manager, gives "0".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "0" : info.getMacAddress();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * ConnectivityManager's type of the active network, or -1 without one.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static String getVersionCode(Context context) {
        // The version code as decimal text, for example 42 becomes "42".
        return String.valueOf(AppUtils.getVersionCode(context));
    }

    public static String getBuildCode(Context context) {
        // Returns the version name from AppUtils.
        return AppUtils.getVersionName(context);
    }

    public static String getCarrierCode(Context context) {
        // The SIM operator's MCC and MNC digits; null or empty, as before a SIM is ready, gives
        // "0".
        return orZero(telephony(context).getSimOperator());
    }

    public static String getCarrierName(Context context) {
        return orZero(telephony(context).getSimOperatorName());
    }

    public static String getSimCode(Context context) {
        return orZero(telephony(context).getSimCountryIso());
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static boolean isRooted(Context context) {
        // Looks only for an su file in these three directories; the first one found returns true.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orZero(String value) {
        // Treats an empty string like null, so getSimCountryIso's "" without a SIM gives "0".
        return value == null || value.isEmpty() ? "0" : value;
    }
}
