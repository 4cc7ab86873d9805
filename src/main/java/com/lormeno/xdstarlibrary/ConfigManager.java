/*
 * Loads, fetches and hands out the SDK's remote configuration. The constructor decodes and applies
 * a Base64-cached main config. requestConfig runs at most once a day: it gets the country from an
 * IP geolocation lookup on a Volley queue, then posts a header with that country on the thread
 * pool, caches and applies the returned "datas" object, and only then chains requestExtAdConfig.
 * applyAdConfig passes named JSON fields to the ad, policy, call-end, lock-screen, upgrade,
 * promotion and notification holders and broadcasts "UpdateUI"; applyExtConfig does the same for
 * the unlock and notification sections. Network callbacks reach the shared instance through
 * getInstance, so that instance's context and configKeys serve every apply call.
 */
package com.lormeno.xdstarlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lormeno.SSdkManager;
import com.lormeno.config.AdDisplayPolicy;
import com.lormeno.config.AdShowConfig;
import com.lormeno.config.CallEndConfig;
import com.lormeno.config.ExtNotiConfig;
import com.lormeno.config.ExtUploadConfig;
import com.lormeno.config.LockScreenConfig;
import com.lormeno.config.NotificationHelper;
import com.lormeno.config.ProfileStore;
import com.lormeno.config.PromoConfig;
import com.lormeno.upgrade.AppUpgradeConfig;
import com.lormeno.util.ExtConfigCache;
import com.lormeno.util.FileCache;
import com.lormeno.util.HttpClientHolder;
import com.lormeno.util.Logger;
import com.lormeno.util.RegionDetector;
import com.lormeno.util.RequestBuilder;
import com.lormeno.util.SharedPrefs;
import com.lormeno.util.ThreadPool;

import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads never see a
     * partly constructed instance.
     */
    private static volatile ConfigManager instance = null;
    private static final Object instanceLock = new Object();
    /**
     * Position ids read once from SSdkManager at construction; applyAdConfig looks up one position
     * entry per id, so only these ids ever receive position configs.
     */
    private Integer[] configKeys;
    private Context context;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so direct construction makes an instance separate from the singleton. The cached
     * main config is applied here, and any read, decode or parse failure is swallowed, leaving the
     * holders as they were.
     */
    public ConfigManager(Context context) {
        this.context = context;

        configKeys = SSdkManager.getInstance().getIds();

        try {
            // The cache holds the JSON as Base64 with NO_WRAP, matching how requestConfig writes
            // it; a null or empty cache skips the apply.
            if (FileCache.readFromFile(context) != null && !FileCache.readFromFile(context).equals("")) {
                String config = new String(Base64.decode(FileCache.readFromFile(context).toString().getBytes(), Base64.NO_WRAP));
                applyAdConfig(config);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Goes through requestConfig with the stored context, so the daily throttle still applies.
     */
    public void refreshConfig(){
        requestConfig(context);
    }

    /**
     * 请求更多广告信息
     */
    public void requestExtAdConfig(final Context context) {
        // Runs on the thread pool and posts the header built with the country code already in
        // ProfileStore. Every path other than a status-1 reply with "datas" ends by writing an
        // empty ext cache and applying "": a non-200 reply, an empty body, another status, missing
        // "datas", bad JSON or any thrown exception. So an old ext config never survives a failed
        // fetch.
        try {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //send request
                        JSONObject head = new JSONObject();
                        head.put("phead", RequestBuilder.buildHead(context, SSdkManager.getInstance().getType(), ProfileStore.getInstance().getCountryCode()));
                        String requestBody = head.toString();
                        Logger.log("sdk", "get phead...requestExtAdConfig.." + requestBody);
                        List<NameValuePair> postParams = RequestBuilder.buildParams(requestBody);

                        HttpPost httpPost = new HttpPost(HttpClientHolder.resolve("https://config.example/config_api/common?funid=3"));
                        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postParams);
                        httpPost.setEntity(urlEncodedFormEntity);
                        HttpResponse response = HttpClientHolder.getClient().execute(httpPost);

                        Logger.log("sdk", "get HttpResponse..requestExtAdConfig..." + response.getStatusLine().getStatusCode());

                        //success
                        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                            // Recording the time on any 200 here also moves the daily window that
                            // requestConfig checks.
                            ProfileStore.getInstance().setConfigRequestTime(System.currentTimeMillis());

                            String result = EntityUtils.toString(response.getEntity(), "utf-8");
                            Logger.log("sdk", "get requestExtAdConfig json result : " + result);

                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject rootObject = new JSONObject(result);
                                    JSONObject resultObject = rootObject.optJSONObject("result");
                                    // A reply without a "result" object throws inside this try and
                                    // lands in the catch below, which clears the ext config.
                                    int status = resultObject.optInt("status");
                                    //success
                                    if (status == 1) {
                                        JSONObject dataObject = rootObject.optJSONObject("datas");
                                        if (dataObject == null) {
                                            ExtConfigCache.saveToFile("", context);
                                            ConfigManager.getInstance(context).applyExtConfig("");
                                        } else {
                                            // Stored as Base64 with NO_WRAP so loadCachedConfig
                                            // can decode it the same way.
                                            ExtConfigCache.saveToFile(Base64.encodeToString(dataObject.toString().getBytes(), Base64.NO_WRAP), context);
                                            ConfigManager.getInstance(context).applyExtConfig(dataObject.toString());
                                            Logger.log("sdk", "get requestExtAdConfig json 2222 : " + dataObject.toString());
                                        }
                                    } else {
                                        ExtConfigCache.saveToFile("", context);
                                        ConfigManager.getInstance(context).applyExtConfig("");
                                    }
                                } catch (Exception e) {
                                    ExtConfigCache.saveToFile("", context);
                                    ConfigManager.getInstance(context).applyExtConfig("");
                                }
                            } else {
                                ExtConfigCache.saveToFile("", context);
                                ConfigManager.getInstance(context).applyExtConfig("");
                            }

                        } else {
                            ExtConfigCache.saveToFile("", context);
                            ConfigManager.getInstance(context).applyExtConfig("");
                        }
                    } catch (Exception e) {
                        ExtConfigCache.saveToFile("", context);
                        ConfigManager.getInstance(context).applyExtConfig("");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored request time gates the fetch: -1 means never fetched. Otherwise the last fetch
     * must be at least DAY_IN_MILLIS old. For example, a fetch at T ms allows the next one once
     * now ≥ T + 86,400,000.
     */
    public void requestConfig(final Context context) {
        try {
            if (ProfileStore.getInstance().getConfigRequestTime() == -1
                    || ProfileStore.getInstance().getConfigRequestTime() + DateUtils.DAY_IN_MILLIS <= System.currentTimeMillis()) {
                try {
                    //Instantiate the RequestQueue.
                    final RequestQueue queue = Volley.newRequestQueue(context);
                    String url = HttpClientHolder.resolve("http://ip-api.com/json/");

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Logger.log("sdk", "get ip......" + response);
                                    queue.stop();

                                    // Only a non-empty body whose "status" is "success" goes on.
                                    // Any other reply leaves the request time unset, so the next
                                    // call tries again.
                                    if (response != null && !response.equals("")) {
                                        try {
                                            JSONObject ipGeoObj = new JSONObject(response);
                                            if (ipGeoObj != null && ipGeoObj.getString("status").equals("success")) {
                                                final String countryCode = ipGeoObj.getString("countryCode");
                                                Logger.log("sdk", "get ip...countryCode..." + countryCode);
                                                // Stored before the config post so that
                                                // requestExtAdConfig, which reads the code from
                                                // ProfileStore, sends the same country.
                                                ProfileStore.getInstance().setCountryCode(countryCode);

                                                //请求获取ip信息之后再请求原始的配置
                                                ThreadPool.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            JSONObject head = new JSONObject();
                                                            head.put("phead", RequestBuilder.buildHead(context, SSdkManager.getInstance().getType(), countryCode));
                                                            String requestBody = head.toString();
                                                            Logger.log("sdk", "get phead....." + requestBody);
                                                            List<NameValuePair> postParams = RequestBuilder.buildParams(requestBody);

                                                            HttpPost httpPost = new HttpPost(HttpClientHolder.resolve("https://config.example/config_api/common?funid=2"));
                                                            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postParams);
                                                            httpPost.setEntity(urlEncodedFormEntity);
                                                            HttpResponse response = HttpClientHolder.getClient().execute(httpPost);
                                                            Logger.log("sdk", "get hresponse....." + response.getStatusLine().getStatusCode());

                                                            //success
                                                            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                                                                // Set on any HTTP 200, before the body is checked,
                                                                // so a reply whose status is not 1 still holds off
                                                                // the next fetch for a day.
                                                                ProfileStore.getInstance().setConfigRequestTime(System.currentTimeMillis());
                                                                String result = EntityUtils.toString(response.getEntity(), "utf-8");
                                                                Logger.log("sdk", "get config json result : " + result);

                                                                JSONObject rootObject = new JSONObject(result);
                                                                JSONObject resultObject = rootObject.optJSONObject("result");
                                                                int status = resultObject.optInt("status");
                                                                //success
                                                                if (status == 1) {
                                                                    JSONObject dataObject = rootObject.optJSONObject("datas");
                                                                    //cache it, put it to ad config
                                                                    FileCache.saveToFile(Base64.encodeToString(dataObject.toString().getBytes(), Base64.NO_WRAP), context);
                                                                    ConfigManager.getInstance(context).applyAdConfig(dataObject.toString());
                                                                    Logger.log("sdk", "get config json 2222 : " + dataObject.toString());
                                                                    // The ext fetch starts only after a successful main
                                                                    // apply, so it uses the country code just stored.
                                                                    ConfigManager.this.requestExtAdConfig(ConfigManager.this.context);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.log("GetWeather", "get ip geo.........." + volleyError.getMessage());
                            queue.stop();
                        }
                    }) {
                    };
                    // A 30,000 ms timeout, one retry and a backoff multiplier of 1.0, so both
                    // attempts get the same timeout.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                    // Add the request to the RequestQueue.
                    queue.add(stringRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the last fetch is under a day old; it only logs when the next fetch
                // is due from.
                Logger.log("sdk", "requestConfig...date return..." + new Date(ProfileStore.getInstance().getConfigRequestTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies both caches again with no network call. A missing or empty ext cache applies "",
     * which resets the ext holders instead of leaving them as they were.
     */
    public void loadCachedConfig(){
        try {
            if (FileCache.readFromFile(context) != null && !FileCache.readFromFile(context).equals("")) {
                String config = new String(Base64.decode(FileCache.readFromFile(context).toString().getBytes(), Base64.NO_WRAP));
                applyAdConfig(config);
            }

            if (ExtConfigCache.readFromFile(context) != null && !ExtConfigCache.readFromFile(context).equals("")) {
                String extConfig = new String(Base64.decode(ExtConfigCache.readFromFile(context).toString().getBytes(), Base64.NO_WRAP));
                applyExtConfig(extConfig);
            } else if (ExtConfigCache.readFromFile(context) == null || ExtConfigCache.readFromFile(context).equals("")) {
                applyExtConfig("");
            }

        } catch (Exception e) {

        }
    }

    /**
     * optString returns "" for absent keys, so every missing field still reaches its setter as an
     * empty string. An exception partway leaves the earlier holders updated and the later ones
     * untouched, and skips the broadcast.
     */
    public void applyAdConfig(String config) {
        try {
            JSONObject configObject = new JSONObject(config);

            // Each position id is mapped to its JSON key by AdConfig.positionKey and stored under
            // that id, even when the key is absent and the value is "".
            for (int i = 0; i < configKeys.length; i++) {
                String positionConfig = configObject.optString(AdConfig.positionKey(configKeys[i]));
                AdConfig.putPositionConfig(configKeys[i], positionConfig);
            }

            String displayPolicyRemote = configObject.optString("ac_organic");
            AdDisplayPolicy.getInstance(context).setRemoteConfig(displayPolicyRemote);
            String displayPolicyBuy = configObject.optString("ac_buy");
            AdDisplayPolicy.getInstance(context).setExtraConfig(displayPolicyBuy);
            // Both strings must be set before refreshConfig, so that the refresh sees the organic
            // and buy pair together; the blocks below keep the same order.
            AdDisplayPolicy.getInstance(context).refreshConfig();

            String scanOrganic = configObject.optString("ul_organic");
            AdShowConfig.getInstance(context).setRemoteConfig(scanOrganic);
            String scanBuy = configObject.optString("ul_buy");
            AdShowConfig.getInstance(context).setLocalConfig(scanBuy);
            AdShowConfig.getInstance(context).updateConfig();

            String callEndOrganic = configObject.optString("ce_organic");
            CallEndConfig.getInstance(context).setRawConfig(callEndOrganic);
            String callEndBuy = configObject.optString("ce_buy");
            CallEndConfig.getInstance(context).setBuyConfig(callEndBuy);
            CallEndConfig.getInstance(context).fetchConfig();

            String lockOrganic = configObject.optString("cl_organic");
            LockScreenConfig.getInstance(context).setRawConfig(lockOrganic);
            String lockBuy = configObject.optString("cl_buy");
            LockScreenConfig.getInstance(context).setCachedConfig(lockBuy);
            LockScreenConfig.getInstance(context).fetchConfig();

            String appUpgradeConfig = configObject.optString("app_upgrade_config");
            // Upgrade, weight, id and rewarded settings are handed to static holders as raw
            // strings; parsing them is left to those holders.
            AppUpgradeConfig.setUpgradeConfig(appUpgradeConfig);

            String adsWeight = configObject.optString("ads_weight_organic");
            AdConfig.setAdsWeightConfig(adsWeight);

            String buyUserAdsWeight = configObject.optString("ads_weight_buy");
            AdConfig.setBuyUserAdsWeightConfig(buyUserAdsWeight);

            String connAdWeight = configObject.optString("conn_ad_weight_organic");
            AdConfig.setConnWeightConfig(connAdWeight);

            String buyUserConnAdWeight = configObject.optString("conn_ad_weight_buy");
            AdConfig.setBuyUserConnWeightConfig(buyUserConnAdWeight);

            String admobAdTimes = configObject.optString("admob_ad_times_max");
            AdConfig.applyAcShowRate(admobAdTimes);

            String admobBannerIds = configObject.optString("admob_banner_ids");
            AdConfig.setAdmobBannerConfig(admobBannerIds);

            String admobFullIds = configObject.optString("admob_full_ids");
            AdConfig.setAdmobFullConfig(admobFullIds);

            String fbFullIds = configObject.optString("fb_full_ids");
            AdConfig.setFbFullConfig(fbFullIds);

            String rewardedIds = configObject.optString("rewarded_ids");
            AdConfig.setRewardedConfig(rewardedIds);

            String guideConfig = configObject.optString("guide_config");
            // The guide and scan strings are the only fields parsed here, in the private helpers
            // below, which write straight into AdConfig fields.
            parseGuideConfig(guideConfig);

            String scanConfig = configObject.optString("scan_config");
            parseScanConfig(scanConfig);

            String promoteConfig = configObject.optString("promote_config");
            PromoConfig.getInstance(context).setPromoteConfig(promoteConfig);

            String noti = configObject.optString("notification");
            NotificationHelper.getInstance(context).saveConfig(noti);

            // Restricted to this package, so only receivers inside the app get the UI refresh
            // signal, and only after every section above is applied.
            Intent intent = new Intent("UpdateUI");
            intent.putExtra("receive", "broadcast");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ext config
     *
     * @param config
     */
    public void applyExtConfig(String config) {
        // A null config throws on equals and is caught and printed without touching the holders.
        try {
            // An empty string clears both ext holders' text and resets them, then logs their
            // resulting state.
            if (config.equals("")) {
                ExtUploadConfig.getInstance(context).setConfigText("");
                ExtUploadConfig.getInstance(context).reset();
                ExtNotiConfig.getInstance(context).setLastConfig("");
                ExtNotiConfig.getInstance(context).reset();
                Logger.log("sdk", "ExtNotiConfig  : " + ExtNotiConfig.getInstance(context).toConfigString());
                Logger.log("sdk", "ExtULConfig  : " + ExtUploadConfig.getInstance(context).describe());
            } else {
                JSONObject configObject = new JSONObject(config);
                // Each section is set and then applied in order; a missing key passes "" to the
                // setter before applyConfig runs.
                String ulConfig = configObject.optString("unlock");
                ExtUploadConfig.getInstance(context).setConfigText(ulConfig);
                ExtUploadConfig.getInstance(context).applyConfig();

                String extNotiConfig =  configObject.optString("notification");
                ExtNotiConfig.getInstance(context).setLastConfig(extNotiConfig);
                ExtNotiConfig.getInstance(context).applyConfig();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the scan string on ";" into items such as "adv,1,2". An item matches when its text
     * contains the lowercased country code anywhere (a substring test), and a later matching item
     * overwrites an earlier one. An empty string returns before anything changes.
     */
    private void parseScanConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        String[] configItems = config.split(";");
        if (configItems != null) {
            // The whole raw string is stored as the default weight config even if no item matches
            // the country.
            AdConfig.defaultAdsWeightConfig = config;
            for (int i = 0; i < configItems.length; i++) {
                String countryConfig = configItems[i];//adv,1,2;adv,1,2;

                // Read again for each item. An empty stored code falls back to the device locale's
                // country.
                String myCountryCode = ProfileStore.getInstance().getCountryCode();
                if (myCountryCode == null || myCountryCode.equals("")) {
                    //make sure some value set
                    try {
                        myCountryCode = RegionDetector.getLocale().getCountry();
                    } catch (Exception e1) {
                    }
                }

                //如果当前包含这个国家
                if (countryConfig.contains(myCountryCode.toLowerCase())) {
                    String[] keyValue = countryConfig.split(",");
                    // Items that do not split into exactly three comma parts are skipped. The
                    // network name is assigned before the numbers are parsed, so a bad number
                    // leaves the new name with the old counts.
                    if (keyValue != null && keyValue.length == 3) {
                        try {
                            AdConfig.otherNetworkName = keyValue[0];
                            AdConfig.buyUserPositionCount = Integer.parseInt(keyValue[1]);
                            AdConfig.normalUserPositionCount = Integer.parseInt(keyValue[2]);

                            Logger.log("sdk", "[scanconfig]-----remote config----:  [" + AdConfig.otherNetworkName + "," + AdConfig.buyUserPositionCount + "," + AdConfig.normalUserPositionCount + "]");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses "zeroDelay,maxRetryCount,cacheHours" and ignores any other part count. For example,
     * "1,3,24" sets the three fields, and because the first value is 1, stores guide_time as now +
     * 24 × 3,600,000 = now + 86,400,000 ms.
     */
    private void parseGuideConfig(String guideConfig) {
        if (TextUtils.isEmpty(guideConfig)) {
            return;
        }
        String[] keyValue = guideConfig.split(",");
        if (keyValue != null && keyValue.length == 3) {
            try {
                AdConfig.zeroDelay = Integer.parseInt(keyValue[0]);
                AdConfig.maxRetryCount = Integer.parseInt(keyValue[1]);
                AdConfig.cacheHours = Integer.parseInt(keyValue[2]);

                Logger.log("sdk", "[guiderate]-----remote config----:  [" + AdConfig.zeroDelay + "," + AdConfig.maxRetryCount + "," + AdConfig.cacheHours + "]");

                // store the guide time, cacheHours from now
                if (AdConfig.zeroDelay == 1) {
                    SharedPreferences preferences = new SharedPrefs("cal_setting").getPreferences();
                    // HOUR_IN_MILLIS is a long, so the product is computed in long arithmetic and
                    // does not overflow int for large hour counts.
                    preferences.edit().putLong("guide_time", System.currentTimeMillis() + AdConfig.cacheHours * DateUtils.HOUR_IN_MILLIS).apply();
                    preferences.edit().putLong("guide_time", System.currentTimeMillis() + AdConfig.cacheHours * DateUtils.HOUR_IN_MILLIS).commit();
                }

            } catch (Exception e) {
            }
        }
    }
}
