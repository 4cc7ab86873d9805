// Stand-in for Google Mobile Ads: a full-screen ad, loaded on the main looper and shown once in the
// stand-in AdActivity.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandInAd.answer(adUnitId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Without a unit id this stub reports a failed load to the listener on the main
                // looper, while the SDK throws IllegalStateException from loadAd when no unit id
                // was set.
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.show(context, new AdActivity.Callback() {
            @Override
            public void onShown() {
                adListener.onAdOpened();
                adListener.onAdImpression();
            }

            @Override
            public void onClicked() {
                adListener.onAdClicked();
                adListener.onAdLeftApplication();
            }

            @Override
            public void onClosed() {
                adListener.onAdClosed();
            }
        });
    }
}
