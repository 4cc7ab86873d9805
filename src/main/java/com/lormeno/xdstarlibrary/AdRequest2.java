/*
 * Holds one ad request for a single position and decides where its ad comes from. loadAd first
 * rebuilds an ordered list of candidate ad type codes from AdConfig, then asks AdManager for an ad
 * cached at this position. A usable cached ad goes straight to the listener; otherwise the request
 * object itself is passed to AdManager.loadAds, which can read the type list, position and
 * listener through the getters. With cacheOnly set, only the requested type is tried, and a cached
 * ad of any other type is evicted first.
 */
package com.lormeno.xdstarlibrary;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.lormeno.SSdkManager;
import com.lormeno.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdRequest2 {
    public boolean needReload = false;
    private int adType;
    private int position;
    private int mode;
    private AdSize adSize;
    private int maxRetries;
    private Context context;
    /**
     * Receives both shown-ad callbacks when a cached ad is delivered; may stay null.
     */
    private AdEventListener listener;
    private boolean loading = false;
    private boolean paused = false;
    private int currentType = -1;
    /**
     * Ordered candidate type codes, cleared and refilled on every loadAd; getAdTypes hands out
     * this same list, so a caller's edits change it.
     */
    private List<Integer> adTypes = new ArrayList<>();
    /**
     * When true, buildAdTypes lists only adType, and loadAd evicts a cached ad whose type differs.
     */
    public boolean cacheOnly = false;


    public AdRequest2(int adType, int position, int mode) {
        this.adType = adType;
        this.position = position;
        this.mode = mode;
        // The context is captured once from the SSdkManager singleton, so it must be available
        // there before a request is built.
        context = SSdkManager.getInstance().getContext();
    }

    public void loadAd() {
        buildAdTypes();
        // Starts at 4, so an empty cache or an object matching none of the classes below counts as
        // type 4.
        int cachedAdType = 4;
        Object cachedAd = AdManager.getInstance(context).getCachedAd(position);
        if (cachedAd instanceof NativeAd) {
            cachedAdType = 4;
        } else if (cachedAd instanceof NativeAppInstallAd || cachedAd instanceof NativeContentAd) {
            cachedAdType = 11;
        } else if (cachedAd instanceof AdView) {
            cachedAdType = 10;
        } else if (cachedAd instanceof InterstitialAd) {
            cachedAdType = 3;
        } else if (cachedAd instanceof com.facebook.ads.InterstitialAd) {
            cachedAdType = 5;
        }

        // Example: cacheOnly with adType 3 and a cached AdView gives 10 here, so the banner is
        // removed and a fresh load starts; with an empty cache and adType 3, the remove call still
        // runs.
        if (cacheOnly && cachedAdType != adType) {
            AdManager.getInstance(context).removeCachedAd(position, -1);
            cachedAd = null;
        }
        // Only interstitials get a readiness check below; any other cached object is delivered as
        // is.
        if (cachedAd == null) {
            AdManager.getInstance(context).loadAds(this);
        } else {
            // Interstitials that are not ready (or no longer valid) are discarded and reloaded
            if (cachedAd instanceof InterstitialAd) {
                if (!((InterstitialAd) cachedAd).isLoaded()) {
                    cachedAd = null;
                }
            } else if (cachedAd instanceof com.facebook.ads.InterstitialAd) {
                if (!((com.facebook.ads.InterstitialAd) cachedAd).isAdLoaded() || ((com.facebook.ads.InterstitialAd) cachedAd).isAdInvalidated()) {
                    cachedAd = null;
                }
            }
            // An interstitial that failed its check is dropped here and replaced by a fresh load
            // through the same AdManager call.
            if (cachedAd == null) {
                AdManager.getInstance(context).loadAds(this);
            } else {
                // Without a listener, nothing is delivered and no load is started.
                if (listener != null) {
                    listener.onAdShown(cachedAd);
                    listener.onAdShownAt(cachedAd, position);
                }
            }
        }
    }

    // Builds the ordered list of ad types to try for this position
    private void buildAdTypes() {
        // Clearing first keeps repeated loadAd calls from stacking duplicate entries.
        adTypes.clear();
        Logger.log("tom", "ad request is only......" + cacheOnly);
        if (cacheOnly) {
            adTypes.add(adType);
        } else {
            // A non-empty pick of "fb" or "admob" puts that network's types first; an empty pick
            // takes the else branch, which puts the caller's adType first instead.
            String adTp = AdConfig.pickWeightedAdType(position);
            Logger.log("tom", "get ads weight......." + adTp);
            int adTypeLoad = -1;
            if (!adTp.equals("")) {
                String adId = null;
                if (adTp.equals("fb")) {
                    adId = AdConfig.getFbNativeAdId(position);
                    // An ID counts as usable only when non-null, non-empty and not "-1"; type 4 is
                    // also barred at the second position.
                    if (adId != null && !adId.equals("") && !adId.equals("-1") && position != AdPositions.getSecondPosition()) {
                        adTypes.add(4);
                        // adTypeLoad ends as the last type added in this branch; the fallback
                        // checks below skip every type already in the list.
                        adTypeLoad = 4;
                    }
                    adId = AdConfig.getFbFullId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(5);
                        adTypeLoad = 5;
                    }
                } else if (adTp.equals("admob")) {
                    adId = AdConfig.getAdmobBannerId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(10);
                        adTypeLoad = 10;
                    }
                    adId = AdConfig.getAdmobExpressAdId(position);
                    // Type 11 is barred at the second, third and seventh positions, here and in
                    // both later checks.
                    if (adId != null && !adId.equals("") && !adId.equals("-1") && position != AdPositions.getThirdPosition() && position != AdPositions.getSecondPosition() && position != AdPositions.getSeventhPosition()) {
                        adTypes.add(11);
                        adTypeLoad = 11;
                    }
                    adId = AdConfig.getAdmobFullId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(3);
                        adTypeLoad = 3;
                    }
                }
                Logger.log("tom", "get ads type......." + adTypeLoad);
                // Fallbacks are appended in the fixed order 4, 5, 10, 11, 3, skipping codes
                // already listed. Example: pick "admob" with valid banner and full IDs, express ID
                // "-1", valid Facebook and rewarded IDs, position not second: the list ends as
                // [10, 3, 4, 5, 12].
                if (!adTypes.contains(4)) {
                    adId = AdConfig.getFbNativeAdId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1") && position != AdPositions.getSecondPosition()) {
                        adTypes.add(4);
                    }
                }
                if (!adTypes.contains(5)) {
                    adId = AdConfig.getFbFullId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(5);
                    }
                }
                if (!adTypes.contains(10)) {
                    adId = AdConfig.getAdmobBannerId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(10);
                    }
                }
                if (!adTypes.contains(11)) {
                    adId = AdConfig.getAdmobExpressAdId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1") && position != AdPositions.getThirdPosition() && position != AdPositions.getSecondPosition() && position != AdPositions.getSeventhPosition()) {
                        adTypes.add(11);
                    }
                }
                if (!adTypes.contains(3)) {
                    adId = AdConfig.getAdmobFullId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(3);
                    }
                }
                // Rewarded type 12 always goes last, and is skipped when the request's own adType
                // is 12.
                if (adType != 12) {
                    adId = AdConfig.getRewardedId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(12);
                    }
                }
            } else {
                // The requested adType is listed first even if it has no usable ID; the adType
                // checks below keep it from being added twice. Example: adType 5, a valid Facebook
                // native ID, every other ID "-1", position not second gives [5, 4].
                adTypes.add(adType);
                Logger.log("tom", "add ads type......." + adType);
                String adId = null;
                if (adType != 4) {
                    adId = AdConfig.getFbNativeAdId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1") && position != AdPositions.getSecondPosition()) {
                        adTypes.add(4);
                    }
                }
                if (adType != 5) {
                    adId = AdConfig.getFbFullId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(5);
                    }
                }
                if (adType != 10) {
                    adId = AdConfig.getAdmobBannerId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(10);
                    }
                }
                if (adType != 11) {
                    adId = AdConfig.getAdmobExpressAdId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1") && position != AdPositions.getThirdPosition() && position != AdPositions.getSecondPosition() && position != AdPositions.getSeventhPosition()) {
                        adTypes.add(11);
                    }
                }
                if (adType != 3) {
                    adId = AdConfig.getAdmobFullId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(3);
                    }
                }
                if (adType != 12) {
                    adId = AdConfig.getRewardedId(position);
                    if (adId != null && !adId.equals("") && !adId.equals("-1")) {
                        adTypes.add(12);
                    }
                }
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public AdEventListener getListener() {
        return listener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public int getPosition() {
        return position;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public List<Integer> getAdTypes() {
        return adTypes;
    }

    @Override
    public String toString() {
        // Codes without a label here, such as 12, add nothing, so the description can list fewer
        // types than adTypes holds.
        StringBuilder adtTypesDes = new StringBuilder();
        for (int i = 0; i < adTypes.size(); i++) {
            // This local adType shadows the field only inside the loop; the return line below
            // prints the requested type.
            int adType = adTypes.get(i);
            if (adType == 4) {
                adtTypesDes.append(" fb");
            } else if (adType == 5) {
                adtTypesDes.append(" fb_full");
            } else if (adType == 10) {
                adtTypesDes.append(" admob_banner");
            } else if (adType == 11) {
                adtTypesDes.append(" admob_dev");
            } else if (adType == 3) {
                adtTypesDes.append(" admob_full");
            } else if (adType == 6) {
                adtTypesDes.append(" mopub");
            } else if (adType == 8) {
                adtTypesDes.append(" mopub_banner");
            } else if (adType == 7) {
                adtTypesDes.append(" mopub_full");
            }
        }
        return "Ad request  ad type :" + adType + "  ad pos :" + position + " ad request list:" + adtTypesDes.toString();
    }
}
