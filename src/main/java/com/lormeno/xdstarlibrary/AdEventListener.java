/*
 * Callbacks through which ad code reports shown, clicked, loaded, failed and error events, some
 * with positions.
 */
package com.lormeno.xdstarlibrary;

public interface AdEventListener {

    void onAdShown(Object obj);

    void onAdShownAt(Object obj, int position);

    void onAdError(String msg);

    void onAdClicked(Object ad);

    void onAdLoaded(Object obj);

    void onAdFailed(Object obj);

    void onAdFailedAt(Object nativeAd, int position);
}
