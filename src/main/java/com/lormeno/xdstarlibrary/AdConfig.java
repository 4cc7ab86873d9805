/*
 * Holds remote ad settings in static fields and turns them into per-position ad unit ids, a
 * weighted ad network choice and a daily show cap. Setters store raw delimited strings, and
 * getters split them again on every call. Weight getters pick the buyer or normal variant through
 * UserVerifier. Per-position entries in positionConfigs are read by getFbNativeAdId,
 * getAdmobExpressAdId and isAdOpenByPosition, and getAdIdByType sends an ad type to one of them.
 * The daily cap lives in shared preferences: applyAcShowRate writes its switch and maximum, and
 * isAdShowLimitReached reads them and resets the count each new day.
 */
package com.lormeno.xdstarlibrary;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.lormeno.SSdkManager;
import com.lormeno.user.UserVerifier;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdConfig {
    /**
     * Maps positionKey(position) to a "fbId,admobId,flag" string; a position with no entry reads
     * as null, which every reader treats like an empty config.
     */
    private static final HashMap<String, String> positionConfigs = new HashMap<>();
    public static int adPositionLimit = 9;
    public static int currentAdIndex = 0;
    public static int fallbackWeight = 9;
    private static String firebaseConfigA = "";

    private static String adsWeightConfig = "";
    private static String buyUserAdsWeightConfig = "";

    private static String connWeightConfig = "";
    private static String buyUserConnWeightConfig = "";

    private static String unusedConfigA = "";
    private static String unusedConfigB = "";

    private static String admobBannerConfig = "";
    private static String admobFullConfig = "";
    private static String fbFullConfig = "";
    private static String rewardedConfig = "";

    private static String unusedConfigC = "";

    public static long lastAdShownTime = 0;

    public static long adShowTimesLimit = 5;
    public static long noCapValue = -1;
    public static long adTimeWindowHours = 24;
    public static long retryDelayMs = 1000;
    public static long bannerRefreshSeconds = 5;
    public static long fullAdTimeoutSeconds = 30;
    public static long fbFullTimeoutSeconds = 10;
    public static long rewardedTimeoutSeconds = 5;
    public static long zeroDelay = 0;
    public static long maxRetryCount = 3;
    public static long cacheHours = 24;

    public static String defaultAdsWeightConfig = "us,3,3;id,1,1;br,1,1;in,1,1;";

    public static String otherNetworkName = "OTHER";

    /**
     * Both counts come out as 3 in debug mode and 1 otherwise, fixed once when the class loads.
     */
    public static long buyUserPositionCount = Logger.isDebugMode() ? 3 : 1;
    public static long normalUserPositionCount = !Logger.isDebugMode() ? 1 : 3;

    public static String getAdmobBannerConfig() {
        return admobBannerConfig;
    }

    public static void setAdmobBannerConfig(String config) {
        admobBannerConfig = config;
    }

    public static String getAdmobFullConfig() {
        return admobFullConfig;
    }

    public static void setAdmobFullConfig(String config) {
        admobFullConfig = config;
    }

    /**
     * 获取facebook 全屏广告配置
     */
    public static String getFbFullConfig() {
        return fbFullConfig;
    }

    public static void setFbFullConfig(String config) {
        fbFullConfig = config;
    }

    /**
     * 获取蒙板广告配置
     */
    public static String getRewardedConfig(){
        return rewardedConfig;
    }

    public static void setRewardedConfig(String config) {
        rewardedConfig = config;
    }

    public static String getAdsWeightConfig() {
        return adsWeightConfig;
    }


    /**
     * Raw "position,value;" string that getAdsConnWeightConfig reads for users who are not
     * verified.
     */
    public static void setConnWeightConfig(String config) {
        connWeightConfig = config;
    }


    public static String getBuyUserAdsWeightConfig() {
        return buyUserAdsWeightConfig;
    }

    public static void setBuyUserAdsWeightConfig(String buyUserAdsWeightConfig) {
        AdConfig.buyUserAdsWeightConfig = buyUserAdsWeightConfig;
    }

    /**
     * Stores the conn weight string used for verified users, despite the parameter name.
     */
    public static void setBuyUserConnWeightConfig(String buyUserAdsWeightConfig) {
        buyUserConnWeightConfig = buyUserAdsWeightConfig;
    }

    public static void setAdsWeightConfig(String adsWeightConfig) {
        AdConfig.adsWeightConfig = adsWeightConfig;
    }

    /**
     * Entries are split on ";" and then on ","; a later entry for the same position overwrites an
     * earlier one. Any entry without exactly two fields abandons the whole string with "", so an
     * empty middle entry from ";;" also gives "". Example: "1,2*3|4*1;5,6*1" for position 1
     * returns "2*3|4*1".
     */
    public static String getAdsConnWeightConfig(int position) {
        String configStr = "";
        String connConfigStr = "";
        if (UserVerifier.getInstance().isVerifiedUser()) {
            configStr = buyUserConnWeightConfig;
        } else {
            configStr = connWeightConfig;
        }

        Logger.log("ned", "[config] getAdsConnWeightConfig  configStr = " + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split(";");
            for (int i = 0; i < configArray.length; i++) {
                String[] weightInfo = configArray[i].split(",");
                if (weightInfo.length != 2) {
                    Logger.log("ned", "getAdsConnWeightConfig() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                    return "";
                }
                // The position is compared as its decimal text, so "01" never matches position 1.
                if (weightInfo[0].equals("" + position)) {
                    connConfigStr = weightInfo[1];
                }
            }
            Logger.log("ned", "[config] getAdsConnWeightConfig = " + connConfigStr);
            return connConfigStr;
        }

        return "";
    }

    /**
     * A later call for the same index replaces the earlier config.
     */
    public static void putPositionConfig(int idx, String config) {
        positionConfigs.put(positionKey(idx), config);
    }

    /**
     * For example, 3 becomes "ad_position_3_config"; all readers of positionConfigs build their
     * key the same way.
     */
    public static String positionKey(int position) {
        return "ad_position_" + position + "_config";
    }

    /**
     * fid, admobid, 启用
     * @return fbNativeAdId
     */
    public static String getFbNativeAdId(int position) {
        String fbNativeAdId = "";

        String config = positionConfigs.get(positionKey(position));
        if(TextUtils.isEmpty(config)) {
            return "";
        }
        String[] configInfo = config.split(",");

        // Exactly three comma fields are required; "A,B" or "A,B,1,x" both yield "".
        if(configInfo.length != 3) {
            Logger.log("ned", "getFBNativeAdId() firebase remote config is wrong, length < 3 ,please check it current value =" + config);
            return "";
        }

        fbNativeAdId = configInfo[0];

        // A non-empty result from the conn weights replaces field 0. The returned id comes from
        // the second call, which is a fresh random draw and may also rewrite the cached weights.
        if(!pickConnWeightedAdId(position).equals("")) {
            fbNativeAdId = pickConnWeightedAdId(position);

            Logger.log("ned", "get LOCKER FB conn id........." + fbNativeAdId);
        }

        Logger.log("ned", "[config] getFBNativeAdId = " + fbNativeAdId);

        return fbNativeAdId;
    }

    public static String getAdmobExpressAdId(int position) {
        String admobExpressAdId =  "";
        // The daily cap is only checked for the first position, and the check can reset the stored
        // counter as a side effect.
        if (position == AdPositions.getFirstPosition() && isAdShowLimitReached()) {
            Logger.log("admobshowmax", "show times :position  " + position);
            return "";
        }
        String config = positionConfigs.get(positionKey(position));
        if(TextUtils.isEmpty(config)) {
            return "";
        }

        String[] configInfo = config.split(",");

        if(configInfo.length != 3) {
            Log.e("FirebaseAdConfig", "getAdmobExpressAdId() firebase remote config is wrong, length < 3 ,please check it current value =" + config);
            return "";
        }

        // Field 1 is the admob id; field 2 is the open flag read by isAdOpenByPosition.
        admobExpressAdId = configInfo[1] ;

        return admobExpressAdId;
    }

    /**
     * The day number is whole days since the epoch in UTC. This method only reads the stored count
     * or resets it to zero; it never increments it. Example: with the switch on and a maximum of
     * 3, a stored count of 3 on the same day returns true; on the next day the count is reset and
     * it returns false. With the switch on and no stored maximum, the default 0 makes every call
     * return true.
     */
    public static boolean isAdShowLimitReached() {
        boolean isShowLimitOpen = SharedPrefs.getInstance("default_sharepreferences_file_name").getBoolean("admob_ad_times_open", false);
        int adTimesMax = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("admob_ad_times_max", 0);
        int currentAdTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("admob_ad_times", 0);
        long currentDay = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        long oldDay = SharedPrefs.getInstance("default_sharepreferences_file_name").getLong("admob_ad_times_current_day", 0L);
        // On the first run the stored day defaults to 0, so the counter is always initialized
        // here.
        if (oldDay < currentDay) {
            Logger.log("admobshowmax", "init data, from 0 oldDay=" + oldDay + "  currentDay=" + currentDay);
            SharedPrefs.getInstance("default_sharepreferences_file_name").putLong("admob_ad_times_current_day", currentDay);
            SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("admob_ad_times", 0);
            currentAdTimes = 0;
        }
        // With the switch off the cap never applies, whatever the count.
        if (isShowLimitOpen && currentAdTimes >= adTimesMax) {
            Logger.log("admobshowmax", "show times reach max =" + adTimesMax + "  =< current times=" + currentAdTimes);
            return true;
        } else {
            Logger.log("admobshowmax", "show times not reach max =" + adTimesMax + "  > current times=" + currentAdTimes);
            return false;
        }
    }

    /**
     * Defaults to open: a missing or malformed config returns true. Flag "0" closes the position
     * for everyone, "3" closes it for users who are not verified, and any other value opens it.
     * Example: "A,B,3" for a user who is not verified gives false.
     */
    public static boolean isAdOpenByPosition(int position) {
        boolean isAdOpenByPosition = true;

        String config = positionConfigs.get(positionKey(position));
        if (TextUtils.isEmpty(config)) {
            return true ;
        }
        String[] configInfo = config.split(",");

        if (configInfo.length != 3) {
            Log.e("FirebaseAdConfig", "isAdOpenByPosition() firebase remote config is wrong, length < 3 ,please check it current value =" + config);
            return true ;
        }

        String isOpen = configInfo[2];
        if ("0".equals(isOpen)) {
            isAdOpenByPosition = false;
        } else if ("3".equals(isOpen) && !UserVerifier.getInstance().isVerifiedUser()) {
            Log.e("FirebaseAdConfig", "!isBuyUser and 3, don't show ad");
            isAdOpenByPosition = false;
        } else {
            isAdOpenByPosition = true;
        }
        Log.e("FirebaseAdConfig", "position result = " + isAdOpenByPosition);

        return isAdOpenByPosition;
    }

    /**
     * A null type or any type not listed here, such as "mopub" or "applovin", yields "". The
     * interstitial type reads the same field as the express type.
     */
    public static String getAdIdByType(int position, String adType) {
        String adId = "";
        if ("fb".equals(adType) || "fb_interstitial".equals(adType)) {
            adId = getFbNativeAdId(position);
        } else if ("admob_express".equals(adType) || "admob_advance".equals(adType)) {
            adId = getAdmobExpressAdId(position);
        } else if ("admob_interstitial".equals(adType)) {
            adId = getAdmobExpressAdId(position);
        }
        return adId;
    }

    /**
     * Same "position,value;" parsing as getAdsConnWeightConfig, over the ads weight configs.
     */
    public static String getAdsWeight(int position) {
        // The value found here is the "|"-separated list of fractions that pickWeightedAdType
        // expands.
        String configStr = "";
        String weightStr = "";
        if (UserVerifier.getInstance().isVerifiedUser()) {
            configStr = getBuyUserAdsWeightConfig();
        } else {
            configStr = getAdsWeightConfig();
        }

        Logger.log("ned", "[config] getAdsWeight  configStr = " + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split(";");
            for (int i = 0; i < configArray.length; i++) {
                String[] weightInfo = configArray[i].split(",");
                if (weightInfo.length != 2) {
                    Logger.log("ned", "getAdsWeight() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                    return "";
                }
                if (weightInfo[0].equals("" + position)) {
                    weightStr = weightInfo[1];
                }
            }
            Logger.log("ned", "[config] getAdsWeight = " + weightStr);
            return weightStr;
        } else {
            return "";
        }
    }

    /**
     * Each fraction is multiplied by 10 and truncated to a count of list entries, so a fraction
     * below 0.1 adds nothing. The ad type is drawn uniformly from that list. Example: "0.5|0.5"
     * builds five "fb" and five "admob" entries, so each is picked with a probability of 1/2.
     */
    public static String pickWeightedAdType(int position) {
        String adType = "";
        try {
            // The preferences returned here are not used.
            PreferenceManager.getDefaultSharedPreferences(SSdkManager.getInstance().getContext());
            //获取权重配置
            String weightConfig = getAdsWeight(position);
            Logger.log("ned", "[ads] get ads weight....." + weightConfig + "     ad pos : " + position);
            if (weightConfig == null || weightConfig.equals("")) {
                return "";
            } else {
                String[] splitResult = weightConfig.split("\\|");
                // At least the fb and admob fractions must be present; otherwise no type is
                // chosen.
                if (splitResult.length < 2) {
                    return "";
                }

                // A fraction that does not parse throws NumberFormatException, which the catch
                // below turns into "".
                int fb = (int) (Float.parseFloat(splitResult[0]) * 10.0F);
                int admob = (int) (Float.parseFloat(splitResult[1]) * 10.0F);
                int mopub = 0;
                // Each optional fraction is read whenever the string has that many parts.
                if (splitResult.length >= 3) {
                    mopub = (int) (Float.parseFloat(splitResult[2]) * 10.0F);
                }
                int mopubBanner = 0;
                if (splitResult.length >= 4) {
                    mopubBanner = (int) (Float.parseFloat(splitResult[3]) * 10.0F);
                }

                Logger.log("ned", "[config] get ads weight...fb:" + fb + "....admob:" + admob + ".....mopub:" + mopub + "....banner:" + mopubBanner);

                List<String> idList = new ArrayList<String>();
                for (int i = 0; i < fb; i++) {
                    idList.add("fb");
                }
                for (int m = 0; m < admob; m++) {
                    idList.add("admob");
                }

                for (int n = 0; n < mopub; n++) {
                    idList.add("mopub");
                }
                for (int n = 0; n < mopubBanner; n++) {
                    idList.add("mopub_banner");
                }
                // The fifth fraction, for applovin, is read only when the string has five or more
                // parts.
                if (splitResult.length >= 5) {
                    int applovin = (int) (Float.parseFloat(splitResult[4]) * 10.0F);
                    for (int n = 0; n < applovin; n++) {
                        idList.add("applovin");
                    }
                }

                //根据权重随机产生广告类型
                int count = idList.size() - 1;
                int max = count;// 最大值
                int min = 0;// 最小值
                // nextInt(n) already lies in [0, n), so the modulo changes nothing. If every
                // weight truncates to zero, n is 0 and nextInt throws, so the method returns "".
                int index = min + new Random().nextInt(max - min + 1) % (max - min + 1);
                adType = idList.get(index);
            }
        } catch (Exception e) {
        }

        return adType;
    }

    /**
     * Conn weights take the form "pos*weight|pos*weight". The first non-empty remote value is
     * cached in the default preferences under "conn_weight_" plus the position, and that cached
     * value keeps winning over later non-empty remote values. Example: with the cache at
     * "2*3|4*1", a remote change to "5*1" still draws from "2*3|4*1". The cache is cleared only
     * when the remote value becomes empty.
     */
    public static String pickConnWeightedAdId(int position) {
        String adId = "";
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SSdkManager.getInstance().getContext().getApplicationContext());
            //获取权重配置  firebase
            String connWeight = sp.getString("conn_weight_" + position, "");

            if (connWeight.equals("")) {
                connWeight = getAdsConnWeightConfig(position);
                if (!connWeight.equals("")) {
                    Logger.log("ned", "[config] save conn_weight_ = " + connWeight);
                    // commit writes the value synchronously before the method goes on.
                    sp.edit().putString("conn_weight_" + position, connWeight).commit();
                }

            }
//            如果是最新的权重配置为空则存空字符串返回
            String weightStr = getAdsConnWeightConfig(position);
            // The remote value is read again, so an empty remote value stops the method even when
            // a cached value exists.
            if (weightStr.equals("")) {
                sp.edit().putString("conn_weight_" + position, "").commit();
                return "";
            }
            Logger.log("ned", "[config] save conn_weight_ = .........." + connWeight);
            if (connWeight.equals("")) {
                Logger.log("ned", "[config] save conn_weight_ =  null.........." + connWeight);
                return "";
            } else {
                String[] splitResult = connWeight.split("\\|");
                List<String> idList = new ArrayList<String>();


                for (int i = 0; i < splitResult.length; i++) {
                    String configStr = splitResult[i];

                    String[] weightInfo = configStr.split("\\*");
                    if (weightInfo.length != 2) {
                        Logger.log("ned", "getAdsWeight() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                        return "";
                    }

//                  pos 广告位置；weight 权重
                    int pos = Integer.parseInt(weightInfo[0]);
                    int weight = Integer.parseInt(weightInfo[1]);

                    Logger.log("ned", "[config] get ads " + i + "-------pos:" + pos + "------weight:" + weight);

                    // The position's own fb id (field 0): going through getFbNativeAdId would weigh
                    // that position's conn weights again, without end for a position listing itself.
                    String[] posInfo = TextUtils.isEmpty(positionConfigs.get(positionKey(pos))) ? new String[0] : positionConfigs.get(positionKey(pos)).split(",");
                    for (int j = 0; j < weight; j++) {
                        String id = posInfo.length == 3 ? posInfo[0] : "";
                        if (!id.equals("")) {
                            idList.add(id);
                        }
                    }
                }
                //根据权重随机选取广告id
                int count = idList.size() - 1;
                int max = count;// 最大值
                int min = 0;// 最小值
                // An empty list makes nextInt(0) throw, and the catch leaves the result as "".
                int index = min + new Random().nextInt(max - min + 1) % (max - min + 1);
                Logger.log("ned", "[config] get ads pos:" + index + "------count:" + count);
                adId = idList.get(index);
            }
        } catch (Exception e) {
            Logger.log("ned", "[config] get ad pos err    " + e.getMessage());
        }
        Logger.log("ned", "[config] get ad pos " + position + "----ad id:" + adId);

        return adId;
    }

    /**
     * Reads "position,id;" entries from the banner config. A malformed entry stops parsing and
     * returns whatever matched before it, unlike the weight getters, which return "". Example:
     * "1,A;bad;1,B" for position 1 gives "A".
     */
    public static String getAdmobBannerId(int position) {
        String admobBannerIdTmp = "";
        String configStr = getAdmobBannerConfig();
        Logger.log("ned", "getAdmobBannerId  configStr = " + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split(";");
            for (int i = 0; i < configArray.length; i++) {
                String[] weightInfo = configArray[i].split(",");
                if (weightInfo.length != 2) {
                    Log.e("ned", "getAdmobBannerId() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                    return admobBannerIdTmp;
                }
                if (weightInfo[0].equals("" + position)) {
                    admobBannerIdTmp = weightInfo[1];
                }
            }
            Logger.log("ned", "getAdmobBannerId = " + admobBannerIdTmp);
            return admobBannerIdTmp;
        } else {
            admobBannerIdTmp = "";
        }

        return admobBannerIdTmp;
    }

    /**
     * Same "position,id;" parsing as getAdmobBannerId, over the admob full config.
     */
    public static String getAdmobFullId(int position) {
        // A malformed entry likewise returns the id matched so far, and a later match for the same
        // position overrides an earlier one.
        String admobFullIdTmp = "";
        String configStr = getAdmobFullConfig();
        Logger.log("ned", "getAdmobFullIds  configStr = " + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split(";");
            for (int i = 0; i < configArray.length; i++) {
                String[] weightInfo = configArray[i].split(",");
                if (weightInfo.length != 2) {
                    Log.e("ned", "getAdmobBannerId() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                    return admobFullIdTmp;
                }
                if (weightInfo[0].equals("" + position)) {
                    admobFullIdTmp = weightInfo[1];
                }
            }
            Logger.log("ned", "getAdmobFullIds = " + admobFullIdTmp);
            return admobFullIdTmp;
        } else {
            admobFullIdTmp = "";
        }

        return admobFullIdTmp;
    }

    /**
     * 获取facebook 全屏广告id设置
     */
    public static String getFbFullId(int position){
        // Parses "position,id;" entries from the fb full-screen config in the same way as
        // getAdmobBannerId, including the early return on a malformed entry.
        String adId = "";
        String configStr = getFbFullConfig();
        Logger.log("ned", "getFBFullIds  configStr = " + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split(";");
            for (int i = 0; i < configArray.length; i++) {
                String[] weightInfo = configArray[i].split(",");
                if (weightInfo.length != 2) {
                    Log.e("ned", "getAdmobBannerId() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                    return adId;
                }
                if (weightInfo[0].equals("" + position)) {
                    adId = weightInfo[1];
                }
            }
            Logger.log("ned", "getFBFullIds = " + adId);
            return adId;
        } else {
            adId = "";
        }

        return adId;
    }

    /**
     * 获取蒙板广告id设置
     */
    public static String getRewardedId(int position) {
        // Parses the rewarded config with the same "position,id;" rules as getFbFullId.
        String rewardedId = "";
        String configStr = getRewardedConfig();
        Logger.log("ned", "getFBFullIds  configStr = " + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split(";");
            for (int i = 0; i < configArray.length; i++) {
                String[] weightInfo = configArray[i].split(",");
                if (weightInfo.length != 2) {
                    Log.e("ned", "getAdmobBannerId() firebase remote config is wrong, length < 2 ,please check it current value =" + configStr);
                    return rewardedId;
                }
                if (weightInfo[0].equals("" + position)) {
                    rewardedId = weightInfo[1];
                }
            }
            Logger.log("ned", "getRewardedId = " + rewardedId);
            return rewardedId;
        } else {
            rewardedId = "";
        }

        return rewardedId;
    }

    /**
     * Expects "switch,max", for example "1,5", which turns on the daily cap that
     * isAdShowLimitReached checks and sets its maximum to 5. Any switch other than "1" turns the
     * cap off. Every path returns "".
     */
    public static String applyAcShowRate(String configValue) {
        String result = "";
        if (!TextUtils.isEmpty(configValue)) {
            String switchAndRate[] = configValue.split(",");
            if (switchAndRate.length != 2) {
                Log.e("FirebaseAdConfig", "ac_show_applovin_mopub_ad_rate firebase remote config is wrong, length < 2 ,please check it current value =" + configValue);
                return result;
            }
            // The switch is stored before the maximum is parsed, so a non-numeric maximum throws
            // NumberFormatException to the caller after the switch has already been written.
            if (switchAndRate[0].equals("1")) {
                SharedPrefs.getInstance("default_sharepreferences_file_name").putBoolean("admob_ad_times_open", true);
            } else {
                SharedPrefs.getInstance("default_sharepreferences_file_name").putBoolean("admob_ad_times_open", false);
            }
            SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("admob_ad_times_max", Integer.parseInt(switchAndRate[1]));

        } else {
            return result;
        }
        return result;
    }
}
