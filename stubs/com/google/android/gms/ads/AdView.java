// Stand-in for Google Mobile Ads: a banner. It loads on the main looper, reports its impression
// once it is loaded and on screen, and its click when tapped.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * There is no check that the ad unit and size are set, whereas the real AdView throws
     * IllegalStateException before loading.
     */
    public void loadAd(AdRequest request) {
        StandInAd.answer(adUnitId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                addView(StandInAd.placeholder(getContext(), "Ad"), new LayoutParams(
                        (int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
                adListener.onAdLoaded();
                reportImpression();
            }
        }, new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (loaded && !impressed && isAttachedToWindow()) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    /**
     * This is empty here, unlike the real AdView, which pauses and resumes the ad's own
     * processing.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
    }
}
