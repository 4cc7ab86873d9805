// Stand-in for Google Mobile Ads: a native content ad.
package com.google.android.gms.ads.formats;

public class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
