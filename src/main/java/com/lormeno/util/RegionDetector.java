/*
 * Estimates the device's country and network situation from telephony data, the configured locale
 * and network interfaces. Each country check first tries the prefix of the SIM operator code
 * (MCC+MNC), then the SIM ISO country code, and finally the locale region. Results from the SIM
 * steps are kept in static Boolean fields so later calls skip telephony, while the locale fallback
 * is worked out again on every call. The country checks take their context from SSdkManager, but
 * isSimReady and isRoaming use the caller's. getLocale supplies the locale for the fallback, and
 * isVpnConnected looks for tunnel interfaces.
 */
package com.lormeno.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lormeno.SSdkManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class RegionDetector {

    /**
     * null means not yet determined. Once set, a value lasts for the life of the process, since
     * nothing here clears it.
     */
    private static Boolean chinaCache = null;
    private static Boolean usCache = null;
    private static  Boolean singaporeCache= null;
    private static  Boolean ukCache = null;
    private static  Boolean simReadyCache = null;
    private  static  Boolean roamingCache = null;
    private static  Boolean hongKongCache = null;

    /**
     * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as not ready; any other state, including
     * locked ones, gives true. The telephony lookup runs on each call while simReadyCache is null.
     */
    public static boolean isSimReady(Context context) {

        boolean result = false;

        if(simReadyCache == null){
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (manager.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    result = false; // no sim card
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        }else{
            result = simReadyCache;
        }

        return result;
    }

    /**
     * The first isNetworkRoaming answer is cached, so later roaming changes in the same process
     * are not seen.
     */
    public static boolean isRoaming(Context context) {

        if(roamingCache == null){
            TelephonyManager phone = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            roamingCache = phone.isNetworkRoaming();
            return roamingCache;
        }else{
            return roamingCache;
        }

    }

    /**
     * Example: operator "46001" caches true and "31026" caches false. With no operator, ISO "cn"
     * caches true. Only a non-empty operator code or a two-letter ISO code is cached.
     */
    public static boolean isChina() {
        if (chinaCache != null){
            return chinaCache;
        }


        Context context = SSdkManager.getInstance().getContext();

        if(context != null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                //	Get the operator code of the active SIM (MCC + MNC)
                String simOperator = tm.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    //	460 is the country code of China
                    chinaCache = simOperator.startsWith("460");
                    return chinaCache;
                } else {
                    //	Get the ISO country code equivalent of the current registered operator's MCC (Mobile Country Code)
                    String simCountry = tm.getSimCountryIso();
                    if (!TextUtils.isEmpty(simCountry) && simCountry.length() == 2) {
                        // SIM country code is available
                        chinaCache = "cn".equals(simCountry);
                        return chinaCache;
                    }
                }
            }
        }
        //	Get User Region by default
        String region = getLocale().getCountry().toLowerCase();
        if (!TextUtils.isEmpty(region) && "cn".equals(region)) {
            String timezone = TimeZone.getDefault().getDisplayName(Locale.ENGLISH);
            if (timezone != null && timezone.toUpperCase().contains("CHINA")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same three-step order as isChina. The locale fallback here needs only the region "sg" and is
     * not cached.
     */
    public static boolean isSingapore() {
        if (singaporeCache != null){
            if(singaporeCache){
                Logger.log("tudor", "This is SG user");
            }
            return singaporeCache;
        }
        Context context = SSdkManager.getInstance().getContext();

        if(context != null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                //	Get the operator code of the active SIM (MCC + MNC)
                String simOperator = tm.getSimOperator();

                if (!TextUtils.isEmpty(simOperator)) {
                    //	525 is the country code
                    singaporeCache = simOperator.startsWith("525");
                    return singaporeCache;
                } else {
                    //	Get the ISO country code equivalent of the current registered operator's MCC (Mobile Country Code)
                    String simCountry = tm.getSimCountryIso();
                    if (!TextUtils.isEmpty(simCountry) && simCountry.length() == 2) {
                        // SIM country code is available
                        singaporeCache = "sg".equals(simCountry);
                        return singaporeCache;
                    }
                }
            }
        }


        //	Get User Region by default
        String region = getLocale().getCountry().toLowerCase();
        if (!TextUtils.isEmpty(region) && "sg".equals(region)) {
            return true;
        }
        return false;
    }

    /**
     * Follows isSingapore with the "454" prefix and the "hk" code; only the SIM steps are cached.
     */
    public static boolean isHongKong() {
        if (hongKongCache != null){
            if(hongKongCache){
                Logger.log("tudor", "This is HK user");
            }
            return hongKongCache;
        }
        Context context = SSdkManager.getInstance().getContext();

        if(context != null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                //	Get the operator code of the active SIM (MCC + MNC)
                String simOperator = tm.getSimOperator();

                if (!TextUtils.isEmpty(simOperator)) {
                    //	454 is the country code
                    hongKongCache = simOperator.startsWith("454");
                    return hongKongCache;
                } else {
                    //	Get the ISO country code equivalent of the current registered operator's MCC (Mobile Country Code)
                    String simCountry = tm.getSimCountryIso();
                    if (!TextUtils.isEmpty(simCountry) && simCountry.length() == 2) {
                        // SIM country code is available

                        hongKongCache = "hk".equals(simCountry);
                        return hongKongCache;
                    }
                }
            }
        }


        //	Get User Region by default
        String region = getLocale().getCountry().toLowerCase();
        if (!TextUtils.isEmpty(region) && "hk".equals(region)) {
            return true;
        }
        return false;
    }

    /**
     * Follows isSingapore with the "234" prefix and the "gb" code; only the SIM steps are cached.
     */
    public static boolean isUk() {
        if (ukCache != null){
            if(ukCache){
                Logger.log("tudor", "This is GB user");
            }
            return ukCache;
        }
        Context context = SSdkManager.getInstance().getContext();

        if(context != null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                //	Get the operator code of the active SIM (MCC + MNC)
                String simOperator = tm.getSimOperator();

                if (!TextUtils.isEmpty(simOperator)) {
                    //234 is the country code
                    ukCache = simOperator.startsWith("234");
                    return ukCache;
                } else {
                    //Get the ISO country code equivalent of the current registered operator's MCC (Mobile Country Code)
                    String simCountry = tm.getSimCountryIso();
                    if (!TextUtils.isEmpty(simCountry) && simCountry.length() == 2) {
                        // SIM country code is available
                        ukCache = "gb".equals(simCountry);
                        return ukCache;
                    }
                }
            }
        }


        //	Get User Region by default
        String region = getLocale().getCountry().toLowerCase();
        if (!TextUtils.isEmpty(region) && "gb".equals(region)) {
            return true;
        }
        return false;
    }

    /**
     * Has no locale fallback. With no context, no TelephonyManager, or neither SIM value
     * available, it returns false without caching, so the next call tries again. Example: "311480"
     * matches the "311" prefix and caches true.
     */
    public static boolean isUs() {
        if (usCache != null){
            if(usCache){
                Logger.log("tom", "This is US user");
            }
            return usCache;
        }
        Context context = SSdkManager.getInstance().getContext();
        if(context !=null){
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                //	Get the operator code of the active SIM (MCC + MNC)
                String simOperator = tm.getSimOperator();
                Logger.log("tom", "get oper code ....." + simOperator);
                if (!TextUtils.isEmpty(simOperator)) {
                    //USA MCC+MNC (mobile country code + mobile network code)
                    usCache = simOperator.startsWith("310")
                            || simOperator.startsWith("311")
                            || simOperator.startsWith("312")
                            || simOperator.startsWith("313")
                            || simOperator.startsWith("314")
                            || simOperator.startsWith("315")
                            || simOperator.startsWith("316");
                    Logger.log("tom", "get oper code ....sIsUs." + usCache);
                    return usCache;
                } else {
                    //	Get the ISO country code equivalent of the current registered operator's MCC (Mobile Country Code)
                    String simCountry = tm.getSimCountryIso();
                    // The compare ignores case, so both "us" and "US" match.
                    if (!TextUtils.isEmpty(simCountry) && simCountry.length() == 2) {
                        // SIM country code is available
                        usCache = "US".equalsIgnoreCase(simCountry);
                        return usCache;
                    }
                }
            }
        }

        return false;
    }


    /**
     * On API 24 and up, reads the first entry of the configuration's locale list; below that, it
     * reads the single locale field. An exception, such as one from a missing context, or a locale
     * with an empty country falls back to Locale.getDefault(), so the result is never null.
     */
    public static Locale getLocale() {
        Locale l = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                l = SSdkManager.getInstance().getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                l = SSdkManager.getInstance().getContext().getResources().getConfiguration().locale;
            }
        } catch (Exception ex) {
            l = null;
        }
        if (l == null || l.getCountry().equals("")) {
            l = Locale.getDefault();
        }
        return l;
    }


    /**
     * Locale.getLanguage returns "" rather than null, so the result is a lowercase code or an
     * empty string.
     */
    public static String getLanguageCode() {
        String ret = getLocale().getLanguage();
        return ret != null ? ret.toLowerCase() : ret;
    }


    /**
     * Returns true when an interface named exactly tun0 or ppp0 is up and has at least one
     * address; other names such as tun1 do not count. Any error is printed and treated as no VPN.
     * The API check guards NetworkInterface.isUp and getInterfaceAddresses, which arrived in level
     * 9.
     */
    public static boolean isVpnConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
                if (niEnum != null) {
                    for (NetworkInterface ni : Collections.list(niEnum)) {
                        if (!ni.isUp() || ni.getInterfaceAddresses().size() == 0) continue;
                        if ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName())) return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
