package com.lormeno.config;

import android.content.Context;

import com.lormeno.util.RegionDetector;

/**
 * Whether the user's connection may be shown full-screen ads: not through a VPN, whose address
 * hides where the user is.
 */
public class AdIpManager {

    private static AdIpManager instance;

    public static synchronized AdIpManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdIpManager();
        }
        return instance;
    }

    public boolean shouldShowAd() {
        return !RegionDetector.isVpnConnected();
    }
}
