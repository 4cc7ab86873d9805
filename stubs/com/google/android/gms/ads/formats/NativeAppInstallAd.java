// Stand-in for Google Mobile Ads: a native app-install ad.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
