package com.syvavik.voicechanger.ads;

import com.lormeno.SSdkManager;
import com.lormeno.config.AdIpManager;

/**
 * The app's ad switch: no ads on an emulator or through a VPN, where the impressions would not
 * come from a real user's device and place.
 */
public class AdPolicy {

    public static boolean shouldShowAds() {
        SSdkManager sdk = SSdkManager.getInstance();
        return !sdk.isEmulator() && AdIpManager.getInstance(sdk.getContext()).shouldShowAd();
    }

    public static boolean canShowAds() {
        return shouldShowAds();
    }

    public static boolean shouldHideAds() {
        return !shouldShowAds();
    }
}
